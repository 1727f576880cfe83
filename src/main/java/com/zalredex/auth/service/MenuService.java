/*
 * Contract for maintaining menu nodes and their order, and for listing the menus an admin may use.
 * Callers get it through ServiceCenter.getMenuService as the "menuService" bean.
 */
package com.zalredex.auth.service;

import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Menu;

import java.util.List;

public interface MenuService {

	/** 根据ID删除菜单 */
	boolean doDeleteById(Integer menuId);

	/** 添加菜单节点 */
	void doAddMenu(Integer parentId, Menu menu, Integer moduleId, Integer categoryId);

	/** 编辑菜单 */
	void doEditMenu(Integer menuId, Menu menu, Integer moduleId);

	/** 通过Admin获得拥有权限的菜单 */
	List<Menu> getMenusByAdmin(Admin admin);

	/** 菜单排序 */
	void doSortMenu(Integer menuId, Integer targetMenuId, String flag);
}
