/*
 * Prints the logged-in admin's id, read from the online-admin security cookie, into the page. If
 * reading the cookie throws, the exception is printed, nothing is written and the page continues.
 */
package com.dalvovik.framework.controls;

import com.zalredex.auth.common.Environment;
import com.zalredex.auth.online.MapCookie;
import com.zalredex.auth.online.MapCookieUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CurrentUserIdTag extends BodyTagSupport {

	public int doEndTag() throws JspException {
		try {
			MapCookieUtil mcu = new MapCookieUtil( (HttpServletRequest) pageContext.getRequest(),
					(HttpServletResponse) pageContext.getResponse());
			MapCookie loginSecurityMapCookie = mcu.getSecurityMapCookie(Environment.COOKIE_NAME_ONLINE_ADMIN);
			// A missing id key gives 0, so pages without an admin id still get a number.
			Integer id = loginSecurityMapCookie.getInt(Environment.COOKIE_KEY_ADMIN_ID, 0);
			JspWriter out =pageContext.getOut();
			out.print(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}
}
