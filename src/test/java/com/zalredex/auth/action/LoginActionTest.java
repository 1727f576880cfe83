/*
 * Covers the login handlers. doLoginAction checks a verify code held in the session under
 * _ZALREDEX_AUTHKEY, then the password and the account status. On success it writes the
 * online-admin cookie that OnlineAdmin reads back. The login helper plants AB12 in a fresh session
 * before each attempt, so only the credentials and the sent code vary. Other tests cover the image
 * that produces a code, a code being used up by one attempt, logout, and the password change.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.common.Environment;
import com.zalredex.auth.online.OnlineAdmin;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.dalvovik.framework.servlets.BarCodeServlet;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class LoginActionTest extends AuthTestCase<LoginAction> {

	/**
	 * The sent code is compared regardless of case, as the "ab12" case below shows.
	 */
	private JSONObject login(String username, String password, String code) throws Exception {
		newRequest();
		request.getSession().setAttribute("_ZALREDEX_AUTHKEY", "AB12");
		request.setParameter("username", username);
		request.setParameter("password", password);
		request.setParameter("verifyCode", code);
		return json("/login/doLoginAction.do");
	}

	/**
	 * Status 0 makes a login fail with the disabled-account message below, while 1 lets it
	 * succeed.
	 */
	private static Admin admin(String username, String password, int status) {
		Admin admin = new Admin();
		admin.setUsername(username);
		admin.setName(username);
		admin.setPassword(password);
		admin.setStatus(status);
		ServiceCenter.getAdminService().doAddAdmin(admin, 1, null);
		return admin;
	}

	@Test
	public void codeFromTheImageLogsTheAdministratorIn() throws Exception {
		MockHttpServletRequest imageRequest = new MockHttpServletRequest(servletContext);
		MockHttpServletResponse image = new MockHttpServletResponse();
		// The servlet renders a PNG and stores the code it drew in the session; the test reads
		// both back.
		new BarCodeServlet().service(imageRequest, image);
		String code = (String) imageRequest.getSession().getAttribute("_ZALREDEX_AUTHKEY");
		assertEquals(4, code.length());
		assertEquals("image/png", image.getContentType());
		assertTrue(ImageIO.read(new ByteArrayInputStream(image.getContentAsByteArray())).getWidth() > 0);

		newRequest();
		// Reuses the image request's session so the handler finds the code just drawn. Sending it
		// lower-cased again shows the check ignores case.
		request.setSession(imageRequest.getSession());
		request.setParameter("username", "administrator");
		request.setParameter("password", "admin123");
		request.setParameter("verifyCode", code.toLowerCase());
		assertEquals(1, json("/login/doLoginAction.do").getInt("status"));

		// A new request carrying only the cookie from the login response is enough for OnlineAdmin
		// to recover the id, username, name and login time.
		MockHttpServletRequest next = new MockHttpServletRequest(servletContext);
		next.setCookies(response.getCookie(Environment.COOKIE_NAME_ONLINE_ADMIN));
		OnlineAdmin online = new OnlineAdmin(next, new MockHttpServletResponse());
		assertEquals(Integer.valueOf(1), online.getId());
		assertEquals("administrator", online.getUsername());
		assertEquals("系统管理员", online.getName());
		assertEquals(14, online.getLoginTime().length());
	}

	@Test
	public void wrongCodePasswordOrDisabledAccountIsRefused() throws Exception {
		admin("t45login", "pw45", 1);
		admin("t45off", "pw45", 0);
		// Each row is username, password, sent code and expected message. The session code is
		// always AB12, so XY99 fails on the code while ab12 passes it.
		String[][] cases = { { "t45login", "pw45", "XY99", "输入验证码不正确" },
				{ "t45login", "bad", "ab12", "用户名或密码错误" },
				{ "t45nobody", "pw45", "AB12", "用户名或密码错误" },
				{ "t45off", "pw45", "AB12", "用户账号已停用" } };
		for (String[] c : cases) {
			JSONObject answer = login(c[0], c[1], c[2]);
			assertEquals(c[0] + c[2], 0, answer.getInt("status"));
			assertEquals(c[3], answer.getString("message"));
			// No refused attempt may set the online-admin cookie.
			assertNull(response.getCookie(Environment.COOKIE_NAME_ONLINE_ADMIN));
		}
		// After all the refusals the active account still logs in, so failed attempts do not lock
		// it.
		assertEquals(1, login("t45login", "pw45", "AB12").getInt("status"));
	}

	@Test
	public void aSolvedCodeServesOneTry() throws Exception {
		// The failed attempt consumes AB12. Retrying in the same session with the right password
		// is then refused for the code, not the password.
		login("administrator", "wrong", "AB12");
		HttpSession session = request.getSession();
		newRequest();
		request.setSession(session);
		request.setParameter("username", "administrator");
		request.setParameter("password", "admin123");
		request.setParameter("verifyCode", "AB12");
		assertEquals("输入验证码不正确", json("/login/doLoginAction.do").getString("message"));
	}

	@Test
	public void logoutClearsTheCookieAndShowsTheLoginPage() throws Exception {
		login(ServiceCenter.getAdminService().queryAdminById(1));
		// The proxy returns the result name success, while the handler redirects to the login
		// page.
		assertEquals("success", getActionProxy("/login/doLogoutAction.do").execute());
		assertEquals("/Login.jsp", response.getRedirectedUrl());
		Cookie cookie = response.getCookie(Environment.COOKIE_NAME_ONLINE_ADMIN);
		// The cookie is cleared by a zero max age and an empty value.
		assertEquals(0, cookie.getMaxAge());
		assertEquals("", cookie.getValue());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		Admin admin = admin("t45lchg", "old45", 1);
		newRequest();
		// The login cookie tells the handler whose password to change, and newRequest carries it
		// over to the next request.
		login(admin);
		request.setParameter("oldPassword", "wrong");
		request.setParameter("password", "new45");
		assertEquals("输入旧密码不正确", json("/login/doChangePasswordAction.do").getString("message"));

		newRequest();
		request.setParameter("oldPassword", "old45");
		request.setParameter("password", "new45");
		assertEquals(1, json("/login/doChangePasswordAction.do").getInt("status"));
		assertEquals(0, login("t45lchg", "old45", "AB12").getInt("status"));
		assertEquals(1, login("t45lchg", "new45", "AB12").getInt("status"));
	}
}
