/*
 * Data access for Function records: by module, by id, or by module id together with a function
 * code.
 */
package com.zalredex.auth.dao;

import com.zalredex.auth.vo.Function;
import com.dalvovik.dao.IBaseDao;

import java.util.List;

public interface FunctionDao extends IBaseDao<Function, Integer> {

	public List<Function> findBy(Integer moduleId);

	public Function findById(Integer functionId);

	public Function findByCode(Integer moduleId, String functionCode);

}
