/*
 * Holds one permission category for a role-permission screen: its id, its name, an untyped list of
 * modules, and two strings of entries already checked for roles and for admins. It is a plain
 * getter/setter bean, and modules starts as an empty LinkedList, so getModules returns a non-null
 * list until setModules is given null.
 */
package com.zalredex.auth.bean;

import java.util.LinkedList;
import java.util.List;

/**
 * 简单角色权限列表
 */
public class SimpleRoleFunList {
	/**类别ID*/
	private Integer categoryId;
	/**类别名称*/
	private String categoryName;
	/**模块列表*/
	private List modules = new LinkedList();
	/**已选择*/
	private String checkedRoleFuns,checkedAdminFuns;

	public List getModules() {
		return modules;
	}

	/**
	 * Replaces the list reference itself, so later changes made through the caller's list show up
	 * here.
	 */
	public void setModules(List modules) {
		this.modules = modules;
	}

	public String getCheckedRoleFuns() {
		return checkedRoleFuns;
	}

	public void setCheckedRoleFuns(String checkedRoleFuns) {
		this.checkedRoleFuns = checkedRoleFuns;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCheckedAdminFuns() {
		return checkedAdminFuns;
	}

	public void setCheckedAdminFuns(String checkedAdminFuns) {
		this.checkedAdminFuns = checkedAdminFuns;
	}
	
}
