package com.zalredex.auth;

import com.zalredex.auth.common.Environment;
import com.zalredex.auth.online.MapCookie;
import com.zalredex.auth.online.MapCookieUtil;
import com.zalredex.auth.vo.Admin;

import javax.servlet.http.Cookie;

import com.opensymphony.xwork2.ActionContext;

import net.sf.json.JSONObject;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Runs actions by URL through the real Struts and Spring configuration on a fresh in-memory H2
 * database, with one Hibernate session per test as the web app has one per request.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class AuthTestCase<T> extends StrutsSpringJUnit4TestCase<T> {

	private SessionFactory sessionFactory;

	@Before
	public void openSession() {
		sessionFactory = (SessionFactory) applicationContext.getBean("sessionFactory");
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		session.setFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
	}

	@After
	public void closeSession() {
		SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.unbindResource(sessionFactory);
		SessionFactoryUtils.closeSession(holder.getSession());
	}

	/**
	 * Starts the next request in a new Hibernate session and without the last action on the value
	 * stack, as a browser's next request would.
	 */
	protected void newRequest() {
		ActionContext.setContext(null);
		closeSession();
		openSession();
		Cookie[] cookies = request.getCookies();
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		if (cookies != null) {
			request.setCookies(cookies);
		}
	}

	/** Puts the login cookie of this admin on the request. */
	protected void login(Admin admin) {
		MapCookie cookie = new MapCookie(Environment.COOKIE_NAME_ONLINE_ADMIN);
		cookie.put(Environment.COOKIE_KEY_ADMIN_ID, admin.getId() + "");
		cookie.put(Environment.COOKIE_KEY_USERNAME, admin.getUsername());
		cookie.put(Environment.COOKIE_KEY_REALNAME, admin.getName());
		cookie.put(Environment.COOKIE_KEY_LOGINTIME, System.currentTimeMillis() + "");
		MockHttpServletResponse cookieResponse = new MockHttpServletResponse();
		new MapCookieUtil(request, cookieResponse).addSecurityMapCookie(cookie);
		request.setCookies(cookieResponse.getCookies());
	}

	/** Runs a JSON handler and returns its answer. */
	protected JSONObject json(String uri) throws Exception {
		return JSONObject.fromObject(executeAction(uri));
	}
}
