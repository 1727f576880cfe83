/*
 * Maps a row of the MENU table as a node in a menu tree. A node's kind comes from its type string,
 * compared case-insensitively with the ROOT, CATEGORY and LEAF constants, and it drives the
 * display label from getMenuType. Its place in the tree is held in parentId, treeLevel and a tree
 * string, while childs and parentName are transient values held only on this instance. The module
 * and category links tolerate missing rows, and the derived name getters turn a missing link into
 * an empty string.
 */
package com.zalredex.auth.vo;

import com.zalredex.auth.common.Status;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "MENU")
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
public class Menu
{
    public static final String TREE_SPLITTER = ",";
    public static final String ROOT_MENU = "ROOT";
    public static final String CATEGORY_MENU = "CATEGORY";
    public static final String LEAF_MENU = "LEAF";

    private Integer id = null;
    private ModuleCategory category;

    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * NotFound IGNORE makes a CATEGORY_ID that points at no row load as null instead of failing,
     * so getCategoryName then returns an empty string.
     */
    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "CATEGORY_ID")
    @NotFound(action = NotFoundAction.IGNORE)
    public ModuleCategory getCategory()
    {
        return category;
    }

    public void setCategory(ModuleCategory category)
    {
        this.category = category;
    }



    @Id
    @Column(name = "ID")
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getId()
    {
        return id;
    }

    private String name = null;

    public void setName(String name)
    {
        this.name = name;
    }

    @Column(name = "NAME")
    public String getName()
    {
        return name;
    }

    private String description = null;

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Column(name = "DESCRIPTION")
    public String getDescription()
    {
        return description;
    }

    /**
     * New menus start with Status.YES, so isEnable is true until the status is changed.
     */
    private Integer status = Status.YES;

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    @Column(name = "STATUS")
    public Integer getStatus()
    {
        return status;
    }

    private String title = null;

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Column(name = "TITLE")
    public String getTitle()
    {
        return title;
    }

    private Date createTime = new Date(System.currentTimeMillis());

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    /**
     * Marked not updatable: the value is written on insert and later changes are left out of
     * update statements, as with treeLevel and type.
     */
    @Column(name = "CREATE_TIME" , updatable = false)
    public Date getCreateTime()
    {
        return createTime;
    }

    /**
     * Defaults to the construction time and is not refreshed by anything in this class; callers
     * must set it.
     */
    private Date updateTime = new Date(System.currentTimeMillis());

    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    @Column(name = "UPDATE_TIME" )
    public Date getUpdateTime()
    {
        return updateTime;
    }

    private Integer orderIndex = new Integer(0);

    public void setOrderIndex(Integer orderIndex)
    {
        this.orderIndex = orderIndex;
    }

    @Column(name = "ORDER_INDEX")
    public Integer getOrderIndex()
    {
        return orderIndex;
    }
    
    private Integer treeLevel;

    @Column(name = "TREE_LEVEL" , updatable = false)
    public Integer getTreeLevel()
    {
        return treeLevel;
    }

    public void setTreeLevel(Integer treeLevel)
    {
        this.treeLevel = treeLevel;
    }

    private Module module = null;

    public void setModule(Module module)
    {
        this.module = module;
    }

    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "MODULE_ID")
    @NotFound(action = NotFoundAction.IGNORE)
    public Module getModule()
    {
        return module;
    }

    private String type;

    /**
     * Not updatable, so a menu's kind is fixed once it is inserted; case does not matter when it
     * is tested.
     */
    @Column(name = "type" , updatable = false)
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    private String icon = null;

    @Column(name = "icon")
    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    /**
     * Starts as an empty string rather than null.
     */
    private String tree = "";

    public void setTree(String tree)
    {
        this.tree = tree;
    }

    @Column(name = "TREE" )
    public String getTree()
    {
        return tree;
    }

    private Integer parentId;

    @Column(name = "PARENT_ID")
    public Integer getParentId()
    {
        return parentId;
    }

    public void setParentId(Integer parentId)
    {
        this.parentId = parentId;
    }

    /**
     * A transient display value that is never loaded from the table.
     */
    private String parentName;

    @Transient
    public String getParentName()
    {
        return parentName;
    }

    public void setParentName(String parentName)
    {
        this.parentName = parentName;
    }

    @Transient
    public String getMenuType()
    {
        // Checks run root, then category, then leaf; a null or unknown type matches none of them
        // and yields an empty label.
        if (isRootMenu())
            return "根菜单";
        if (isCategoryMenu())
            return "分级菜单";
        if (isLeafMenu())
            return "子菜单";
        return "";
    }

    @Transient
    public String getModuleName()
    {
        if (getModule() != null)
            return getModule().getName();
        return "";
    }

    @Transient
    public String getCategoryName()
    {
        if (getCategory() != null)
            return getCategory().getName();
        return "";
    }

    /**
     * Null when no module is set or its row was not found.
     */
    @Transient
    public Integer getModuleId()
    {
        if (getModule() != null)
            return getModule().getId();
        return null;
    }
    
    @Transient
    public boolean isRootMenu()
    {
        // equalsIgnoreCase is false for null, so a menu without a type is none of the three kinds.
        if (ROOT_MENU.equalsIgnoreCase(getType()))
            return true;
        return false;
    }

    @Transient
    public boolean isCategoryMenu()
    {
        if (CATEGORY_MENU.equalsIgnoreCase(getType()))
            return true;
        return false;
    }

    @Transient
    public boolean isLeafMenu()
    {
        if (LEAF_MENU.equalsIgnoreCase(getType()))
            return true;
        return false;
    }
    
    @Transient
    public boolean isEnable()
    {
        // Compared as Status.YES.equals(status), so a null status counts as disabled.
        return Status.YES.equals(getStatus());
    }
    
    /**
     * Not persisted; it holds only the children set on this instance and starts empty.
     */
    private List<Menu> childs = new LinkedList<Menu>();

    @Transient
    public List<Menu> getChilds()
    {
        return childs;
    }

    public void setChilds(List<Menu> childs)
    {
        this.childs = childs;
    }

}
