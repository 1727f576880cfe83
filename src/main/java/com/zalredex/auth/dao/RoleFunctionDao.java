package com.zalredex.auth.dao;

import com.zalredex.auth.vo.RoleFunction;
import com.dalvovik.dao.IBaseDao;

import java.util.List;

public interface RoleFunctionDao extends IBaseDao<RoleFunction, Integer> {

	/**
	 * Overloads: by role and module category together, or by function alone.
	 */
	public List<RoleFunction> findBy(Integer roleId, Integer moduleCategoryId);

	public List<RoleFunction> findBy(Integer functionId);

}
