/*
 * Runs the PermissionManager check the way a servlet filter would, against modules and functions
 * created through the module and function handlers. addModule makes a module in category 1 with an
 * entry URL and one VIEW function, whose permission XML can list extra pages. allowed builds a
 * fresh mock request for an admin, runs doFilter, asserts that a refusal redirects to
 * Environment.NO_PERMISSION_URL while a pass does not, and reports whether the chain was called.
 * The Hibernate session is closed before the checks and reopened in finally.
 */
package com.zalredex.auth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.action.ModuleAction;
import com.zalredex.auth.common.Environment;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.Role;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.TimeCacheManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class PermissionManagerTest extends AuthTestCase<ModuleAction> {

	/** Adds a module of category 1 and its function VIEW through the handlers; gives the function's id. */
	private Integer addModule(String name, String entryURL, String permission) throws Exception {
		newRequest();
		request.setParameter("categoryId", "1");
		request.setParameter("module.name", name);
		request.setParameter("module.entryURL", entryURL);
		assertEquals(1, json("/module/doAddAction.do").getInt("status"));
		// The new module's id is looked up by name through an HQL query, because the add answer is
		// only checked for its status.
		Integer moduleId = ((Module) DaoFactory.getModuleDao().find("from Module where name=?", new Object[] { name }).get(0)).getId();
		newRequest();
		request.setParameter("moduleId", moduleId + "");
		request.setParameter("function.code", "VIEW");
		request.setParameter("function.name", name);
		request.setParameter("function.permission", permission);
		assertEquals(1, json("/function/doAddAction.do").getInt("status"));
		// The function's id is found by its module id and the code VIEW.
		return DaoFactory.getFunctionDao().findByCode(moduleId, "VIEW").getId();
	}

	/** The filter README.md shows. */
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		// A pass hands the request on down the chain; any other result redirects.
		if (new PermissionManager(request, response).hasPermission()) {
			chain.doFilter(req, resp);  // AuthPageContext is left in the request
		} else {
			response.sendRedirect(Environment.NO_PERMISSION_URL);
		}
	}

	/** Runs that filter on a request of this admin to uri with an optional parameter. */
	private boolean allowed(Admin admin, String uri, String... param) throws Exception {
		// Each check gets a new mock request and response so that one check's redirect cannot show
		// in the next. The request field is replaced, so after the checks it holds the last
		// check's request.
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		login(admin);
		request.setRequestURI(uri);
		if (param.length > 0) {
			request.setParameter(param[0], param[1]);
		}
		MockFilterChain chain = new MockFilterChain();
		doFilter(request, response, chain);
		// MockFilterChain records the request only when doFilter passed it on. A null there means
		// a refusal, which must come with the redirect, and a pass must come with no redirect.
		assertEquals(chain.getRequest() == null ? Environment.NO_PERMISSION_URL : null, response.getRedirectedUrl());
		return chain.getRequest() != null;
	}

	@Test
	public void pageRequestsAreCheckedAgainstTheRoleGrants() throws Exception {
		Integer function = addModule("t7模块A", "/t7/a.do?kind=1",
				"<pages><page><location>/t7/f.do</location><param name=\"x\" value=\"1\"/></page></pages>");
		addModule("t7模块B", "/t7/b.do", "");
		addModule("t7模块C", "", ""); // a module without an entry URL
		Role role = new Role();
		role.setName("t7角色");
		ServiceCenter.getRoleService().doAddRole(role);
		// Grants the role only module A's function, in the first list, with the second list empty.
		ServiceCenter.getRoleService().doEditRoleFunction(role.getId(), 1, Arrays.asList(function),
				Collections.<Integer> emptyList());
		Admin admin = new Admin();
		admin.setUsername("t7admin");
		admin.setPassword("t7pass");
		admin.setName("t7");
		ServiceCenter.getAdminService().doAddAdmin(admin, 1, new Integer[] { role.getId() });
		// Admin 1 serves as root; the first check lets it into module B, which no role shown here
		// grants it.
		Admin root = DaoFactory.getAdminDao().findById(1);

		// another web app's filter runs outside any Hibernate session
		closeSession();
		try {
			TimeCacheManager.getCache(PermissionConfigCache.class).setTime(null);
			assertTrue(allowed(root, "/t7/b.do"));
			// Module A's entry URL carries kind=1, yet the bare path is let in.
			assertTrue(allowed(admin, "/t7/a.do"));
			// Module B's entry URL is known but not granted to this admin, so the request is
			// refused.
			assertFalse(allowed(admin, "/t7/b.do"));
			assertTrue(allowed(admin, "/t7/a.do", "kind", "1"));
			// A request that does send kind must match the value 1 in the entry URL.
			assertFalse(allowed(admin, "/t7/a.do", "kind", "2"));
			// The extra page f.do requires x=1, so x=2 is refused.
			assertFalse(allowed(admin, "/t7/f.do", "x", "2"));
			// A URL that no module or page lists is let through.
			assertTrue(allowed(admin, "/t7/nowhere.do"));
			assertTrue(allowed(admin, "/t7/f.do", "x", "1"));
			// The context comes from the last check's request, the f.do one, and names module A,
			// whose function lists that page.
			AuthPageContext context = (AuthPageContext) request.getAttribute(Environment.ATTRI_NAME_PAGE_CONTEXT);
			assertEquals("t7模块A", context.getModule().getName());
			assertEquals(function, context.getFunctions().get(0).getId());
			// the admin's grants stay cached for the latest login only
			int cached = 0;
			// Counts the cached permission keys that begin with the admin's id and an underscore;
			// exactly one is expected although the admin logged in for every check.
			for (String key : PermissionHelper.permissions.keySet()) {
				cached += key.startsWith(admin.getId() + "_") ? 1 : 0;
			}
			assertEquals(1, cached);
		} finally {
			// Reopened in finally so that later tests get a session even when an assertion fails.
			openSession();
		}
	}
}
