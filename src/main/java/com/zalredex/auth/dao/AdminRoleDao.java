/*
 * Data access for admin-role links keyed by Integer, with lookup by role id and a paged list of a
 * role's admins.
 */
package com.zalredex.auth.dao;

import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminRole;
import com.dalvovik.dao.IBaseDao;
import com.dalvovik.util.PageUtil;

import java.util.List;

public interface AdminRoleDao extends IBaseDao<AdminRole, Integer> {

	public List<AdminRole> findBy(Integer roleId);

	public PageUtil<Admin> queryRoleAdmin(Integer roleId, int pageIndex,
			int pageSize);

}
