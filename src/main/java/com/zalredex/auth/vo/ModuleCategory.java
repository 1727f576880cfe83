/*
 * Maps a row of module_category: a named node in a category tree with a parent id, an order index
 * and a tree path string whose dash-separated parts give its depth through tetLevel. Its modules
 * are the Module rows that reference it through CATEGORY_ID.
 */
package com.zalredex.auth.vo;

import com.dalvovik.framework.helper.StringHelper;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 模块类别
 */
@Entity
@Table(name = "module_category")
public class ModuleCategory
{

    public static final String TREE_SPLITTER = "-";

    private Integer id = null;

    private Integer orderIndex;

    @Column(name = "ORDER_INDEX" )
    public Integer getOrderIndex()
    {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex)
    {
        this.orderIndex = orderIndex;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    @Id
    @Column(updatable = false, name = "ID", nullable = false, length = 11)
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Integer getId()
    {
        return id;
    }

    private String name = null;

    /**
     * A plain integer column, not a mapped relation, so the parent is not loaded with the
     * category.
     */
    private Integer parentId;

    public void setName(String name)
    {
        this.name = name;
    }

    @Column(name = "NAME" )
    public String getName()
    {
        return name;
    }

    public void setParentId(Integer parentId)
    {
        this.parentId = parentId;
    }

    @Column(name = "PARENT_ID" )
    public Integer getParentId()
    {
        return parentId;
    }

    private String description = null;

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Column(name = "DESCRIPTION" )
    public String getDescription()
    {
        return description;
    }

    /**
     * Unlike the other entities here it has no default, so it stays null unless set.
     */
    private Date createTime = null;

    private String tree;

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    @Column(name = "CREATE_TIME" )
    public Date getCreateTime()
    {
        return createTime;
    }

    public void setTree(String tree)
    {
        this.tree = tree;
    }

    @Column(name = "TREE" )
    public String getTree()
    {
        return tree;
    }

    @Transient
    public int tetLevel()
    {
        // A null or empty tree counts as depth 0 and is never split.
        if (StringHelper.isEmpty(getTree()))
            return 0;
        // Depth is the number of parts minus one: "1-5-9" splits into 3 parts and gives 2, and "1"
        // gives 0. String.split drops trailing empty parts, so "1-5-" gives 1, while a leading
        // dash adds one empty part.
        return getTree().split(TREE_SPLITTER).length - 1;
    }

    /**
     * No initializer, so this is null until it is set or loaded; only persist and refresh cascade
     * to the modules.
     */
    private Set<Module> modules;

    @OneToMany(cascade = { CascadeType.PERSIST, CascadeType.REFRESH }, fetch = FetchType.LAZY)
    @JoinColumn(name = "CATEGORY_ID")
    @OrderBy("id asc")
    public Set<Module> getModules()
    {
        return modules;
    }

    public void setModules(Set<Module> modules)
    {
        this.modules = modules;
    }
}
