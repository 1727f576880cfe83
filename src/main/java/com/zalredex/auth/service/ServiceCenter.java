/*
 * Static access points to the auth services. Each method fetches a Spring bean by name through
 * SpringHelper.getBean and casts it to its interface, with no caching here. The names must match
 * the implementations' @Service values, such as "adminService" on AdminServiceImpl; a mismatch
 * breaks the lookup or the cast at call time.
 */
package com.zalredex.auth.service;

import com.dalvovik.framework.helper.SpringHelper;

public class ServiceCenter {

	public static ModuleService getModuleService() {
		return (ModuleService) SpringHelper.getBean("moduleService");
	}

	public static ModuleCategoryService getModuleCategoryService() {
		return (ModuleCategoryService) SpringHelper.getBean("moduleCategoryService");
	}

	public static FunctionService getFunctionService() {
		return (FunctionService) SpringHelper.getBean("functionService");
	}

	public static RoleService getRoleService() {
		return (RoleService) SpringHelper.getBean("roleService");
	}

	public static MenuService getMenuService() {
		return (MenuService) SpringHelper.getBean("menuService");
	}

	public static AdminService getAdminService() {
		return (AdminService) SpringHelper.getBean("adminService");
	}

	public static BranchService getBranchService() {
		return (BranchService) SpringHelper.getBean("branchService");
	}
}
