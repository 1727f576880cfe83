/*
 * Renders the framework's JSP tags one at a time through TagTestCase.render and compares what each
 * tag writes for a given body. Small factory methods build a configured tag for each case, so a
 * test can render fresh copies. Tags read some inputs from request attributes, so tests set those
 * first: the entity, a width, a prebuilt fragment and the request URI. The auth test also saves an
 * admin, a role and a grant through the DAOs and logs in, so each render reflects what the
 * database holds at that step.
 */
package com.dalvovik.framework.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvovik.dao.DaoFactory;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Role;
import com.zalredex.auth.vo.RoleFunction;

import org.junit.Test;

public class SmallTagsTest extends TagTestCase {

	@Test
	public void settingShowsItsBodyForTheSettingsRowValue() throws Exception {
		// Value 1 writes the body unchanged, while value 0 writes nothing at all, not even the
		// body text.
		assertEquals("open", render(setting(1), "open"));
		assertEquals("", render(setting(0), "closed"));
	}

	private static SettingTag setting(int value) {
		SettingTag tag = new SettingTag();
		tag.setField("status");
		tag.setValue(value);
		return tag;
	}

	@Test
	public void checkboxListsTheCodesOfItsType() throws Exception {
		CheckBoxTag tag = new CheckBoxTag();
		tag.setId("st");
		tag.setCode("STATUS");
		tag.setValue("0");
		String html = render(tag, "");
		// With value 0 set, only the box whose value is 0 carries checked='true', and the output
		// opens with a hidden input carrying the tag id rather than with a script.
		assertTrue(html.startsWith("<input  id='st' type='hidden'/><input name='stbox' type='checkbox' value='1'   onclick='setCheckBoxValue(\"st\")'>启用"));
		assertTrue(html.endsWith("value='0'  checked='true'  onclick='setCheckBoxValue(\"st\")'>停用"));

		tag = new CheckBoxTag();
		tag.setId("st");
		tag.setCode("STATUS");
		html = render(tag, "");
		// Without a value the output starts with the setCheckBoxValue script and wraps each box in
		// a span whose id is the tag id plus the box value, e.g. st0.
		assertTrue(html.startsWith("<script type='text/javascript'>function setCheckBoxValue(name){"));
		assertTrue(html.endsWith("<span id='st0'><input name='stbox' type='checkbox' value='0'  onclick='setCheckBoxValue(\"st\")'>停用</span>"));
	}

	@Test
	public void checkboxWithoutNameTakesTheIdOfEachUse() throws Exception {
		CheckBoxTag tag = new CheckBoxTag();
		tag.setCode("STATUS");
		// One tag instance is reused, so each render must use the id set just before it: the box
		// name becomes id+'box' and the span id id+'0' for both acc and lvl.
		for (String id : new String[] { "acc", "lvl" }) {
			tag.setId(id);
			String html = render(tag, "");
			assertTrue(html.endsWith("<span id='" + id + "0'><input name='" + id + "box' type='checkbox' value='0'  onclick='setCheckBoxValue(\"" + id + "\")'>停用</span>"));
		}
	}

	@Test
	public void ifShowsItsBodyWhenTheEntityPassesTheConditions() throws Exception {
		// The conditions are tested against the entity stored under dalvovik_entity, whose id is
		// 5.
		request.setAttribute("dalvovik_entity", new PlaceholderTagTest.Item(5, "five", null));
		// Each shown condition is paired by index with a hidden one a step off, covering =, >, <,
		// >=, <=, | and &. For example, ${id}<3|${id}>4 passes because 5>4, while ${id}>3&${id}<5
		// fails because 5<5 is false.
		String[] shown = { "${id}=5", "${id}>4", "${id}<6", "${id}>=4", "${id}<=6", "${id}<3|${id}>4", "${id}>3&${id}<=5" };
		String[] hidden = { "${id}=4", "${id}>5", "${id}<5", "${id}>=6", "${id}<=4", "${id}<3|${id}>5", "${id}>3&${id}<5" };
		for (int i = 0; i < shown.length; i++) {
			// The condition itself is the assertion message, so a failing case names itself.
			assertEquals(shown[i], "x", render(when(shown[i]), "x"));
			assertEquals(hidden[i], "", render(when(hidden[i]), "x"));
		}
	}

	private static IfTag when(String con) {
		IfTag tag = new IfTag();
		tag.setCon(con);
		return tag;
	}

	@Test
	public void initWritesTheReadyHtmlOrItsBodyWithTheWidth() throws Exception {
		InitTag tag = new InitTag();
		tag.setId("t6init");
		// The $width$ placeholder in the body is replaced by the width request attribute, giving
		// width:300.
		request.setAttribute("width", "300");
		assertEquals("<div style=\"width:300\"></div>", render(tag, "<div style=\"$width$\"></div>"));
		// Once a request attribute named after the tag id exists, that markup is written and the
		// body is ignored.
		request.setAttribute("t6init", "<table id=\"t6init\"></table>");
		assertEquals("<table id=\"t6init\"></table>", render(tag, "<div></div>"));
	}

	@Test
	public void authAndLimitedButtonFollowTheRoleGrants() throws Exception {
		Admin admin = new Admin();
		admin.setUsername("t6user");
		admin.setName("t6 <user>");
		DaoFactory.getAdminDao().save(admin);
		Role role = new Role();
		role.setName("t6role");
		DaoFactory.getRoleDao().save(role);
		AdminRole adminRole = new AdminRole();
		adminRole.setAdmin(admin);
		adminRole.setRole(role);
		DaoFactory.getAdminRoleDao().save(adminRole);
		// After login, the admin's only role has no functions granted yet.
		login(admin);
		// function 1 is VIEW of module 1, whose entry is this page
		request.setAttribute("struts.request_uri", "/moduleCategory/queryModuleCategory.do");
		String button = "<span onclick=\"VIEW(1)\" class=\"da-button blue\" onmouseover=\"this.className='da-button red'\""
				+ " onmouseout=\"this.className='da-button blue'\"  style='cursor:hand;font-weight:bold'>查看</span>";
		// With no grant, the auth tag hides its body and a button with limit 'true' is dropped,
		// while a button without a limit is still rendered.
		assertEquals("", render(auth(1), "body"));
		assertEquals("", render(button("true"), "查看"));
		assertEquals(button, render(button(null), "查看"));
		// The admin's name is HTML-escaped, so t6 <user> comes out as t6 &lt;user&gt;.
		assertEquals("t6 &lt;user&gt;", render(new UserNameTag(), ""));
		assertEquals(admin.getId() + "", render(new CurrentUserIdTag(), ""));

		RoleFunction grant = new RoleFunction();
		grant.setRole(role);
		grant.setFunction((Function) DaoFactory.getFunctionDao().getById(1));
		// Granting function 1 to the role makes auth(1) and the limited button appear, while
		// function 2 stays hidden because it was not granted.
		DaoFactory.getRoleFunctionDao().save(grant);
		assertEquals("body", render(auth(1), "body"));
		assertEquals("", render(auth(2), "body"));
		assertEquals(button, render(button("true"), "查看"));

		// The admin with id 1, loaded from the database, renders auth(2)'s body although this test
		// granted it nothing.
		login(DaoFactory.getAdminDao().findById(1));
		assertEquals("body", render(auth(2), "body"));
	}

	private static AuthTag auth(int functionId) {
		AuthTag tag = new AuthTag();
		tag.setFunctionId(functionId);
		return tag;
	}

	private static TButtonTag button(String limit) {
		TButtonTag tag = new TButtonTag();
		tag.setOnClick("VIEW(1)");
		tag.setLimit(limit);
		return tag;
	}

	@Test
	public void confirmWritesTheDeleteScript() throws Exception {
		ConfirmTag tag = new ConfirmTag();
		tag.setMethod("del");
		tag.setAction("/role/doDeleteAction.do");
		tag.setConfirm("确认'删除？");
		String js = render(tag, "");
		// The quote in the confirm text is escaped as \' and the action's slashes as \/, so both
		// fit in single-quoted JavaScript strings; the script works on the selected rows of grid
		// dg1.
		assertTrue(js.startsWith("<script>\nfunction del(){\n\tvar dataTable = DataGrid.getSelectedData('dg1');"));
		assertTrue(js.contains("Dialog.confirm('确认\\'删除？',function(){\nServer.sendRequest('\\/role\\/doDeleteAction.do',dc,"));
	}

	@Test
	public void searchWritesTheSearchScript() throws Exception {
		SearchTag tag = new SearchTag();
		tag.setMethod("find");
		tag.setFields("name,condition.startTime");
		String js = render(tag, "");
		// Each listed field gets a numbered param variable in order: name becomes param0 and
		// condition.startTime becomes param1.
		assertTrue(js.contains("function find(){\n\t\tvar param0 = '';\n"));
		// A condition.startTime field also makes the script send condition.timeField, read from
		// that element's field property.
		assertTrue(js.contains("DataGrid.setParam('dg1','condition.timeField',$('condition.startTime').field);"));
		assertTrue(js.contains("DataGrid.setParam('dg1','condition.startTime',param1);"));
		// The script also holds a branch that calls find() itself when the element's id is name.
		assertTrue(js.contains("        if(ele.id == 'name'){\n\t    find();\n"));
	}

	@Test
	public void viewWritesTheOpenScript() throws Exception {
		ViewTag tag = new ViewTag();
		tag.setMethod("show");
		tag.setType("dialog");
		tag.setUrl("/admin/UserInfo");
		tag.setWidth("300");
		tag.setHeight("200");
		String js = render(tag, "");
		// Type dialog builds a Dialog with the given width, and its URL passes the url attribute
		// through common/viewUser.do with an empty joinEntity.
		assertTrue(js.contains("function show(id,name){\n     var diag = new Dialog('viewUser');\n    diag.Width = 300;"));
		assertTrue(js.contains("diag.URL = 'common/viewUser.do?id='+id+'&url=/admin/UserInfo&joinEntity=';"));
		// Switching the same tag to tab yields a parent.addMyTab call with the same URL instead,
		// keyed as 'User'+id.
		tag.setType("tab");
		assertTrue(render(tag, "").contains("parent.addMyTab({id:'User'+id,text:name,href:'common/viewUser.do?id='+id+'&url=/admin/UserInfo&joinEntity='});"));
	}
}
