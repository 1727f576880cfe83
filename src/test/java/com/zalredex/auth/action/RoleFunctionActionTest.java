/*
 * Tests the handlers that grant a role view and manage rights on the functions of one module
 * category. setUp builds a category, its modules and functions through the services, plus a role
 * of the same name, and leaves category and role in fields that edit and view then use, so setUp
 * must run before either of them. edit sends visRight and manageRight as comma-separated function
 * ids. view returns the rights tree keyed by node name, where each right reads "checked", null or
 * "".
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.bean.SimpleRoleFun;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.Role;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RoleFunctionActionTest extends AuthTestCase<RoleFunctionAction> {

	/**
	 * Set by setUp; edit and view send its id as categoryId.
	 */
	private ModuleCategory category;
	private Role role;

	/** A category with modules of the given function names, and a role; returns the functions' ids. */
	private Map<String, Integer> setUp(String name, String[][] modules) {
		category = new ModuleCategory();
		category.setName(name);
		ServiceCenter.getModuleCategoryService().doAddRootModuleCategory(category);
		Map<String, Integer> ids = new HashMap<String, Integer>();
		for (String[] functions : modules) {
			Module module = new Module();
			module.setName(functions[0]);
			ServiceCenter.getModuleService().doAddModule(category, module);
			for (int i = 1; i < functions.length; i++) {
				Function function = new Function();
				function.setCode(functions[i]);
				function.setName(functions[i]);
				ServiceCenter.getFunctionService().doAddFunction(module, function);
				ids.put(functions[i], function.getId());
			}
		}
		role = new Role();
		role.setName(name);
		ServiceCenter.getRoleService().doAddRole(role);
		return ids;
	}

	/**
	 * roleId is an Object so that a number which is no role's id can be sent, as in the refusal
	 * case.
	 */
	private String edit(Object roleId, String visRight, String manageRight) throws Exception {
		newRequest();
		request.setParameter("roleId", roleId + "");
		request.setParameter("categoryId", category.getId() + "");
		request.setParameter("visRight", visRight);
		request.setParameter("manageRight", manageRight);
		return json("/roleFunction/doEditAction.do").getString("message");
	}

	/** The tree of the role's rights in the category, by node name. */
	private Map<String, SimpleRoleFun> view() throws Exception {
		newRequest();
		request.setParameter("roleId", role.getId() + "");
		request.setParameter("categoryId", category.getId() + "");
		executeAction("/roleFunction/doViewAction.do");
		Map<String, SimpleRoleFun> nodes = new HashMap<String, SimpleRoleFun>();
		for (Object o : ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult()) {
			// Rows are keyed by name, so two nodes with the same name would collapse into one; the
			// setups use distinct names.
			nodes.put(((SimpleRoleFun) o).getName(), (SimpleRoleFun) o);
		}
		return nodes;
	}

	@Test
	public void roleRightsAreViewedAndEdited() throws Exception {
		Map<String, Integer> f = setUp("RF1分类", new String[][] { { "RF1模块", "RF1查看", "RF1修改" } });
		// The first request, sent with no parameters, still renders the view and sets the "combox"
		// attribute.
		executeAction("/roleFunction/doViewAction.do");
		assertNotNull(request.getAttribute("combox"));

		// Grants view on both functions and manage only on RF1修改.
		assertEquals("修改角色权限成功", edit(role.getId(), f.get("RF1查看") + "," + f.get("RF1修改"), f.get("RF1修改") + ""));
		Map<String, SimpleRoleFun> tree = view();
		// Four nodes: the category, its module and the module's two functions.
		assertEquals(4, tree.size());
		assertEquals(Integer.valueOf(0), tree.get("RF1分类").getTreeLevel());
		assertEquals("checked", tree.get("RF1查看").getVisRight());
		// A right that was not granted reads null on a function row, not "".
		assertNull(tree.get("RF1查看").getManageRight());
		assertEquals("checked", tree.get("RF1修改").getManageRight());

		// refusal: an unknown role
		assertEquals("无效的请求", edit(999999, "", ""));
	}

	@Test
	public void aModuleOrCategoryIsCheckedOnlyWhenAllItsFunctionsAre() throws Exception {
		Map<String, Integer> f = setUp("RF2分类", new String[][] { { "RF2甲", "RF2甲1", "RF2甲2" }, { "RF2乙", "RF2乙1" } });
		// View goes to both of 甲's functions; manage goes to 甲1 and to 乙's only function, 乙1,
		// which is sent no view right.
		edit(role.getId(), f.get("RF2甲1") + "," + f.get("RF2甲2"), f.get("RF2甲1") + "," + f.get("RF2乙1"));
		Map<String, SimpleRoleFun> tree = view();
		assertEquals("checked", tree.get("RF2甲").getVisRight());
		// Only 甲1 holds manage, so module 甲 reads null for manage.
		assertNull(tree.get("RF2甲").getManageRight());
		assertEquals("checked", tree.get("RF2乙").getManageRight());
		// The category reads checked for view although 乙1 was sent no view right; the second edit
		// shows 乙 checked for view from its manage right alone, so in these results a manage right
		// also counts as view.
		assertEquals("checked", tree.get("RF2分类").getVisRight());
		// A partly held right reads "" on the category, whereas a module reads null; here 甲2 lacks
		// manage.
		assertEquals("", tree.get("RF2分类").getManageRight());

		// View is kept only for 甲1, and the manage grants stay as before.
		edit(role.getId(), f.get("RF2甲1") + "", f.get("RF2甲1") + "," + f.get("RF2乙1"));
		tree = view();
		// 甲2 has lost view, so module 甲 no longer reads checked.
		assertNull(tree.get("RF2甲").getVisRight());
		assertEquals("checked", tree.get("RF2乙").getVisRight());
		// With 甲2 holding neither right, the category's view drops to "".
		assertEquals("", tree.get("RF2分类").getVisRight());
	}
}
