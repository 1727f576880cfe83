/*
 * Maps one row of admin_role, linking an Admin to a Role with a creation time; the mappings on the
 * getters make Hibernate go through the getter and setter of each value.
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
@Table(name = "admin_role")
public class AdminRole
{
    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * Marked not updatable, so once the row is inserted the ID is left out of update statements.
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
     * Both links load lazily and their join columns are non-null, so role and admin must be set
     * before the row is inserted.
     */
    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "ROLE_ID", nullable = false)
    public Role getRole()
    {
        return role;
    }

    private Admin admin = null;

    public void setAdmin(Admin admin)
    {
        this.admin = admin;
    }

    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "ADMIN_ID", nullable = false)
    public Admin getAdmin()
    {
        return admin;
    }
    
    /**
     * Defaults to the construction time; a loaded row gets its stored value through the setter.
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
