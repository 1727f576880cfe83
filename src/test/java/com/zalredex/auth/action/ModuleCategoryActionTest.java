/*
 * Drives the module category handlers the way a browser would. Each step starts a new request,
 * sets parameters, and then either reads the JSON answer through json or runs a page action
 * through executeAction, whose rows are then taken from the grid map stored in the request. The
 * query helper turns a name search into the rows the list page shows. The tests therefore check
 * adds, edits, deletes and tree paths by what that search returns, and each test gives its
 * categories their own prefix (C1, C2) so counts by prefix stay local to it.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import java.util.List;

import org.junit.Test;

public class ModuleCategoryActionTest extends AuthTestCase<ModuleCategoryAction> {

	/** The categories whose names hold the text. */
	private List<?> query(String name) throws Exception {
		newRequest();
		request.setParameter("name", name);
		executeAction("/moduleCategory/queryModuleCategory.do");
		// The rows are taken from the map under GRID_ZALREDEX_MAP, entry GRID_ZALREDEX_PAGE;
		// getResult gives only the rows of the current page, not the total count.
		return ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult();
	}

	@Test
	public void addedCategoryShowsInTheList() throws Exception {
		// Uses the request the test begins with, so no newRequest is called before the first add.
		request.setParameter("name", "报表");
		request.setParameter("description", "报表模块");
		// Status 1 is the success answer; the missing-name case further down shows status 0 for a
		// refusal.
		assertEquals(1, json("/moduleCategory/doAddAction.do").getInt("status"));

		newRequest();
		request.setParameter("name", "报表");
		executeAction("/moduleCategory/queryModuleCategory.do");
		// The query handler forwards to its JSP instead of answering JSON, which is why its rows
		// are read from request attributes and not from the response body.
		assertEquals("/WEB-INF/views/moduleCategory/queryModuleCategory.jsp", response.getForwardedUrl());
		PageUtil<?> page = (PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE");
		assertEquals(1, page.getTotalCount());
		assertTrue(((ModuleCategory) page.getResult().get(0)).getDescription().equals("报表模块"));
	}

	@Test
	public void categoriesAreEditedAsAJsonArrayAndDeleted() throws Exception {
		for (String name : new String[] { "C1甲", "C1乙" }) {
			newRequest();
			request.setParameter("name", name);
			json("/moduleCategory/doAddAction.do");
		}
		// Ids are read back through the name search, because the add answer is only checked for
		// its status.
		Integer a = ((ModuleCategory) query("C1甲").get(0)).getId(), b = ((ModuleCategory) query("C1乙").get(0)).getId();

		newRequest();
		// The edit handler takes every change in one jsonData array, one object per category keyed
		// by id; the second object leaves out description.
		request.setParameter("jsonData", "[{\"id\":" + a + ",\"name\":\"C1丙\",\"description\":\"丙\"},{\"id\":" + b + ",\"name\":\"C1丁\"}]");
		assertEquals("修改模块分类成功", json("/moduleCategory/doEditAction.do").getString("message"));
		assertEquals("丙", ((ModuleCategory) query("C1丙").get(0)).getDescription());
		assertEquals(1, query("C1丁").size());

		newRequest();
		request.setParameter("id", b + "");
		assertEquals("删除模块分类成功", json("/moduleCategory/doDeleteAction.do").getString("message"));
		// After b is deleted, only a, now named C1丙, matches the C1 prefix.
		assertEquals(1, query("C1").size());

		// refusals: a category with children, a missing id, a missing name
		ModuleCategory child = new ModuleCategory();
		child.setName("C1子");
		// The child is added through the service rather than a handler, to give category a a child
		// so the delete below is refused.
		ServiceCenter.getModuleCategoryService().doAddChildModuleCategory((ModuleCategory) query("C1丙").get(0), child);
		newRequest();
		request.setParameter("id", a + "");
		assertEquals("该模块分类下存在子分类，不能删除", json("/moduleCategory/doDeleteAction.do").getString("message"));
		newRequest();
		// A delete with no id parameter at all is refused with the invalid-request message.
		assertEquals("无效的请求", json("/moduleCategory/doDeleteAction.do").getString("message"));
		newRequest();
		assertEquals(0, json("/moduleCategory/doAddAction.do").getInt("status"));
		// The two rows are a and its child C1子; none of the refused calls added or removed
		// anything.
		assertEquals(2, query("C1").size());
	}

	@Test
	public void aChildTreeStartsWithItsRootId() throws Exception {
		request.setParameter("name", "C2根");
		json("/moduleCategory/doAddAction.do");
		ModuleCategory root = (ModuleCategory) query("C2根").get(0), child = new ModuleCategory();
		child.setName("C2子");
		ServiceCenter.getModuleCategoryService().doAddChildModuleCategory(root, child);
		// A child's tree path is its root's id, a hyphen and its own id; for example, root 5 and
		// child 9 give "5-9".
		assertEquals(root.getId() + "-" + child.getId(), ((ModuleCategory) query("C2子").get(0)).getTree());
	}
}
