package com.dalvovik.framework.controls;

import com.zalredex.auth.common.Environment;
import com.zalredex.auth.online.MapCookie;
import com.zalredex.auth.online.MapCookieUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class UserNameTag extends BodyTagSupport{

	public int doEndTag() throws JspException {
		try{
			MapCookieUtil mcu = new MapCookieUtil((HttpServletRequest) pageContext.getRequest(),(HttpServletResponse) pageContext.getResponse());
			MapCookie loginSecurityMapCookie = mcu.getSecurityMapCookie(Environment.COOKIE_NAME_ONLINE_ADMIN);
			// A missing name key gives "", so the tag writes nothing visible.
			String name = loginSecurityMapCookie.getString(Environment.COOKIE_KEY_REALNAME, "");
			JspWriter out = pageContext.getOut();
			out.print(escapeHtml(name));
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies every other character as
	 * is. For example, "Tom & 'Jo'" becomes "Tom &amp; &#39;Jo&#39;", and null becomes "".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
