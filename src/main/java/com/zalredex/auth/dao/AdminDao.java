/*
 * Declares data access for admin accounts on top of the generic IBaseDao keyed by Integer: lookups
 * by id or username, the roles, functions and modules linked to an admin, name searches and paged
 * listing.
 */
package com.zalredex.auth.dao;

import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.dalvovik.dao.IBaseDao;
import com.dalvovik.util.PageUtil;

import java.util.List;

public interface AdminDao extends IBaseDao<Admin, Integer> {

	public Admin findById(Integer id);

	public Admin findByUsername(String username);

	public List<AdminRole> getAdminRolesByAdmin(Integer adminId);

	public List<Function> getFunctionsByAdmin(Integer adminId);

	public List<Module> getModulesByAdmin(Integer adminId);

	/**
	 * Paired with getAdminFunctionsByAdminModuleCategory below; both take the admin and category
	 * ids in the same order and return Function lists.
	 */
	public List<Function> getRoleFunctionsByAdminModuleCategory(Integer adminId,
			Integer categoryId);

	public List<Function> getAdminFunctionsByAdminModuleCategory(
			Integer adminId, Integer categoryId);

	public List<Admin> findAll();

	public List<Admin> findAllNormalAdmins();

	public List<Admin> findLikeName(String adminName);

	public PageUtil<Admin> queryAdminPage(Integer adminId, String searchContent,
			int pageIndex, int pageSize);

	public List<Admin> getSaleAdmin();

}
