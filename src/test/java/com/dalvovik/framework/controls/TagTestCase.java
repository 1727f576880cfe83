package com.dalvovik.framework.controls;

import com.zalredex.auth.AuthTestCase;

import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.ServletActionContext;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/**
 * Runs a tag as a JSP page would, on the current request and the real Spring context.
 */
public abstract class TagTestCase extends AuthTestCase<Object> {

	/** The tag's output for the given body (null: no body). */
	protected String render(TagSupport tag, String body) throws Exception {
		String root = WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE;
		if (!(servletContext.getAttribute(root) instanceof WebApplicationContext)) {
			// the test context is a plain one: the web one of a page sees its beans through it
			GenericWebApplicationContext web = new GenericWebApplicationContext(servletContext);
			web.setParent(applicationContext);
			web.refresh();
			servletContext.setAttribute(root, web);
		}
		MockHttpServletResponse out = new MockHttpServletResponse();
		out.setCharacterEncoding("UTF-8");
		ServletActionContext.setRequest(request);
		tag.setPageContext(new MockPageContext(servletContext, request, out));
		tag.doStartTag();
		if (body != null) {
			((BodyTagSupport) tag).setBodyContent(new MockBodyContent(body, out));
			tag.doAfterBody();
		}
		tag.doEndTag();
		return out.getContentAsString();
	}
}
