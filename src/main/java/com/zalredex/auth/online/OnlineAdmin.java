/*
 * Represents the logged-in admin as read from a secured cookie, and answers permission checks for
 * modules and functions. The constructor fills the fields only when the cookie holds an admin id
 * above 0; otherwise every field stays null. Each check first lets through the user whose username
 * equals superAdmin. For anyone else it searches the id lists that PermissionHelper returns for
 * this admin id and login time.
 */
package com.zalredex.auth.online;

import com.zalredex.auth.client.PermissionHelper;
import com.zalredex.auth.common.Environment;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.dalvovik.framework.helper.NumbericHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 当前在线登录用户 */
@SuppressWarnings("unchecked")
public class OnlineAdmin {

	/** 超级管理员用户名 */
	public static String superAdmin = "administrator";

	/** 用户ID */
	private Integer id;
	/** 登录名 */
	private String username;
	/** 操作员姓名 */
	private String name;
	/** 登录时间 */
	private String loginTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public OnlineAdmin(HttpServletRequest request, HttpServletResponse response) {
		MapCookieUtil mcu = new MapCookieUtil(request, response);
		// All four values come from one cookie map read through MapCookieUtil: admin id, username,
		// real name and login time.
		MapCookie loginSecurityMapCookie = mcu.getSecurityMapCookie(Environment.COOKIE_NAME_ONLINE_ADMIN);
		int adminId = loginSecurityMapCookie.getInt(Environment.COOKIE_KEY_ADMIN_ID, 0);
		// A missing or non-positive id leaves the object unpopulated. In that case username is
		// null, so isSuperAdmin returns false.
		if (adminId > 0) {
			this.username = loginSecurityMapCookie.getString(Environment.COOKIE_KEY_USERNAME, "");
			this.name = loginSecurityMapCookie.getString(Environment.COOKIE_KEY_REALNAME, "");
			this.id = adminId;
			this.loginTime = loginSecurityMapCookie.getString(Environment.COOKIE_KEY_LOGINTIME, "");
		}
	}


	/**
	 * 判断当前用户是否有当前模块的权限
	 * @param mod 模块
	 */
	public boolean hasModulePermission(Module mod) {
		// This is an exact, case-sensitive username match, and the super admin skips the
		// permission lookup.
		if (superAdmin.equals(username)) {
			return true;
		}
		// Null ids, in the module or in the list, become 0 through getIntValue, so here they
		// compare equal to each other.
		int id = NumbericHelper.getIntValue(mod.getId(), 0);
		List<Integer> modules = PermissionHelper.getModules(getId(), loginTime);
		for (int i = 0; i < modules.size(); i++) {
			int modId = NumbericHelper.getIntValue(modules.get(i), 0);
			if (modId == id)
				return true;
		}
		return false;
	}

	/** 判断当前用户是否有当前功能的权限 */
	public boolean hasFunctionPermission(Function function) {
		if (superAdmin.equals(username)) {
			return true;
		}
		List<Integer> functions = PermissionHelper.getFunctions(getId(), getLoginTime());
		int id = NumbericHelper.getIntValue(function.getId(), 0);
		for (int i = 0; i < functions.size(); i++) {
			int funId = NumbericHelper.getIntValue(functions.get(i), 0);
			// Zero entries are skipped, so a function whose id is null or 0 never matches.
			if (funId != 0 && funId == id)
				return true;
		}
		return false;
	}

	/** 判断是否超级管理员 */
	public boolean isSuperAdmin() {
		if (superAdmin.equals(username)) {
			return true;
		}
		return false;
	}
}
