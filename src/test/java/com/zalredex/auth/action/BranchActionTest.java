/*
 * Drives the branch handlers by URL: add, edit from a JSON array, sort against a sibling, delete
 * and list. Each helper opens a new request. The names and id helpers read the grid that
 * queryBranch.do leaves in the GRID_ZALREDEX_MAP request attribute, so the tests see the stored
 * order rather than the order of their own calls. Name prefixes such as B1, B2 and B3 keep each
 * test's branches apart in the shared list.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Branch;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;

public class BranchActionTest extends AuthTestCase<BranchAction> {

	/**
	 * A null parentId leaves the parameter out entirely, which the test below expects to be
	 * refused as an invalid request.
	 */
	private JSONObject add(Object parentId, String name) throws Exception {
		newRequest();
		if (parentId != null) {
			request.setParameter("parentId", parentId + "");
		}
		request.setParameter("name", name);
		request.setParameter("memo", "备注");
		return json("/branch/doAddBranch.do");
	}

	/**
	 * `order` is the branch moved and `next` the one it is placed against; `type` is "before" or
	 * "after" as used below.
	 */
	private JSONObject sort(Integer order, Integer next, String type) throws Exception {
		newRequest();
		request.setParameter("orderBranchId", order + "");
		request.setParameter("nextBranchId", next + "");
		request.setParameter("orderType", type);
		return json("/branch/doSortBranch.do");
	}

	/** The names of the branches listed whose names start with the prefix, in list order. */
	private List<String> names(String prefix) throws Exception {
		newRequest();
		executeAction("/branch/queryBranch.do");
		List<String> names = new ArrayList<String>();
		for (Object o : ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult()) {
			if (((Branch) o).getName().startsWith(prefix)) {
				names.add(((Branch) o).getName());
			}
		}
		return names;
	}

	/**
	 * Returns null when no listed branch has exactly this name; a duplicate name yields the first
	 * one in list order.
	 */
	private Integer id(String name) throws Exception {
		newRequest();
		executeAction("/branch/queryBranch.do");
		for (Object o : ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult()) {
			if (((Branch) o).getName().equals(name)) {
				return ((Branch) o).getId();
			}
		}
		return null;
	}

	@Test
	public void branchesAreAddedEditedSortedAndDeleted() throws Exception {
		assertEquals(1, add(1, "B1甲").getInt("status"));
		assertEquals(1, add(1, "B1乙").getInt("status"));
		assertEquals("[B1甲, B1乙]", names("B1").toString());
		Integer a = id("B1甲"), b = id("B1乙");

		newRequest();
		// jsonData edits several branches in one call; the second entry carries no memo.
		request.setParameter("jsonData", "[{\"id\":" + a + ",\"name\":\"B1丙\",\"memo\":\"新\"},{\"id\":" + b + ",\"name\":\"B1丁\"}]");
		assertEquals("修改组织信息成功", json("/branch/doEditBranch.do").getString("message"));
		assertEquals("[B1丙, B1丁]", names("B1").toString());

		// Placing b before a reverses the listed order.
		assertEquals(1, sort(b, a, "before").getInt("status"));
		assertEquals("[B1丁, B1丙]", names("B1").toString());

		newRequest();
		request.setParameter("ids", a + "");
		assertEquals(1, json("/branch/doDeleteBranch.do").getInt("status"));
		assertEquals("[B1丁]", names("B1").toString());

		// Refusals: a missing parent, an unknown parent, a sort with no target or type, and a
		// delete with no ids. The final count shows none of them changed anything.
		JSONObject refused = add(null, "B1戊");
		assertEquals(0, refused.getInt("status"));
		assertEquals("无效的请求", refused.getString("message"));
		assertEquals("上级机构不存在", add(999999, "B1戊").getString("message"));
		newRequest();
		request.setParameter("orderBranchId", b + "");
		assertEquals("无效的请求", json("/branch/doSortBranch.do").getString("message"));
		newRequest();
		assertEquals("无效的请求", json("/branch/doDeleteBranch.do").getString("message"));
		assertTrue(names("B1").size() == 1);
	}

	@Test
	public void aBranchRecordsTheAdminWhoAddedIt() throws Exception {
		// Logs in the admin with id 1, so the new branch's creator comes from the login cookie;
		// the expected username is administrator.
		login(ServiceCenter.getAdminService().queryAdminById(1));
		add(1, "B3甲");
		assertEquals("administrator", ((Branch) DaoFactory.getBranchDao().getById(id("B3甲"))).getCreator());
	}

	@Test
	public void orderFollowsTheTreeAfterAnAddAndASort() throws Exception {
		add(1, "B2甲");
		add(1, "B2乙");
		Integer a = id("B2甲"), b = id("B2乙");
		// a child goes right after its parent's subtree, before the parent's next sibling
		add(a, "B2甲子");
		add(a, "B2甲丑");
		// A further child of 1 lands after B2乙, at the end of the prefix's list.
		assertEquals(1, add(1, "B2丙").getInt("status"));
		assertEquals("[B2甲, B2甲子, B2甲丑, B2乙, B2丙]", names("B2").toString());

		// a branch moves with its children
		sort(a, b, "after");
		assertEquals("[B2乙, B2甲, B2甲子, B2甲丑, B2丙]", names("B2").toString());
		sort(a, b, "before");
		assertEquals("[B2甲, B2甲子, B2甲丑, B2乙, B2丙]", names("B2").toString());
		// b already sits right after a's subtree, so placing it after a changes nothing.
		sort(b, a, "after");
		assertEquals("[B2甲, B2甲子, B2甲丑, B2乙, B2丙]", names("B2").toString());
		// Siblings under a reorder among themselves without leaving their parent's subtree.
		sort(id("B2甲丑"), id("B2甲子"), "before");
		assertEquals("[B2甲, B2甲丑, B2甲子, B2乙, B2丙]", names("B2").toString());
	}
}
