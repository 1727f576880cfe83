package com.zalredex.auth.service;

import com.zalredex.auth.vo.ModuleCategory;

import java.util.List;

public interface ModuleCategoryService {

	/**
	 * 添加子模块分类
	 * 
	 * @param parentModuleCategory
	 * @param module
	 */
	void doAddChildModuleCategory(ModuleCategory parentModuleCategory, ModuleCategory module);

	/**
	 * 根据Id删除模块分类
	 * 
	 * @param id
	 */
	void doDeleteById(Integer id);

	/**
	 * 添加根节点模块分类
	 * 
	 * @param moduleCategory
	 */
	void doAddRootModuleCategory(ModuleCategory moduleCategory);

	/**
	 * 编辑模块分类信息
	 * 
	 * @param moduleCategoryList
	 */
	void doEditModuleCategoryById(List<ModuleCategory> moduleCategoryList);
}
