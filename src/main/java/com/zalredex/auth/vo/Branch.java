/*
 * JPA entity for one node of the branch tree, mapped through its getters. Besides parentId it
 * stores values derived from the tree: the ID path, the depth, the position among siblings, a leaf
 * marker and counts of children and users. Nothing in this class computes or checks these, so they
 * stay correct only if the code that adds, moves or deletes a branch rewrites them on every
 * affected row. All fields, including both timestamps, start null.
 */
package com.zalredex.auth.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 组织机构（部门）树的节点。tree为从根到父节点的ID路径，以","分隔，根节点为"0"。
 */
@Entity
@Table(name = "branch")
public class Branch
{
    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * Generated by the provider and fixed once inserted.
     */
    @Id
    @Column(updatable = false, name = "ID", nullable = false, length = 11)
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

    private String memo = null;

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    @Column(name = "MEMO")
    public String getMemo()
    {
        return memo;
    }

    /**
     * The tree tag nests branches under the branch this value names.
     */
    private Integer parentId = null;

    public void setParentId(Integer parentId)
    {
        this.parentId = parentId;
    }

    @Column(name = "PARENT_ID")
    public Integer getParentId()
    {
        return parentId;
    }

    private String tree = null;

    public void setTree(String tree)
    {
        this.tree = tree;
    }

    @Column(name = "TREE")
    public String getTree()
    {
        return tree;
    }

    private Integer treeLevel = null;

    public void setTreeLevel(Integer treeLevel)
    {
        this.treeLevel = treeLevel;
    }

    @Column(name = "TREE_LEVEL")
    public Integer getTreeLevel()
    {
        return treeLevel;
    }

    /**
     * Orders a branch among its siblings; nothing here keeps the numbers unique or contiguous.
     */
    private Integer orderIndex = null;

    public void setOrderIndex(Integer orderIndex)
    {
        this.orderIndex = orderIndex;
    }

    @Column(name = "ORDER_INDEX")
    public Integer getOrderIndex()
    {
        return orderIndex;
    }

    /**
     * Kept as a string rather than a boolean, so readers compare against the stored text.
     */
    private String isLeaf = null;

    public void setIsLeaf(String isLeaf)
    {
        this.isLeaf = isLeaf;
    }

    @Column(name = "IS_LEAF")
    public String getIsLeaf()
    {
        return isLeaf;
    }

    /**
     * Stored counts rather than counted on read, so they go stale if rows change without these
     * being updated.
     */
    private Integer childrenCount = null;

    public void setChildrenCount(Integer childrenCount)
    {
        this.childrenCount = childrenCount;
    }

    @Column(name = "CHILDREN_COUNT")
    public Integer getChildrenCount()
    {
        return childrenCount;
    }

    private Integer userCount = null;

    public void setUserCount(Integer userCount)
    {
        this.userCount = userCount;
    }

    @Column(name = "USER_COUNT")
    public Integer getUserCount()
    {
        return userCount;
    }

    /**
     * Unlike Admin and Role, no creation time is set by default; the writer must supply it.
     */
    private Date createTime = null;

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    @Column(name = "CREATE_TIME")
    public Date getCreateTime()
    {
        return createTime;
    }

    private Date updateTime = null;

    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    @Column(name = "UPDATE_TIME")
    public Date getUpdateTime()
    {
        return updateTime;
    }

    /**
     * creator and modifyUser are plain strings, not links to an Admin entity.
     */
    private String creator = null;

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    @Column(name = "CREATOR")
    public String getCreator()
    {
        return creator;
    }

    private String modifyUser = null;

    public void setModifyUser(String modifyUser)
    {
        this.modifyUser = modifyUser;
    }

    @Column(name = "MODIFY_USER")
    public String getModifyUser()
    {
        return modifyUser;
    }
}
