/*
 * Exercises the admin-grant handlers by URL. `edit` replaces one admin's directly granted
 * functions within one module category. `view` reports a category's module tree with the ids
 * checked through roles and through direct grants. Every call starts with newRequest, so each
 * handler runs in its own Hibernate session. Results are read back through PermissionHelper or the
 * JSON answer. Ids such as category 1 and functions 2, 4, 5 and 6 are rows already in the database
 * the context loads.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.client.PermissionHelper;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.Role;
import com.dalvovik.dao.DaoFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class AdminFunctionActionTest extends AuthTestCase<AdminFunctionAction> {

	/**
	 * Adds an admin with a fixed password through the service, passing 1 and the given role ids;
	 * edit and view then read the id the service gave it.
	 */
	private Admin admin(String username, Integer... roles) {
		Admin admin = new Admin();
		admin.setUsername(username);
		admin.setPassword("pw45");
		ServiceCenter.getAdminService().doAddAdmin(admin, 1, roles);
		return admin;
	}

	private JSONObject edit(Admin admin, Object category, String... functions) throws Exception {
		newRequest();
		request.setParameter("admin", admin.getId() + "");
		request.setParameter("category", category + "");
		request.setParameter("function", functions);
		return json("/adminFunction/doEditAction.do");
	}

	/**
	 * Takes plain objects rather than entities, so unknown ids such as 999999 can be sent to reach
	 * the refusal messages.
	 */
	private JSONObject view(Object admin, Object category) throws Exception {
		newRequest();
		request.setParameter("admin", admin + "");
		request.setParameter("category", category + "");
		return json("/adminFunction/doViewAction.do");
	}

	@Test
	public void editSetsTheGrantsOfOneCategory() throws Exception {
		ModuleCategory category = new ModuleCategory();
		category.setName("t45cat");
		category.setParentId(0);
		DaoFactory.getModuleCategoryDao().save(category);
		Module module = new Module();
		module.setName("t45mod");
		module.setCategory(category);
		DaoFactory.getModuleDao().save(module);
		Function function = new Function();
		function.setCode("T45");
		function.setModule(module);
		DaoFactory.getFunctionDao().save(function);

		// The category built above holds only T45. Granting there first and then in category 1
		// shows that a grant to one category leaves the other's grants alone.
		Admin admin = admin("t45grant");
		assertEquals(1, edit(admin, category.getId(), function.getId() + "").getInt("status"));
		assertEquals(1, edit(admin, 1, "4", "5").getInt("status"));
		assertTrue(PermissionHelper.getFunctions(admin.getId(), "t45a").containsAll(Arrays.asList(4, 5, function.getId())));

		// Re-editing category 1 with only 5 drops 4, while T45 in the other category stays, so the
		// set is exactly {5, T45's id}.
		assertEquals(1, edit(admin, 1, "5").getInt("status"));
		assertEquals(new HashSet<Integer>(Arrays.asList(5, function.getId())),
				new HashSet<Integer>(PermissionHelper.getFunctions(admin.getId(), "t45b")));
		// The module set follows the remaining grants, here 5 and the new module.
		assertEquals(new HashSet<Integer>(Arrays.asList(5, module.getId())),
				new HashSet<Integer>(PermissionHelper.getModules(admin.getId(), "t45c")));
	}

	@Test
	public void viewListsModulesFunctionsAndCheckedIds() throws Exception {
		Role role = new Role();
		role.setName("t45view");
		ServiceCenter.getRoleService().doAddRole(role);
		// Gives the role function 2 in category 1 with an empty second list, so the admin below
		// holds 2 through its role and 4 and 6 directly.
		ServiceCenter.getRoleService().doEditRoleFunction(role.getId(), 1, Arrays.asList(2), new LinkedList<Integer>());
		Admin admin = admin("t45view", role.getId());
		edit(admin, 1, "4", "6");

		JSONObject answer = view(admin.getId(), 1);
		assertEquals(1, answer.getInt("categoryId"));
		// Role-granted and directly granted ids come back separately as comma-joined strings, "2"
		// and "4,6".
		assertEquals("2", answer.getString("checkedRoleFuns"));
		assertEquals("4,6", answer.getString("checkedAdminFuns"));
		JSONArray modules = answer.getJSONArray("modules");
		// Looks for the level-1 entry with id 3. The flat list must put a level-2 entry with id 3
		// right after it.
		int at = -1;
		for (int i = 0; i < modules.size(); i++) {
			if (modules.getJSONObject(i).getInt("treeLevel") == 1 && modules.getJSONObject(i).getInt("id") == 3) {
				at = i;
			}
		}
		assertEquals("菜单管理", modules.getJSONObject(at).getString("name"));
		assertEquals(2, modules.getJSONObject(at + 1).getInt("treeLevel"));
		assertEquals(3, modules.getJSONObject(at + 1).getInt("id"));

		// An unknown admin and an unknown category are refused with different messages; a valid
		// pair carries no message key at all.
		assertEquals("管理员不存在", view(999999, 1).getString("message"));
		assertEquals("无效的请求", view(admin.getId(), 999999).getString("message"));
		assertFalse(view(admin.getId(), 1).has("message"));
	}
}
