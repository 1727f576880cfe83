/*
 * Implements admin account operations on top of the DAOs reached through DaoFactory. These cover
 * creating and editing accounts, syncing their roles and per-category function grants, soft or
 * hard deletion, password changes and lookups. Every path that accepts a plain password replaces
 * it with MD5Helper.encode output before storing. doAddAdmin and doEditAdminById both finish with
 * doEditRoleById, so role syncing shares one code path and runs inside their REQUIRED transaction.
 */
package com.zalredex.auth.service.impl;

import com.zalredex.auth.service.AdminService;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminFunction;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.Role;
import com.dalvovik.dao.BaseServiceImpl;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.ArrayHelper;
import com.dalvovik.framework.helper.MD5Helper;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.PageUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name "adminService", which ServiceCenter.getAdminService looks up.
 */
@Service("adminService")
public class AdminServiceImpl extends BaseServiceImpl implements AdminService {

	/**
	 * Only stamps the creation time; it neither encodes the password nor saves.
	 */
	@Override
	public void beforeAddAdmin(Admin admin) {
		admin.setCreateTime(new Date());
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	@Override
	public void doAddAdmin(Admin admin, Integer userId, Integer[] roleIds) {
		// Usernames must be unique. An existing account with the same username throws
		// ADMIN_IS_EXISTED before anything is written.
		Admin administrator = DaoFactory.getAdminDao().findByUsername(admin.getUsername());
		if (administrator != null) {
			throw new ServiceException("ADMIN_IS_EXISTED", administrator.getUsername());
		}
		// The caller's Admin object holds the encoded password from this point on.
		admin.setPassword(MD5Helper.encode(admin.getPassword()));
		DaoFactory.getAdminDao().save(admin);
		// Roles are attached only after the save, because doEditRoleById reloads the admin by
		// admin.getId(). A null or empty roleIds array skips role work.
		if (roleIds != null && roleIds.length > 0) {
			this.doEditRoleById(admin.getId(), userId, roleIds);
		}
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	@Override
	public void doEditAdminById(Admin admin, Integer userId, Integer[] roleIds) {
		// An unknown id returns silently, with no exception and no role changes.
		Admin origAdmin = DaoFactory.getAdminDao().getById(admin.getId());
		if (origAdmin != null) {
			/** 1. 设置当前用户状态 */
			origAdmin.setStatus(admin.getStatus());
			/** 2. 判断是否更改密码 */
			if (!"$111111".equalsIgnoreCase(StringHelper.formatNullValue(admin.getPassword(), "").trim())) {
				// This runs unless the submitted password, trimmed and compared ignoring case,
				// equals "$111111". That value keeps the stored hash; any other value is encoded
				// and replaces it.
				origAdmin.setPassword(MD5Helper.encode(admin.getPassword()));
			}

			/** 3. 更新Admin信息 */
			origAdmin.setName(admin.getName());
			origAdmin.setStatus(admin.getStatus());
			origAdmin.setUsername(admin.getUsername());
			origAdmin.setType(admin.getType());
			origAdmin.setPhone(admin.getPhone());
			origAdmin.setRemark(admin.getRemark());

			/** 4. 设置角色 */
			DaoFactory.getAdminDao().update(origAdmin);
			// Unlike doAddAdmin, roleIds is passed on even when it is empty, so an empty array
			// strips every role the admin currently holds.
			this.doEditRoleById(admin.getId(), userId, roleIds);
		}

	}

	/**
	 * This is a soft delete: the row stays and deleteFlag becomes 1, which hides it from
	 * queryAdminByUserName. Unknown ids and accounts whose isSuperAdmin() is true are left alone
	 * without error.
	 */
	@Override
	public void doDeleteById(Integer id) {
		Admin admin = DaoFactory.getAdminDao().getById(id);
		if (admin == null) {
			return;
		}
		if (admin.isSuperAdmin()) {
			return;
		}
		admin.setDeleteFlag(new Integer(1));
		DaoFactory.getAdminDao().update(admin);
	}

	/***
	 * roles 需要添加的角色
	 */
	@Override
	public void doEditRoleById(Integer id, Integer operatorId, Integer[] roles) {
		// Syncs the admin's roles to exactly the roles array. For example, owned {1,2} with roles
		// [2,3] deletes the link to 1, keeps 2 and saves a new link to 3. An unknown admin throws
		// ADMIN_IS_NOT_EXIST, and operatorId plays no part.
		Admin admin = DaoFactory.getAdminDao().getById(id);
		if (admin == null) {
			throw new ServiceException("ADMIN_IS_NOT_EXIST");
		}
		List<AdminRole> adminRoles = DaoFactory.getAdminDao().getAdminRolesByAdmin(admin.getId());
		List<Integer> rolesOwned = new LinkedList<Integer>();
		if (adminRoles != null && adminRoles.size() > 0) {
			for (AdminRole adminRole : adminRoles) {
				if (ArrayHelper.isContains(roles, adminRole.getRole().getId())) {
					rolesOwned.add(adminRole.getRole().getId());
				} else {
					DaoFactory.getAdminRoleDao().delete(adminRole);
				}
			}
		}

		if (roles != null && roles.length > 0) {
			for (int i = 0; i < roles.length; i++) {
				if (!rolesOwned.contains(roles[i])) {
					Role role = DaoFactory.getRoleDao().getById(roles[i]);
					// Role ids with no matching Role are skipped silently.
					if (role != null) {
						AdminRole adminRole = new AdminRole();
						adminRole.setAdmin(admin);
						adminRole.setRole(role);
						DaoFactory.getAdminRoleDao().save(adminRole);
						// Recording the id also guards against duplicates in the input. With roles
						// [3,3], only one link is saved.
						rolesOwned.add(roles[i]);
					}
				}
			}
		}
	}

	/**
	 * Syncs the admin's direct grants within one module category to the given functions. Functions
	 * from other categories are ignored, grants that are no longer wanted are deleted, and new
	 * grants are saved with rightType 1.
	 */
	@Override
	public void doEditAdminFunction(Admin admin, ModuleCategory moduleCategory, List<Function> functions) {
		List<Integer> functionIds = new LinkedList<Integer>();
		for (Function function : functions) {
			if (moduleCategory.getId().equals(function.getModule().getCategory().getId())) {
				functionIds.add(function.getId());
			}
		}
		/** 1. 去掉该类别下不再授予的功能 */
		List<Integer> functionsOwned = new LinkedList<Integer>();
		for (AdminFunction adminFunction : DaoFactory.getAdminFunctionDao().findBy(admin.getId(), moduleCategory.getId())) {
			Integer functionId = adminFunction.getFunction().getId();
			// A grant row is kept only the first time its function id is seen. For example, rows
			// for functions 4, 4 and 9 with wanted ids [4] keep one 4 and delete the second 4 and
			// the 9.
			if (functionIds.contains(functionId) && !functionsOwned.contains(functionId)) {
				functionsOwned.add(functionId);
			} else {
				DaoFactory.getAdminFunctionDao().delete(adminFunction);
			}
		}
		/** 2. 添加新授予的功能 */
		for (Function function : functions) {
			if (functionIds.contains(function.getId()) && !functionsOwned.contains(function.getId())) {
				AdminFunction adminFunction = new AdminFunction();
				adminFunction.setAdmin(admin);
				adminFunction.setFunction(function);
				adminFunction.setRightType(new Integer(1));
				DaoFactory.getAdminFunctionDao().save(adminFunction);
				// Recording the id stops a function listed twice from getting two rows.
				functionsOwned.add(function.getId());
			}
		}
	}

	/**
	 * The old password must match the stored hash, compared ignoring case. The new one must differ
	 * from it, compared exactly. Either failure throws a ServiceException, and an unknown id does
	 * nothing.
	 */
	@Override
	public void doChangePasswordById(Integer id, String oldPassword, String newPassword) {
		Admin admin = DaoFactory.getAdminDao().getById(id);
		if (admin != null) {
			if (!MD5Helper.encode(oldPassword).equalsIgnoreCase(admin.getPassword())) {
				throw new ServiceException("PASSWORD_VALIDATE_FAILURE");
			}
			if (MD5Helper.encode(newPassword).equals(admin.getPassword())) {
				throw new ServiceException("NEW_PASSWORD_EQUALS_OLD");
			}
			admin.setPassword(MD5Helper.encode(newPassword));
			DaoFactory.getAdminDao().update(admin);
		}
	}

	@Override
	public Admin queryAdminById(Integer id) {
		return DaoFactory.getAdminDao().getById(id);
	}

	@Override
	public Admin queryAdminByUserName(String userName) {
		// deleteFlag=0 excludes soft-deleted accounts.
		return DaoFactory.getAdminDao().findEntiry("from Admin where username=? and deleteFlag=0", new Object[] { userName });
	}

	@Override
	public PageUtil<Admin> queryAdminPage(Integer pageNo, Integer pageSize) {
		// Pages over every Admin row, including soft-deleted ones.
		return DaoFactory.getAdminDao().pagedQuery("from Admin", pageNo, pageSize);
	}

	/**
	 * Combines beforeAddAdmin with the save, but has no duplicate-username check and assigns no
	 * roles.
	 */
	@Override
	public void addAdmin(Admin admin) {
		admin.setCreateTime(new Date());
		admin.setPassword(MD5Helper.encode(admin.getPassword()));
		DaoFactory.getAdminDao().save(admin);
	}

	/**
	 * Changes only name, username and, under the same "$111111" rule, the password on the loaded
	 * entity. An unknown id leaves origAdmin null, so the first setter throws
	 * NullPointerException.
	 */
	@Override
	public void editAdmin(Admin admin) {
		Admin origAdmin = DaoFactory.getAdminDao().getById(admin.getId());
		origAdmin.setName(admin.getName());
		origAdmin.setUsername(admin.getUsername());
		if (!"$111111".equalsIgnoreCase(StringHelper.formatNullValue(admin.getPassword(), "").trim())) {
			origAdmin.setPassword(MD5Helper.encode(admin.getPassword()));
		}
	}

	/**
	 * This is a hard delete by HQL. It returns -1 without deleting when exactly one Admin row
	 * exists, counting soft-deleted rows. Otherwise it returns 0, even if no row has that id.
	 */
	@Override
	public int deleteAdmin(Integer id) {
		int adminCount = DaoFactory.getAdminDao().getCountByHQL("from Admin");
		if (adminCount == 1) {
			return -1;
		}
		DaoFactory.getAdminDao().delete("delete from Admin where id=?", new Object[] { id });
		return 0;
	}
}
