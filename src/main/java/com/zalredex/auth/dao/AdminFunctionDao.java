package com.zalredex.auth.dao;

import com.zalredex.auth.vo.AdminFunction;
import com.dalvovik.dao.IBaseDao;

import java.util.List;

public interface AdminFunctionDao extends IBaseDao<AdminFunction, Integer> {

	/**
	 * Overloads: by admin and module category together, or by function alone.
	 */
	public List<AdminFunction> findBy(Integer adminId, Integer moduleCategoryId);

	public List<AdminFunction> findBy(Integer functionId);

}
