/*
 * Looks up the authorization DAO beans by their Spring bean names through SpringHelper, so code
 * that is not itself a bean can reach them. Each accessor casts the bean to its DAO type, and
 * nothing is cached here, so every call does a new lookup by name.
 */
package com.dalvovik.dao;

import com.zalredex.auth.dao.AdminDao;
import com.zalredex.auth.dao.AdminFunctionDao;
import com.zalredex.auth.dao.AdminRoleDao;
import com.zalredex.auth.dao.BranchDao;
import com.zalredex.auth.dao.FunctionDao;
import com.zalredex.auth.dao.MenuDao;
import com.zalredex.auth.dao.ModuleCategoryDao;
import com.zalredex.auth.dao.ModuleDao;
import com.zalredex.auth.dao.RoleDao;
import com.zalredex.auth.dao.RoleFunctionDao;
import com.dalvovik.framework.helper.SpringHelper;

/**
 * The DAO beans of the Spring context, for code that is not a bean itself.
 */
public class DaoFactory {

	/**
	 * The string must match the bean name in the Spring definition, and a bean of another type
	 * under that name makes the cast throw ClassCastException.
	 */
	public static AdminDao getAdminDao() {
		return (AdminDao) SpringHelper.getBean("adminDao");
	}

	public static AdminFunctionDao getAdminFunctionDao() {
		return (AdminFunctionDao) SpringHelper.getBean("adminFunctionDao");
	}

	public static AdminRoleDao getAdminRoleDao() {
		return (AdminRoleDao) SpringHelper.getBean("adminRoleDao");
	}

	public static BranchDao getBranchDao() {
		return (BranchDao) SpringHelper.getBean("branchDao");
	}

	public static FunctionDao getFunctionDao() {
		return (FunctionDao) SpringHelper.getBean("functionDao");
	}

	public static MenuDao getMenuDao() {
		return (MenuDao) SpringHelper.getBean("menuDao");
	}

	public static ModuleCategoryDao getModuleCategoryDao() {
		return (ModuleCategoryDao) SpringHelper.getBean("moduleCategoryDao");
	}

	public static ModuleDao getModuleDao() {
		return (ModuleDao) SpringHelper.getBean("moduleDao");
	}

	public static RoleDao getRoleDao() {
		return (RoleDao) SpringHelper.getBean("roleDao");
	}

	public static RoleFunctionDao getRoleFunctionDao() {
		return (RoleFunctionDao) SpringHelper.getBean("roleFunctionDao");
	}
}
