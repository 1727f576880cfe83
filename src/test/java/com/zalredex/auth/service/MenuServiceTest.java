/*
 * Tests how the menu service orders the menu tree and which menus an admin is shown. add creates
 * each menu in a request of its own and finds its id by name; menus filters findAllMenus by name
 * prefix and keeps its order, which the tests compare as the tree's depth-first order. sort moves
 * one menu before or after another through doSortMenu and wraps the call in new requests. The last
 * test grants a role only some modules and compares what that admin and admin 1 each see.
 */
package com.zalredex.auth.service;

import static org.junit.Assert.assertEquals;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Menu;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.Role;
import com.dalvovik.dao.DaoFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MenuServiceTest extends AuthTestCase<Object> {

	/** Adds a menu in a request of its own; a null module makes a category menu. */
	private Integer add(Integer parentId, String name, Integer moduleId) {
		newRequest();
		Menu menu = new Menu();
		menu.setName(name);
		// No module gives a category menu; a module id gives a leaf menu.
		menu.setType(moduleId == null ? Menu.CATEGORY_MENU : Menu.LEAF_MENU);
		ServiceCenter.getMenuService().doAddMenu(parentId, menu, moduleId, null);
		// Takes the first menu in menu order whose name starts with name, so it relies on no other
		// existing menu's name starting with the new one's name.
		return menus(name).get(0).getId();
	}

	/** The menus whose names start with the prefix, in menu order. */
	private List<Menu> menus(String prefix) {
		List<Menu> menus = new ArrayList<Menu>();
		for (Menu menu : DaoFactory.getMenuDao().findAllMenus()) {
			if (menu.getName().startsWith(prefix)) {
				menus.add(menu);
			}
		}
		return menus;
	}

	private static String names(List<Menu> menus) {
		List<String> names = new ArrayList<String>();
		for (Menu menu : menus) {
			names.add(menu.getName());
		}
		return names.toString();
	}

	private void sort(Integer menu, Integer next, String type) {
		newRequest();
		ServiceCenter.getMenuService().doSortMenu(menu, next, type);
		newRequest();
	}

	@Test
	public void menuOrderFollowsTheTreeAfterAnAddAndASort() {
		// A parent id of 0 makes a root menu.
		Integer root = add(0, "S1根", null);
		Integer a = add(root, "S1甲", null);
		Integer b = add(root, "S1乙", null);
		add(a, "S1甲子", 1);
		add(a, "S1甲丑", 2);
		assertEquals(root, menus("S1").get(1).getParentId());
		// A menu's children follow it before its next sibling: 甲's children sit between 甲 and 乙.
		assertEquals("[S1根, S1甲, S1甲子, S1甲丑, S1乙]", names(menus("S1")));
		// a new root comes after every other menu
		add(0, "S1末", null);
		List<Menu> all = DaoFactory.getMenuDao().findAllMenus();
		assertEquals("S1末", all.get(all.size() - 1).getName());

		// Moves 乙 before 甲; 甲 carries its two children along beneath it.
		sort(b, a, "before");
		assertEquals("[S1根, S1乙, S1甲, S1甲子, S1甲丑, S1末]", names(menus("S1")));
		sort(b, a, "after");
		// getChilds gives a menu's direct children in menu order.
		assertEquals("[S1甲, S1乙]", names(DaoFactory.getMenuDao().getChilds(root)));
		assertEquals("[S1根, S1甲, S1甲子, S1甲丑, S1乙, S1末]", names(menus("S1")));
		// Leaves can be sorted too: 甲丑 moves before its sibling 甲子.
		sort(menus("S1甲丑").get(0).getId(), menus("S1甲子").get(0).getId(), "before");
		assertEquals("[S1甲丑, S1甲子]", names(DaoFactory.getMenuDao().getChilds(a)));
	}

	@Test
	public void aSiblingWhoseIdExtendsTheMenuIdKeepsItsChildren() {
		Integer root = add(0, "S3根", null);
		Integer a = add(root, "S3甲", null);
		// the next sibling gets id a0, e.g. 70 after 7
		DaoFactory.getMenuDao().getSimpleJdbcDaoTemp().execute("ALTER TABLE menu ALTER COLUMN ID RESTART WITH " + a * 10);
		Integer b = add(root, "S3乙", null);
		add(b, "S3乙子", null);
		add(a, "S3甲子", null);
		Integer c = add(root, "S3丙", null);
		assertEquals("[S3根, S3甲, S3甲子, S3乙, S3乙子, S3丙]", names(menus("S3")));
		// Moving 甲 after 丙 carries only 甲子 with it; 乙子, whose parent's id begins with 甲's digits,
		// stays under 乙.
		sort(a, c, "after");
		assertEquals("[S3根, S3乙, S3乙子, S3丙, S3甲, S3甲子]", names(menus("S3")));
	}

	@Test
	public void anAdminSeesOnlyTheMenusOfItsModulesWithSingleCategoriesFolded() {
		ModuleCategory category = new ModuleCategory();
		category.setName("S2分类");
		ServiceCenter.getModuleCategoryService().doAddRootModuleCategory(category);
		Integer[] modules = new Integer[3];
		List<Integer> granted = new ArrayList<Integer>();
		// Each module gets one VIEW function, and only the first two functions are granted.
		for (int i = 0; i < 3; i++) {
			Module module = new Module();
			module.setName("S2模块" + i);
			ServiceCenter.getModuleService().doAddModule(category, module);
			modules[i] = module.getId();
			Function function = new Function();
			function.setCode("VIEW");
			ServiceCenter.getFunctionService().doAddFunction(module, function);
			if (i < 2) {
				granted.add(function.getId());
			}
		}
		Role role = new Role();
		role.setName("S2角色");
		ServiceCenter.getRoleService().doAddRole(role);
		// The role gets view on modules 0 and 1 in the new category, with no manage rights.
		ServiceCenter.getRoleService().doEditRoleFunction(role.getId(), category.getId(), granted, new ArrayList<Integer>());
		Admin admin = new Admin();
		admin.setUsername("s2admin");
		admin.setPassword("secret");
		ServiceCenter.getAdminService().addAdmin(admin);
		ServiceCenter.getRoleService().doAddRoleAdmin(1, role.getId(), new ArrayList<Integer>(Arrays.asList(admin.getId())));

		Integer root = add(0, "S2根", null);
		Integer shown = add(root, "S2类", null);
		Integer hidden = add(root, "S2类2", null);
		// Both granted modules sit under S2类, and the ungranted one sits alone under S2类2.
		add(shown, "S2甲", modules[0]);
		add(shown, "S2乙", modules[1]);
		add(hidden, "S2丙", modules[2]);

		newRequest();
		List<Menu> roots = new ArrayList<Menu>();
		// The answer holds menus of every level, so the roots are picked out with isRootMenu.
		for (Menu menu : ServiceCenter.getMenuService().getMenusByAdmin(admin)) {
			if (menu.isRootMenu()) {
				roots.add(menu);
			}
		}
		// no leaf of the first data's root is granted; the one category left is folded into the root
		assertEquals("[S2根]", names(roots));
		// S2类2 has no granted leaf and is dropped, leaving S2类 as the root's only child; its
		// leaves are shown directly under S2根.
		assertEquals("[S2甲, S2乙]", names(roots.get(0).getChilds()));

		newRequest();
		// Admin 1 sees both categories under S2根, with neither dropped nor folded.
		for (Menu menu : ServiceCenter.getMenuService().getMenusByAdmin(ServiceCenter.getAdminService().queryAdminById(1))) {
			if (menu.getId().equals(root)) {
				assertEquals("[S2类, S2类2]", names(menu.getChilds()));
			}
		}
	}
}
