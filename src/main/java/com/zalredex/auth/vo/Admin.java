/*
 * JPA entity for an admin account, mapped through its getters, so the provider reads and writes
 * each column as a property. A new object starts with status 1, type 0 and deleteFlag 0, stamped
 * with the time it was built; loading a row replaces these through the setters. getWorker links to
 * the worker view that shares the account's ID, and isSuperAdmin compares the username with
 * OnlineAdmin.superAdmin.
 */
package com.zalredex.auth.vo;

import com.zalredex.auth.online.OnlineAdmin;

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
import javax.persistence.Transient;

/**
 * 管理员账号。status为0时账号停用；deleteFlag为1时账号已删除。
 */
@Entity
@Table(name = "admin")
public class Admin
{
    /** 销售类管理员 */
    public static final Integer SALE_ADMIN = new Integer(1);

    /**
     * Null until the provider assigns an ID on insert.
     */
    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * Generated by the provider on insert; updatable=false keeps later updates from changing it.
     */
    @Id
    @Column(updatable = false, name = "ID", nullable = false, length = 11)
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getId()
    {
        return id;
    }

    private String username = null;

    public void setUsername(String username)
    {
        this.username = username;
    }

    @Column(name = "USERNAME")
    public String getUsername()
    {
        return username;
    }

    private String password = null;

    public void setPassword(String password)
    {
        this.password = password;
    }

    @Column(name = "PASSWORD")
    public String getPassword()
    {
        return password;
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

    private Integer status = new Integer(1);

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    @Column(name = "STATUS")
    public Integer getStatus()
    {
        return status;
    }

    private Integer type = new Integer(0);

    public void setType(Integer type)
    {
        this.type = type;
    }

    @Column(name = "TYPE")
    public Integer getType()
    {
        return type;
    }

    private String phone = null;

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    @Column(name = "PHONE")
    public String getPhone()
    {
        return phone;
    }

    private String remark = null;

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    @Column(name = "REMARK")
    public String getRemark()
    {
        return remark;
    }

    /**
     * Set when the object is built, so a new admin carries a creation time without the caller
     * setting one.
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

    private Integer deleteFlag = new Integer(0);

    public void setDeleteFlag(Integer deleteFlag)
    {
        this.deleteFlag = deleteFlag;
    }

    @Column(name = "DELETE_FLAG")
    public Integer getDeleteFlag()
    {
        return deleteFlag;
    }

    private Worker worker = null;

    public void setWorker(Worker worker)
    {
        this.worker = worker;
    }

    /**
     * The worker record shares the admin's row and id, so it is read only here.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID", insertable = false, updatable = false)
    public Worker getWorker()
    {
        return worker;
    }

    /**
     * Transient, so no column is mapped for it; the check depends only on the username, not on
     * type or status.
     */
    @Transient
    public boolean isSuperAdmin()
    {
        // Calling equals on the constant rather than on the username makes a null username give
        // false, as long as the constant is set.
        return OnlineAdmin.superAdmin.equals(getUsername());
    }
}
