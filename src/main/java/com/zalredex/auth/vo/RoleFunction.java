/*
 * Maps a row of role_function, linking a Role to a Function with an integer right type and a
 * creation time, in the same shape as the admin-to-function link. The mapping annotations on the
 * getters make Hibernate read and write through the accessors.
 */
package com.zalredex.auth.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 角色与功能的关联
 */
@Entity
@Table(name = "role_function")
public class RoleFunction
{
    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * Not updatable, so the ID is left out of update statements once the row is inserted.
     */
    @Id
    @Column(updatable = false, name = "ID", nullable = false, length = 11)
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Integer getId()
    {
        return id;
    }

    private Role role = null;

    public void setRole(Role role)
    {
        this.role = role;
    }

    /**
     * Both links load lazily, possibly as proxies, and their join columns are non-null, so role
     * and function must be set before insert.
     */
    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "ROLE_ID", nullable = false)
    public Role getRole()
    {
        return role;
    }

    private Function function = null;


    public void setFunction(Function function)
    {
        this.function = function;
    }

    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name="FUNCTION_ID",nullable=false)
    public Function getFunction()
    {
        return function;
    }

    /**
     * Defaults to the construction time; a loaded row gets its stored value through the setter.
     */
    private Date createTime = new Date(System.currentTimeMillis());


    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    @Column(name="CREATE_TIME" )
    public Date getCreateTime()
    {
        return createTime;
    }
        
    /**
     * No default; null until it is set.
     */
    private Integer rightType;

    @Column(name="RIGHT_TYPE" )
    public Integer getRightType()
    {
        return rightType;
    }
    
    public void setRightType(Integer rightType)
    {
        this.rightType = rightType;
    }

}
