/*
 * Checks the menus that /main.do puts on the request for the logged-in admin. Without a login
 * cookie the action returns login and redirects to the login page. The administrator with id 1
 * sees menus 1 through 7. Another admin sees under root menu 1 only leaves whose modules it
 * reaches through its role or direct grants.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Menu;
import com.zalredex.auth.vo.Role;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class MainActionTest extends AuthTestCase<MainAction> {

	/**
	 * Asserts success on every call, so it may only run once a login cookie is on the request.
	 */
	private List<Menu> menus() throws Exception {
		newRequest();
		assertEquals("success", getActionProxy("/main.do").execute());
		return (List<Menu>) request.getAttribute("menus");
	}

	/**
	 * Returns null when menu 1 is absent, which would make the caller fail on getChilds.
	 */
	private static Menu root(List<Menu> menus) {
		for (Menu menu : menus) {
			if (menu.getId().intValue() == 1) {
				return menu;
			}
		}
		return null;
	}

	@Test
	public void administratorSeesEveryMenu() throws Exception {
		assertEquals("login", getActionProxy("/main.do").execute());
		assertEquals("/Login.jsp", response.getRedirectedUrl());

		login(ServiceCenter.getAdminService().queryAdminById(1));
		List<Integer> ids = new LinkedList<Integer>();
		for (Menu menu : menus()) {
			ids.add(menu.getId());
		}
		assertTrue(ids.containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
		assertEquals("/WEB-INF/views/main.jsp", response.getForwardedUrl());
	}

	@Test
	public void otherAdminSeesOnlyTheMenusOfItsRolesAndGrants() throws Exception {
		Role role = new Role();
		role.setName("t45main");
		ServiceCenter.getRoleService().doAddRole(role);
		// The role gets function 2 in category 1 and the admin gets function 4 directly below; the
		// leaves under root must then point only at modules 2 and 4.
		ServiceCenter.getRoleService().doEditRoleFunction(role.getId(), 1, Arrays.asList(2), new LinkedList<Integer>());
		Admin admin = new Admin();
		admin.setUsername("t45main");
		admin.setPassword("pw45");
		ServiceCenter.getAdminService().doAddAdmin(admin, 1, new Integer[] { role.getId() });
		newRequest();
		request.setParameter("admin", admin.getId() + "");
		request.setParameter("category", "1");
		request.setParameter("function", "4");
		assertEquals(1, json("/adminFunction/doEditAction.do").getInt("status"));

		newRequest();
		login(admin);
		List<Integer> leaves = new LinkedList<Integer>();
		for (Menu menu : root(menus()).getChilds()) {
			assertTrue(menu.isLeafMenu() && Arrays.asList(2, 4).contains(menu.getModule().getId()));
			leaves.add(menu.getId());
		}
		// Menus 3 and 5 must be among those leaves.
		assertTrue(leaves.containsAll(Arrays.asList(3, 5)));
	}
}
