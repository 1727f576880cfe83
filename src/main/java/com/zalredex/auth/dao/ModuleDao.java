/*
 * Data access for modules keyed by Integer: by id, by category, all, simplified beans per
 * category, a name-filtered page and a TreeNode tree.
 */
package com.zalredex.auth.dao;

import com.zalredex.auth.bean.SimpleModule;
import com.zalredex.auth.common.TreeNode;
import com.zalredex.auth.vo.Module;
import com.dalvovik.dao.IBaseDao;
import com.dalvovik.util.PageUtil;

import java.util.List;

public interface ModuleDao extends IBaseDao<Module, Integer> {

	public Module findById(Integer id);

	public List<Module> findBy(Integer categoryId);

	public List<Module> findAll();

	/**
	 * Takes a category id, unlike findAll, and returns SimpleModule beans.
	 */
	public List<SimpleModule> findSimpleModules(Integer categoryId);

	public PageUtil<Module> queryModule(String name, int pageIndex,
			int pageSize);

	/**
	 * Takes no arguments, unlike the other list queries here.
	 */
	public List<TreeNode> queryModuleTree();

}
