/*
 * Checks that a logged-in admin can change their own password through the self handler, and each
 * refusal that comes before it: no login, a confirmation that differs, a wrong old password and an
 * unchanged password. Passwords are compared as stored MD5Helper encodings, so a refused change is
 * proven by the old encoding still being stored.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.dalvovik.framework.helper.MD5Helper;

import net.sf.json.JSONObject;

import org.junit.Test;

public class SelfActionTest extends AuthTestCase<SelfAction> {

	private JSONObject change(String oldPassword, String newPassword, String confirmPassword) throws Exception {
		newRequest();
		request.setParameter("oldPassword", oldPassword);
		request.setParameter("newPassword", newPassword);
		request.setParameter("confirmPassword", confirmPassword);
		return json("/self/doChangePasswordAction.do");
	}

	@Test
	public void changesTheLoggedInAdminsPasswordOrSaysWhyNot() throws Exception {
		Admin admin = new Admin();
		admin.setUsername("t45self");
		admin.setPassword("old45");
		ServiceCenter.getAdminService().doAddAdmin(admin, 1, null);
		// Before login the handler refuses with the invalid-request message.
		assertEquals("无效的请求", change("old45", "new45", "new45").getString("message"));
		login(admin);

		assertEquals("两次输入的新密码不一致", change("old45", "new45", "new46").getString("message"));
		assertEquals("旧密码不正确", change("bad", "new45", "new45").getString("message"));
		assertEquals("新密码不能与旧密码相同", change("old45", "old45", "old45").getString("message"));
		// None of the three refusals changed the stored password.
		assertEquals(MD5Helper.encode("old45"), ServiceCenter.getAdminService().queryAdminById(admin.getId()).getPassword());

		// Status 1 means the change was made.
		assertEquals(1, change("old45", "new45", "new45").getInt("status"));
		newRequest();
		assertEquals(MD5Helper.encode("new45"), ServiceCenter.getAdminService().queryAdminById(admin.getId()).getPassword());
	}
}
