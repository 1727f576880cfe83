/*
 * Maps one row of the admin_function table, tying an Admin to a Function together with an integer
 * right type and a creation time. The mapping annotations sit on the getters, so Hibernate reads
 * and writes each value through its getter and setter pair.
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

@Entity
@Table(name = "admin_function")
public class AdminFunction
{
    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    @Id
    @Column(name = "ID" )
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Integer getId()
    {
        return id;
    }
    
    private Admin admin = null;

    public void setAdmin(Admin admin)
    {
        this.admin = admin;
    }

    /**
     * Loaded lazily, so the returned Admin may be a proxy filled on first access. The join column
     * is declared non-null, so an admin must be set before the row is inserted.
     */
    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name="ADMIN_ID",nullable=false)
    public Admin getAdmin()
    {
        return admin;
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
     * Set when the object is built; when a row is loaded Hibernate calls the setter, so a loaded
     * link carries its stored time instead.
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
     * Has no default and stays null until it is set.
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
