/*
 * Renders one checkbox per entry of a code list, each holding the code value and showing the code
 * name, after a hidden input carrying the tag id. doEndTag picks one of two modes by whether value
 * is set: with a value it pre-checks matching boxes and may disable them, without one it also
 * writes the setCheckBoxValue script and wraps each box in a span. Clicking any box calls
 * setCheckBoxValue(name), which joins the checked values of boxes named name+"box" and passes them
 * to $S with name. Codes come from the commonService bean in the Spring web application context.
 */
package com.dalvovik.framework.controls;

import com.dalvovik.service.CommonService;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.vo.Code;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

/**
 * 复选框
 * 
 * 
 *         <p>
 *         调用方法：
 *         </p>
 *         <br>
 *         <pre>
 * {@code
 * <swc:checkbox id='access_type' code="ACCESS_TYPE_CODE" value='1,2'></swc:checkbox>
 * }
 *         </pre>
 */
public class CheckBoxTag extends BodyTagSupport {
	/**
	 * Used as the hidden input's id and, through the fallback below, as the default box name.
	 */
	private String id;
	private String name;
	private String code;
	private String value;
	private String disabled;

	public int doEndTag() throws JspException {
		// The name falls back to this use's id; the field keeps the attribute as it was set.
		String name = this.name == null ? id : this.name;
		try {

			// Any non-null value takes this branch, even an empty one: "" splits to a single empty
			// entry, so no box is pre-checked. For "1,2" the boxes with code values 1 and 2 are
			// checked. This branch writes no script, so its onclick needs setCheckBoxValue already
			// present on the page.
			if (value != null) {
				Set<String> allreadyValues = new HashSet<String>();
				for (String v : value.split(",")) {
					allreadyValues.add(v);
				}
				StringBuffer html = new StringBuffer();
				html.append("<input  id='" + HtmlUtils.htmlEscape(id) + "' type='hidden'/>");
				if (StringHelper.isNotEmpty(code)) {
					WebApplicationContext wac = WebApplicationContextUtils
							.getRequiredWebApplicationContext(pageContext.getServletContext());
					CommonService commonService = (CommonService) wac.getBean("commonService");
					List<Code> codes = commonService.queryCodeList(code);
					if (codes != null) {
						for (Code c : codes) {
							// Boxes are named name+"box", the suffix that setCheckBoxValue looks
							// them up by.
							html.append("<input name='" + HtmlUtils.htmlEscape(name) + "box'" + " type='checkbox' value='"
									+ HtmlUtils.htmlEscape(c.getCodeValue()) + "' ");
							if (allreadyValues.contains(c.getCodeValue())) {
								html.append(" checked='true'");
							}
							// Only the exact text "true" disables the boxes; any other value
							// leaves them enabled.
							if (getDisabled() != null && getDisabled().equals("true")) {
								html.append(" disabled='true' ");
							}
							// The name is JavaScript-escaped for the string literal and then
							// HTML-escaped because that literal sits inside a single-quoted
							// attribute.
							html.append("  onclick='setCheckBoxValue(\""
									+ HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(name)) + "\")'>"
									+ HtmlUtils.htmlEscape(c.getCodeName()) + "");
						}
					}

				}
				JspWriter out = pageContext.getOut();
				out.print(html.toString());
			} else {
				StringBuffer html = new StringBuffer();
				html.append("<script type='text/javascript'>");
				html.append("function setCheckBoxValue(name){");
				// Example: with boxes 1 and 3 checked, selected becomes "1,3," and the trim below
				// leaves "1,3"; with none checked it stays empty.
				html.append("   var names=  $N(name+'box');");
				html.append("   var selected='';");
				html.append("   for(var i=0;i<names.length;i++){");
				html.append("\t  var code=names[i];");
				html.append("\t  if(code.checked==true){");
				html.append("\t\t  selected+=code.value+',';");
				html.append("\t  }");
				html.append("   }");
				html.append("   if(selected.length>1){");
				html.append("     selected=selected.substr(0,selected.length-1);");
				html.append("  }");
				html.append("   $S(name,selected);");
				html.append(" }");
				html.append("</script>");
				html.append("<input  id='" + HtmlUtils.htmlEscape(id) + "' type='hidden'/>");
				if (StringHelper.isNotEmpty(code)) {
					WebApplicationContext wac = WebApplicationContextUtils
							.getRequiredWebApplicationContext(pageContext.getServletContext());
					CommonService commonService = (CommonService) wac.getBean("commonService");
					List<Code> codes = commonService.queryCodeList(code);
					if (codes != null) {
						for (Code c : codes) {
							// Each span id is the name plus the code value, so name access_type
							// and code 1 give access_type1.
							html.append("<span id='" + HtmlUtils.htmlEscape(name + c.getCodeValue()) + "'><input name='"
									+ HtmlUtils.htmlEscape(name) + "box'"
									+ " type='checkbox' value='" + HtmlUtils.htmlEscape(c.getCodeValue())
									+ "'  onclick='setCheckBoxValue(\""
									+ HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(name)) + "\")'>"
									+ HtmlUtils.htmlEscape(c.getCodeName()) + "</span>");
						}
					}

				}
				JspWriter out = pageContext.getOut();
				out.print(html.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions are printed and swallowed, leaving any unwritten markup out while the page
		// continues.
		return EVAL_PAGE;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
