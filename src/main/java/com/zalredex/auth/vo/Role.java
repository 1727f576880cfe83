/*
 * JPA entity for a role, mapped through its getters, with a generated ID, a name, a description
 * and a creation time.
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
 * 角色
 */
@Entity
@Table(name = "role")
public class Role
{
    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * Generated on insert; updatable=false keeps later updates from changing it.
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
     * Set to the construction time, so a new role needs no timestamp from the caller; a loaded
     * role gets the stored value through the setter.
     */
    private Date createTime = new Date(System.currentTimeMillis());

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    @Column(name = "CREATE_TIME")
    public Date getCreateTime()
    {
        return createTime;
    }
}
