/*
 * Data access for module categories keyed by Integer: lookup by id, children of a parent, full and
 * simplified lists, a name-filtered page, and Combox entries.
 */
package com.zalredex.auth.dao;

import com.zalredex.auth.bean.SimpleModuleCategory;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.dao.IBaseDao;
import com.dalvovik.util.Combox;
import com.dalvovik.util.PageUtil;

import java.util.List;

public interface ModuleCategoryDao extends IBaseDao<ModuleCategory, Integer> {

	public ModuleCategory findById(Integer id);

	public List<ModuleCategory> getChilds(Integer parentId);

	public List<ModuleCategory> findAll();

	public List<SimpleModuleCategory> findSimpleModuleCategorys();

	/**
	 * Categories are selected by name and then paged.
	 */
	public PageUtil<ModuleCategory> queryModuleCategory(String name,
			int pageIndex, int pageSize);

	/**
	 * Returns Combox items, as MenuDao.getSimpleTree does.
	 */
	public List<Combox> getCategoryCombox();

}
