package com.zalredex.auth.dao;

import com.zalredex.auth.vo.AdminFunction;
import com.dalvovik.dao.IBaseDao;

import java.util.List;

public interface AdminFunctionDao extends IBaseDao<AdminFunction, Integer> {

	/**
	 * Overloads: by module and admin together, or by module alone.
	 */
	public List<AdminFunction> findBy(Integer moduleId, Integer adminId);

	public List<AdminFunction> findBy(Integer moduleId);

}
