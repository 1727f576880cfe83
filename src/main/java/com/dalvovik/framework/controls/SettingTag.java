package com.dalvovik.framework.controls;

import com.dalvovik.service.CommonService;
import com.dalvovik.vo.Setting;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SettingTag extends BodyTagSupport {
	private String field = "";
	private Integer value;

	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		BodyContent body = this.getBodyContent();
		// The body arrives buffered, so it must be copied to the enclosing writer. Otherwise it
		// never reaches the page.
		String content = body.getString();
		try {
			WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
			CommonService commonService = (CommonService) wac.getBean("commonService");
			Setting setting = commonService.getSetting();
			Method method = setting.getClass().getMethod("get" + field.substring(0,1).toUpperCase()+field.substring(1));
			Integer v = (Integer) method.invoke(setting);
			// The compare uses intValue(), because comparing two Integer objects with == would
			// compare references.
			if(v.intValue() == value.intValue()){
				this.getPreviousOut().write(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

}
