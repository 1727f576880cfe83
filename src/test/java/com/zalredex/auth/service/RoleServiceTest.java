/*
 * Checks that editing a role's rights for one module category adds, retypes and removes the role's
 * grants for that category's functions, while a grant in another category is left alone. The
 * helpers create functions under new modules and read the role's grants back as a
 * code-to-right-type map, so each assertion compares one string.
 */
package com.zalredex.auth.service;

import static org.junit.Assert.assertEquals;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.Role;
import com.zalredex.auth.vo.RoleFunction;
import com.dalvovik.dao.DaoFactory;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class RoleServiceTest extends AuthTestCase<Object> {

	/** A function in a new module of the category, which is saved first when new. */
	private Function function(ModuleCategory category, String code) {
		// A category is saved only while it has no id, so later calls reuse it, but each call
		// still adds a new module.
		if (category.getId() == null) {
			ServiceCenter.getModuleCategoryService().doAddRootModuleCategory(category);
		}
		Module module = new Module();
		module.setName("T" + code);
		ServiceCenter.getModuleService().doAddModule(category, module);
		Function function = new Function();
		function.setCode(code);
		ServiceCenter.getFunctionService().doAddFunction(module, function);
		return function;
	}

	/** The role's grants, function code to right type. */
	private Map<String, Integer> grants(Role role) {
		newRequest();
		// A TreeMap sorts by code, which keeps the toString order fixed, as in "{F1=1, F2=0,
		// G=0}".
		Map<String, Integer> grants = new TreeMap<String, Integer>();
		for (RoleFunction grant : DaoFactory.getRoleFunctionDao().findBy(role.getId(), null)) {
			grants.put(grant.getFunction().getCode(), grant.getRightType());
		}
		return grants;
	}

	@Test
	public void editingRoleRightsAddsChangesAndRemovesGrantsOfTheCategoryOnly() {
		ModuleCategory category = new ModuleCategory(), other = new ModuleCategory();
		Integer f1 = function(category, "F1").getId(), f2 = function(category, "F2").getId(), f3 = function(category, "F3").getId();
		Integer g = function(other, "G").getId();
		Role role = new Role();
		role.setName("T角色");
		ServiceCenter.getRoleService().doAddRole(role);
		RoleService service = ServiceCenter.getRoleService();

		// G is granted first, so the later edits of the first category can be checked to leave it.
		service.doEditRoleFunction(role.getId(), other.getId(), Arrays.asList(g), Arrays.<Integer> asList());
		// As the assertion shows, F1 is in both lists and gets right type 1, while F2 is only in
		// the first list and gets 0.
		service.doEditRoleFunction(role.getId(), category.getId(), Arrays.asList(f1, f2), Arrays.asList(f1));
		assertEquals("{F1=1, F2=0, G=0}", grants(role).toString());

		// F1 is dropped because it is not listed, F2 moves up to 1 and F3 is added at 0.
		service.doEditRoleFunction(role.getId(), category.getId(), Arrays.asList(f2, f3), Arrays.asList(f2));
		assertEquals("{F2=1, F3=0, G=0}", grants(role).toString());
		// Empty lists clear every grant in the category, and only G remains.
		service.doEditRoleFunction(role.getId(), category.getId(), Arrays.<Integer> asList(), Arrays.<Integer> asList());
		assertEquals("{G=0}", grants(role).toString());
	}
}
