/*
 * Contract for adding modules under a module category, deleting them by id and editing them.
 * ServiceCenter.getModuleService returns it from the "moduleService" bean.
 */
package com.zalredex.auth.service;

import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;

public interface ModuleService {

	/***
	 * 添加模块信息
	 * 
	 * @param moduleCategory
	 * @param module
	 */
	public void doAddModule(ModuleCategory moduleCategory, Module module);

	/** 根据ID删除模块 */
	public void doDeleteById(Integer id);

	/** 编辑模块信息 */
	public void doEditModuleById(Integer id, Module module);
}
