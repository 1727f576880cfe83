package com.zalredex.auth.service;

import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;

import java.util.List;

public interface FunctionService {

	/**
	 * 添加功能
	 * 
	 * @param module
	 * @param function
	 */
	public void doAddFunction(Module module, Function function);

	/**
	 * 根据功能ID删除功能
	 * 
	 * @param ids
	 */
	public boolean doDeleteById(List<Integer> ids);

	/**
	 * 编辑功能
	 * 
	 * @param id
	 * @param function
	 */
	public void doEditFunctionById(Integer id, Function function);
}
