package com.zalredex.auth.dao;

import com.zalredex.auth.common.TreeNode;
import com.zalredex.auth.vo.Role;
import com.dalvovik.dao.IBaseDao;

import java.util.List;

public interface RoleDao extends IBaseDao<Role, Integer> {

	public Role findById(Integer id);

	public List<Role> findAll();

	public List<Role> queryRole(Integer adminId);

	/**
	 * Takes the admin id as queryRole does; returns TreeNode objects.
	 */
	public List<TreeNode> queryRoleTree(Integer adminId);

}
