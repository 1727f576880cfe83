/*
 * Reads the admin-role link records for a role, and pages the admins holding a role. It does this
 * by paging the link rows and unwrapping each one to its admin.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.dao.AdminRoleDao;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminRole;
import com.dalvovik.dao.BaseDao;
import com.dalvovik.util.PageUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 员工角色Dao实现类<br/>
 */
public class AdminRoleDaoImpl extends BaseDao<AdminRole, Integer> implements AdminRoleDao {

    @Override
    public List<AdminRole> findBy(Integer roleId) {
        StringBuffer query = new StringBuffer();
        query.append(" select adminRole from ").append(AdminRole.class.getName()).append(" adminRole ");
        query.append(" where adminRole.role.id = ? ");
        return super.find(query.toString(), new Object[]{roleId});
    }

    @Override
    public PageUtil<Admin> queryRoleAdmin(Integer roleId, int pageNo,
            int pageSize) {
        StringBuffer query = new StringBuffer();
        query.append(" select adminRole from ").append(AdminRole.class.getName()).append(" adminRole ");
        query.append(" where adminRole.role.id = ? ");
        // Paging runs over AdminRole rows, so the total count is the number of links held by the
        // role.
        PageUtil<AdminRole> adminRoles = super.pagedQuery(query.toString(), pageNo, pageSize, new Object[]{roleId});

        List<Admin> adminList = new LinkedList<Admin>();
        for (AdminRole vo : adminRoles.getResult()) {
            adminList.add(vo.getAdmin());
        }
        // The new page copies start, total count and page size from the link page, so its paging
        // figures stay consistent while the result holds the admins in link order.
        return new PageUtil<Admin>(adminRoles.getStart(), adminRoles.getTotalCount(), adminRoles.getPageSize(), adminList);
    }
}
