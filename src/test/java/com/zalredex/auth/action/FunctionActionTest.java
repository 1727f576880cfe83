/*
 * Tests the function handlers of one module: add, list, view, edit and delete, plus the per-role
 * switch behind setFunction.do. `module` builds a fresh root category and a module in it through
 * the services. `add` posts a function with a fixed permission document, and `list` reads the grid
 * that doListAction.do leaves in the request. Each helper starts its own request, so every handler
 * runs in a new Hibernate session and sees what earlier ones stored.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.bean.SimpleFunction;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.Role;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import org.junit.Test;

public class FunctionActionTest extends AuthTestCase<FunctionAction> {

	/**
	 * Each call makes its own root category named after the module, so modules of different tests
	 * never share a category.
	 */
	private Module module(String name) {
		ModuleCategory category = new ModuleCategory();
		category.setName(name + "类");
		ServiceCenter.getModuleCategoryService().doAddRootModuleCategory(category);
		Module module = new Module();
		module.setName(name);
		ServiceCenter.getModuleService().doAddModule(category, module);
		return module;
	}

	private JSONObject add(Module module, String code, String name) throws Exception {
		newRequest();
		request.setParameter("moduleId", module.getId() + "");
		request.setParameter("function.code", code);
		request.setParameter("function.name", name);
		// The permission is a pages document with one location; its content is not checked here.
		request.setParameter("function.permission", "<pages><page><location>/f.do</location></page></pages>");
		return json("/function/doAddAction.do");
	}

	private List<?> list(Module module) throws Exception {
		newRequest();
		request.setParameter("moduleId", module.getId() + "");
		executeAction("/function/doListAction.do");
		return ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult();
	}

	@Test
	public void functionsAreAddedListedEditedAndDeleted() throws Exception {
		Module module = module("F1模块");
		assertEquals("新增模块功能成功", add(module, "ADD", "F1新增").getString("message"));
		assertEquals("新增模块功能成功", add(module, "DEL", "F1删除").getString("message"));
		List<?> functions = list(module);
		assertEquals(2, functions.size());
		// The first listed entry is F1新增, as the view below confirms, and the second is F1删除.
		Integer a = ((SimpleFunction) functions.get(0)).getId(), b = ((SimpleFunction) functions.get(1)).getId();
		assertEquals("F1删除", ((SimpleFunction) functions.get(1)).getName());

		newRequest();
		request.setParameter("id", a + "");
		JSONObject view = json("/function/doViewAction.do");
		assertEquals("F1新增", view.getString("name"));
		assertEquals("F1模块", view.getString("moduleName"));

		newRequest();
		request.setParameter("id", b + "");
		request.setParameter("function.name", "F1移除");
		// After this edit b is listed first, ahead of a.
		request.setParameter("function.orderIndex", "5");
		assertEquals("编辑模块功能成功", json("/function/doEditAction.do").getString("message"));
		assertEquals("F1移除", ((SimpleFunction) list(module).get(0)).getName());

		// refusals: a duplicate code, an unknown function, a missing function
		JSONObject duplicate = add(module, "ADD", "F1重复");
		assertEquals(0, duplicate.getInt("status"));
		assertEquals("该模块下已存在相同编码的功能", duplicate.getString("message"));
		newRequest();
		request.setParameter("id", "999999");
		request.setParameter("function.name", "F1无");
		assertEquals("功能不存在", json("/function/doEditAction.do").getString("message"));
		// Only moduleId is sent, with no code or name, which is refused as invalid.
		newRequest();
		request.setParameter("moduleId", module.getId() + "");
		assertEquals("无效的请求", json("/function/doAddAction.do").getString("message"));

		// an unknown id among them: nothing is deleted and the answer says so
		newRequest();
		request.setParameter("funIds", a + ",999999");
		assertEquals("功能不存在", json("/function/doDeleteAction.do").getString("message"));
		// Both functions remain, so a delete with one unknown id removes neither.
		assertEquals(2, list(module).size());

		newRequest();
		request.setParameter("funIds", a + "," + b);
		assertEquals("删除模块功能成功", json("/function/doDeleteAction.do").getString("message"));
		assertTrue(list(module).isEmpty());
	}

	@Test
	public void roleRightsAreSetOneFunctionAtATime() throws Exception {
		Module module = module("F2模块");
		add(module, "VIEW", "F2查看");
		Integer f = ((SimpleFunction) list(module).get(0)).getId();
		Role role = new Role();
		role.setName("F2角色");
		ServiceCenter.getRoleService().doAddRole(role);

		// Flag 0 grants the function to the role and flag 1 takes it away, as the check on the
		// functions set after each pass shows.
		for (int flag = 0; flag < 2; flag++) {
			newRequest();
			request.setParameter("id", f + "");
			request.setParameter("roleId", role.getId() + "");
			request.setParameter("flag", flag + "");
			assertEquals(1, json("/function/setFunction.do").getInt("status"));

			newRequest();
			request.setParameter("id", role.getId() + "");
			executeAction("/function/viewRoleFunction.do");
			assertEquals(flag == 0, ((Set<?>) request.getAttribute("functions")).contains(f));
			boolean listed = false;
			// The function appears in the category tree on both passes; only the functions set
			// reflects whether it is granted.
			for (ModuleCategory category : (List<ModuleCategory>) request.getAttribute("categorys")) {
				for (Module m : category.getModules()) {
					for (Function function : m.getFunctions()) {
						listed |= function.getId().equals(f);
					}
				}
			}
			assertTrue(listed);
		}
	}
}
