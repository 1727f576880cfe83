/*
 * Exercises the role handlers for adding, listing, editing and deleting roles, and for adding and
 * removing admins as role members. Three helpers read state back through the handlers themselves:
 * call sends name and value pairs to a JSON handler, id finds a role by name in the tree page, and
 * members lists the usernames on a role's view page. Each helper starts its own request, so they
 * can be mixed freely between other steps. grid reads the rows that the last page action left in
 * the request.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.common.TreeNode;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Role;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;

public class RoleActionTest extends AuthTestCase<RoleAction> {

	private List<?> grid() {
		// This only reads request attributes, so it must follow an executeAction on the same
		// request.
		return ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult();
	}

	/** Parameters name, value, ... of one request to a JSON handler; its answer. */
	private JSONObject call(String uri, Object... params) throws Exception {
		newRequest();
		// Parameters come in name and value pairs, so i steps by 2; call(uri, "id", 5, "name",
		// "x") sets id=5 and name=x. An odd number of arguments makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			// Each value is turned into text with + "", so Integer ids can be passed as they are;
			// a null value is sent as the text "null".
			request.setParameter((String) params[i], params[i + 1] + "");
		}
		return json(uri);
	}

	private Integer id(String name) throws Exception {
		newRequest();
		executeAction("/role/queryRoleTree.do");
		// Returns the id of the first tree node whose name matches exactly.
		for (Object node : grid()) {
			if (name.equals(((TreeNode) node).getName())) {
				return ((TreeNode) node).getId();
			}
		}
		// A null result means the role is not in the tree, which is how the test confirms a
		// delete.
		return null;
	}

	/** The usernames of the role's members. */
	private List<String> members(Integer role) throws Exception {
		newRequest();
		request.setParameter("id", role + "");
		executeAction("/role/doViewAction.do");
		List<String> names = new ArrayList<String>();
		for (Object admin : grid()) {
			names.add(((Admin) admin).getUsername());
		}
		return names;
	}

	@Test
	public void rolesAreAddedListedEditedAndDeleted() throws Exception {
		assertEquals(1, call("/role/doAddAction.do", "name", "R1甲", "description", "甲角色").getInt("status"));
		assertEquals(1, call("/role/doAddAction.do", "name", "R1乙").getInt("status"));
		Integer a = id("R1甲"), b = id("R1乙");

		newRequest();
		request.setParameter("id", a + "");
		executeAction("/role/doPrepareEditAction.do");
		// The prepare-edit page puts the role under the request attribute "role" for the edit
		// form.
		assertEquals("甲角色", ((Role) request.getAttribute("role")).getDescription());

		assertEquals(1, call("/role/doEditAction.do", "id", a, "name", "R1丙", "description", "丙角色").getInt("status"));
		// An edit keeps the id: the renamed role is found under its new name with a's id.
		assertEquals(a, id("R1丙"));
		assertEquals(1, call("/role/doDeleteAction.do", "id", b).getInt("status"));
		assertEquals(null, id("R1乙"));

		// refusals: a missing name
		JSONObject refused = call("/role/doAddAction.do", "description", "无名");
		assertEquals(0, refused.getInt("status"));
		assertEquals("无效的请求", refused.getString("message"));
		// An edit that sends an id but no name is refused in the same way as an add without a
		// name.
		assertEquals("无效的请求", call("/role/doEditAction.do", "id", a).getString("message"));
	}

	@Test
	public void roleMembersAreAddedListedAndRemoved() throws Exception {
		for (String username : new String[] { "r2zhang", "r2wang" }) {
			Admin admin = new Admin();
			admin.setUsername(username);
			admin.setName(username);
			admin.setPassword("secret");
			// The admins are created through the service so that the test has members to add.
			ServiceCenter.getAdminService().addAdmin(admin);
		}
		Integer zhang = ServiceCenter.getAdminService().queryAdminByUserName("r2zhang").getId();
		Integer wang = ServiceCenter.getAdminService().queryAdminByUserName("r2wang").getId();
		call("/role/doAddAction.do", "name", "R2角色");
		Integer role = id("R2角色");

		newRequest();
		request.setParameter("searchContent", "r2zhang");
		// The prepare page filters admins by searchContent, so the first row is the admin searched
		// for.
		executeAction("/role/doPrepareAddRoleAdmin.do");
		assertEquals(zhang, ((Admin) grid().get(0)).getId());

		// adminIds carries several ids separated by commas.
		assertEquals("添加角色用户成功", call("/role/doAddRoleAdmin.do", "id", role, "adminIds", zhang + "," + wang).getString("message"));
		assertEquals("[r2zhang, r2wang]", members(role).toString());
		// an admin already in the role is not added twice
		call("/role/doAddRoleAdmin.do", "id", role, "adminIds", zhang);
		assertEquals(2, members(role).size());
		// members leaves its view request in place, so the "role" attribute that the view page set
		// can still be read here.
		assertEquals("R2角色", ((Role) request.getAttribute("role")).getName());

		// a role with members is kept
		call("/role/doDeleteAction.do", "id", role);
		// The role's id is still found by name after the delete call.
		assertEquals(role, id("R2角色"));

		assertEquals("删除角色用户成功", call("/role/doDeleteRoleAdmin.do", "id", role, "adminIds", zhang).getString("message"));
		assertEquals("[r2wang]", members(role).toString());
		// A member call with no adminIds is refused.
		assertEquals("无效的请求", call("/role/doAddRoleAdmin.do", "id", role).getString("message"));
	}
}
