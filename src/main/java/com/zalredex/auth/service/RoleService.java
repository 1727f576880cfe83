package com.zalredex.auth.service;

import com.zalredex.auth.vo.Role;

import java.util.List;

public interface RoleService {

	/**
	 * 根据角色ID删除角色
	 * 
	 * @param id
	 */
	void doDeleteById(Integer id);

	/** 添加角色信息 */
	void doAddRole(Role role);

	/** 为角色对模块分类下的功能赋权 */
	void doEditRoleFunction(Integer roleId, Integer moduleCategoryId,
			List<Integer> visRight,
			List<Integer> manageRight);

	/**
	 * 根据ID编辑角色
	 * 
	 * @param id
	 * @param role
	 */
	void doEditRoleById(Integer id, Role role);

	/** 编辑角色 */
	void doEditRole(Role role);

	/**
	 * 根据角色Id删除角色
	 * 
	 * @param id
	 */
	void doDeleteRole(Integer id);

	/***
	 * 为角色添加用户
	 * 
	 * @param operatorId
	 * @param roleId
	 * @param addAdminList
	 */
	void doAddRoleAdmin(Integer operatorId, Integer roleId,
			List<Integer> addAdminList);

	/***
	 * 为角色删除用户
	 * 
	 * @param operatorId
	 * @param roleId
	 * @param delAdminList
	 */
	void doDeleteRoleAdmin(Integer operatorId, Integer roleId,
			List<Integer> delAdminList);
}
