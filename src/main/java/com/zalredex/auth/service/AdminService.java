/*
 * Contract for admin account management, implemented by AdminServiceImpl as the "adminService"
 * bean. It has two overlapping sets of calls. beforeAddAdmin, doAddAdmin, doEditAdminById and
 * doDeleteById handle roles and use soft deletion. addAdmin, editAdmin and deleteAdmin skip roles,
 * and deleteAdmin removes the row and returns a status code.
 */
package com.zalredex.auth.service;

import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.util.PageUtil;

import java.util.List;

public interface AdminService {

	/** 添加Admin前 */
	void beforeAddAdmin(Admin admin);

	/** 添加Admin */
	void doAddAdmin(Admin admin, Integer userId, Integer[] roleIds);

	/** 编辑Admin */
	void doEditAdminById(Admin admin, Integer userId, Integer[] roleIds);

	/** 根据ID删除Admin */
	void doDeleteById(Integer id);

	/** 为Admin配置角色 */
	void doEditRoleById(Integer id, Integer operatorId, Integer[] roles);

	/** 为admin编辑功能 */
	void doEditAdminFunction(Admin admin, ModuleCategory moduleCategory, List<Function> functions);

	/** 为admin修改密码功能 */
	void doChangePasswordById(Integer id, String oldPassword, String newPassword);

	/** 查询admin信息 */
	Admin queryAdminById(Integer id);

	/** 根据用户名查询admin信息 */
	Admin queryAdminByUserName(String userName);

	/** 分页查询admin信息 */
	PageUtil<Admin> queryAdminPage(Integer pageNo,
			Integer pageSize);
	/** 添加系统新用户 */
	void addAdmin(Admin admin);
	/** 修改用户信息*/
	void editAdmin(Admin admin);
	
	/** 根据id删除用户信息 */
	int deleteAdmin(Integer id);
}
