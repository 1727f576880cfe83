/*
 * Runs the menu handlers through add, list, sub-list, prepare-edit, edit, sort and delete, then
 * checks that refused requests leave the menus unchanged. `call` sends name-value pairs to a JSON
 * handler and returns its message. `menus` and `grid` read the list that a listing handler leaves
 * in GRID_ZALREDEX_MAP. The menus are a root in category 1, a CATEGORY menu under it and two
 * leaves pointing at modules 1 and 2, all named with the N1 prefix.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.vo.Menu;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MenuActionTest extends AuthTestCase<MenuAction> {

	/**
	 * Reads the grid of the latest listing, so a listing must run in the current request first.
	 */
	private List<?> grid() {
		return ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult();
	}

	/** Parameters name, value, ... of one request to a JSON handler; its message. */
	private String call(String uri, Object... params) throws Exception {
		newRequest();
		// params alternate name and value; an odd count fails on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter((String) params[i], params[i + 1] + "");
		}
		return json(uri).getString("message");
	}

	/** The menus of the whole list whose names start with the prefix, in list order. */
	private List<Menu> menus(String prefix) throws Exception {
		newRequest();
		executeAction("/menu/doListAction.do");
		List<Menu> menus = new ArrayList<Menu>();
		for (Object o : grid()) {
			if (((Menu) o).getName().startsWith(prefix)) {
				menus.add((Menu) o);
			}
		}
		return menus;
	}

	@Test
	public void menusAreAddedListedEditedSortedAndDeleted() throws Exception {
		assertEquals("新增菜单成功", call("/menu/doAddAction.do", "menu.name", "N1根", "categoryId", 1));
		Integer root = menus("N1根").get(0).getId();
		assertEquals("新增菜单成功", call("/menu/doAddAction.do", "menu.name", "N1类", "menu.type", "CATEGORY", "parentId", root));
		Integer category = menus("N1类").get(0).getId();
		assertEquals("新增菜单成功", call("/menu/doAddAction.do", "menu.name", "N1甲", "parentId", category, "moduleId", 1));
		assertEquals("新增菜单成功", call("/menu/doAddAction.do", "menu.name", "N1乙", "parentId", category, "moduleId", 2));
		Integer a = menus("N1甲").get(0).getId(), b = menus("N1乙").get(0).getId();

		newRequest();
		// Without an id the page lists menus with their category name. With a menu id it forwards
		// to the sub-list of that menu's children, in order of addition.
		executeAction("/menu/queryMenuPage.do");
		boolean listed = false;
		for (Object o : grid()) {
			listed |= ((Menu) o).getId().equals(root) && ((Menu) o).getCategoryName().equals("系统管理");
		}
		assertEquals(true, listed);
		newRequest();
		request.setParameter("id", category + "");
		executeAction("/menu/queryMenuPage.do");
		assertEquals("/WEB-INF/views/menu/subList.jsp", response.getForwardedUrl());
		assertEquals("N1甲", ((Menu) grid().get(0)).getName());
		assertEquals("N1乙", ((Menu) grid().get(1)).getName());

		// Moving a to module 3 changes its module name, which prepare-edit reports along with the
		// new title and the parent's name.
		assertEquals("编辑菜单成功", call("/menu/doEditAction.do", "id", a, "menu.name", "N1丙", "moduleId", 3));
		newRequest();
		request.setParameter("id", a + "");
		request.setParameter("categoryId", "1");
		executeAction("/menu/doPrepareEditAction.do");
		Menu edited = (Menu) request.getAttribute("menu");
		assertEquals("N1丙", edited.getTitle());
		assertEquals("菜单管理", edited.getModuleName());
		assertEquals("N1类", edited.getParentName());
		// the chosen category's modules are offered
		assertEquals(DaoFactory.getModuleDao().findSimpleModules(1).size(), ((List<?>) request.getAttribute("modules")).size());

		// Placing b before a puts it third among the N1 menus, after the root and the category
		// menu.
		assertEquals("排序成功", call("/menu/doSortMenu.do", "orderMenuId", b, "nextMenuId", a, "orderType", "before"));
		assertEquals("N1乙", menus("N1").get(2).getName());
		assertEquals("删除菜单成功", call("/menu/doDeleteAction.do", "id", b));
		// Three remain: the root, the category menu and a.
		assertEquals(3, menus("N1").size());

		// refusals
		assertEquals("存在子菜单不能删除", call("/menu/doDeleteAction.do", "id", category));
		assertEquals("无效的请求", call("/menu/doAddAction.do", "parentId", category));
		assertEquals("上级菜单不存在", call("/menu/doAddAction.do", "menu.name", "N1丁", "parentId", 999999, "moduleId", 1));
		assertEquals("模块不存在", call("/menu/doAddAction.do", "menu.name", "N1丁", "parentId", category, "moduleId", 999999));
		// Sorting a against its own parent is refused.
		assertEquals("排序失败", call("/menu/doSortMenu.do", "orderMenuId", a, "nextMenuId", category, "orderType", "after"));
		assertEquals("无效的请求", call("/menu/doEditAction.do", "id", 999999, "menu.name", "N1丁"));
		assertEquals(3, menus("N1").size());
	}
}
