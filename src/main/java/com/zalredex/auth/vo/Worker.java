/*
 * Hibernate maps this entity onto the subquery instead of a table, so its rows are admin IDs;
 * Admin.getWorker joins to it through the shared ID.
 */
package com.zalredex.auth.vo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Subselect;

/**
 * 员工：管理员账号所对应的员工记录，与账号同在admin表中，以同一ID关联。
 * 只取ID列，使admin.worker的连接不带出与账号同名的列（查询中未限定的username、name）
 */
@Entity
@Subselect("select ID from admin")
public class Worker
{
    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    @Id
    @Column(name = "ID")
    public Integer getId()
    {
        return id;
    }
}
