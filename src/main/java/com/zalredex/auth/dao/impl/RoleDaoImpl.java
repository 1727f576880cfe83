/*
 * Role data access built on BaseDao. It looks up a role by id, lists all roles, and returns a flat
 * role list shaped as tree nodes.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.common.TreeNode;
import com.zalredex.auth.dao.RoleDao;
import com.zalredex.auth.vo.Role;
import com.dalvovik.dao.BaseDao;

import java.util.List;

public class RoleDaoImpl extends BaseDao<Role, Integer> implements RoleDao {

	@Override
	public Role findById(Integer id) {
		return super.getById(id);
	}

	@Override
	public List<Role> findAll() {
		return super.findAll();
	}

	@Override
	public List<Role> queryRole(Integer adminId) {
		return null;
	}

	@Override
	public List<TreeNode> queryRoleTree(Integer adminId) {
		// adminId is not used here. Every role is returned with only id and name, aliased to match
		// TreeNode's id and name.
		String hql = "select id as id,name as name FROM Role";
		return super.find(hql, TreeNode.class);
	}

}
