/*
 * Queries RoleFunction rows, which link roles to functions. It can query by role, with an optional
 * module category filter, or by function.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.dao.RoleFunctionDao;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.RoleFunction;
import com.dalvovik.dao.BaseDao;
import com.dalvovik.dao.DaoFactory;

import java.util.List;

public class RoleFunctionDaoImpl extends BaseDao<RoleFunction, Integer> implements RoleFunctionDao {

	@SuppressWarnings("rawtypes")
	@Override
	public List<RoleFunction> findBy(Integer roleId, Integer moduleCategoryId) {
		StringBuffer query = new StringBuffer();
		// The HQL names the entity by its fully qualified class name and uses positional ?
		// parameters, filled from the Object array in the same order.
		query.append(" select roleFunction from ").append(RoleFunction.class.getName()).append(" roleFunction ");
		query.append(" where roleFunction.role.id = ?");
		// The category filter applies only when moduleCategoryId is non-null and names an existing
		// category. Otherwise every function of the role is returned, so an unknown category id 7
		// behaves like no filter.
		if (null != moduleCategoryId) {
			ModuleCategory moduleCategory = DaoFactory.getModuleCategoryDao().findById(moduleCategoryId);
			if (moduleCategory != null) {
				query.append("and roleFunction.function.module.category.id = ?");
				return super.find(query.toString(), new Object[] { roleId, moduleCategoryId });
			}
		}
		return super.find(query.toString(), new Object[] { roleId });
	}

	/**
	 * Returns every role grant for one function. FunctionServiceImpl.doDeleteById loads these
	 * through DaoFactory and deletes them before deleting the function itself.
	 */
	@Override
	public List<RoleFunction> findBy(Integer functionId) {
		StringBuffer query = new StringBuffer();
		query.append(" select roleFunction from ").append(RoleFunction.class.getName()).append(" roleFunction ");
		query.append(" where roleFunction.function.id = ? ");
		return super.find(query.toString(), new Object[] { functionId });
	}
}
