/*
 * Data access for Menu records keyed by Integer, covering lookups, child listing, order indexes, a
 * Combox tree and paged queries.
 */
package com.zalredex.auth.dao;

import com.zalredex.auth.vo.Menu;
import com.dalvovik.dao.IBaseDao;
import com.dalvovik.util.Combox;
import com.dalvovik.util.PageUtil;

import java.util.HashMap;
import java.util.List;

public interface MenuDao extends IBaseDao<Menu, Integer> {

	public Menu findById(Integer id);

	public List<Menu> findAllMenus();

	public List<Menu> findByModule(Integer moduleId);

	public List<Menu> getChilds(Integer parentId);

	public int getMaxOrderIndex(String superiorPath);

	public void updateOtherOrderIndex(Integer orderIndex);

	public List<Combox> getSimpleTree();

	/**
	 * Overload of getChilds that takes many menus at once and returns the results as a HashMap of
	 * Integer keys to menu lists.
	 */
	public HashMap<Integer, List<Menu>> getChilds(List<Menu> menus);

	/**
	 * Paged query filtered by parent id.
	 */
	public PageUtil<Menu> queryMenuPage(Integer parentId, Integer pageNo,
			Integer pageSize);

}
