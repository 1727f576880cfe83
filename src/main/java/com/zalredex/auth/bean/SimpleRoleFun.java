/*
 * One node of a role's permission tree, carrying its id, its name, its depth as category, module
 * or function, and two string flags for the view and manage rights. All five fields start null.
 */
package com.zalredex.auth.bean;

/**
 * 角色权限树节点（分类、模块、功能）
 */
public class SimpleRoleFun {
	private Integer id;
	private String name;
	/** 0 分类，1 模块，2 功能 */
	private Integer treeLevel;
	/** 查看权限，"checked" 表示已选 */
	private String visRight;
	/** 管理权限，"checked" 表示已选 */
	private String manageRight;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getTreeLevel() {
		return treeLevel;
	}

	public void setTreeLevel(Integer treeLevel) {
		this.treeLevel = treeLevel;
	}

	public String getVisRight() {
		return visRight;
	}

	public void setVisRight(String visRight) {
		this.visRight = visRight;
	}

	public String getManageRight() {
		return manageRight;
	}

	public void setManageRight(String manageRight) {
		this.manageRight = manageRight;
	}
}
