/*
 * Gates the home view on an admin that can be resolved, exposing the admin and their menus as the
 * request attributes admin and menus.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.dalvovik.action.BaseAction;

public class MainAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/** 主页：登录管理员及其有权限的菜单树，未登录时转到登录页 */
	public String execute() {
		Integer adminId = super.getLoginAdminId();
		// The admin service is not called when there is no login id, so a missing login and an
		// unknown id both return LOGIN.
		Admin admin = adminId == null ? null : ServiceCenter.getAdminService().queryAdminById(adminId);
		if (admin == null) {
			return LOGIN;
		}
		super.setRequestAttribute("admin", admin);
		super.setRequestAttribute("menus", ServiceCenter.getMenuService().getMenusByAdmin(admin));
		return SUCCESS;
	}
}
