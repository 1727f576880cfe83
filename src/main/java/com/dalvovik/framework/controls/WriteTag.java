/*
 * Prints one property of an object stored as a request attribute, as a JSP tag whose work is all
 * done in doEndTag. The request attribute name comes from reqAttr, or from an enclosing PWriteTag
 * when reqAttr is empty; that parent can also supply a per-property date pattern. getFormValue
 * calls the property's no-argument getter by reflection and turns the result into text by its
 * declared return type. When code is set, the text is then replaced by the name that commonService
 * looks up for it. A missing name, attribute or object, or any failure, writes nothing and lets
 * the page continue.
 */
package com.dalvovik.framework.controls;

import com.dalvovik.framework.helper.DateHelper;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.service.CommonService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WriteTag extends TagSupport implements TryCatchFinally {
	private static final long serialVersionUID = 1L;
	/**
	 * Selects the getter to call: its method name is StringHelper.getFiledName(name). An empty
	 * name makes the tag print nothing.
	 */
	private String name;
	/**
	 * Date pattern used only for java.util.Date values; when empty, the parent's pattern for this
	 * property or "yyyy-MM-dd HH:mm:ss" applies.
	 */
	private String format;
	private String reqAttr;
	/**
	 * Code type passed to commonService.queryCodeName together with the formatted value; empty
	 * means the value is printed as is.
	 */
	private String code;
	/**
	 * Printed when the getter returns null; when def is null as well, the output is an empty
	 * string.
	 */
	private String def;
	public String getDef() {
		return def;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public int doStartTag() throws JspException {
		// Returning SKIP_BODY means any body is never evaluated; the output comes only from
		// doEndTag.
		return SKIP_BODY;
	}

	/**
	 * Empty, so a throwable the container hands to this method is not rethrown.
	 */
	public void doCatch(Throwable e) throws Throwable {
	}

	public int doEndTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();
			if (StringHelper.isEmpty(getName()))
				return EVAL_PAGE;

			// Read from the parent on every use: the fields keep only the attributes as set.
			String reqAttr = this.reqAttr;
			String format = this.format;
			if (StringHelper.isEmpty(reqAttr)) {
				Tag parentTag = getParent();
				// The parent is consulted only when this tag has no reqAttr of its own, so a tag
				// that sets reqAttr but no format falls back to the default date pattern.
				if (parentTag != null && parentTag instanceof PWriteTag) {
					PWriteTag parent = (PWriteTag) parentTag;
					reqAttr = parent.getReqAttr();
					//日期类型显示格式，若果标签自己没有设置，取parent的format中该字段的格式
				    if(StringHelper.isEmpty(format) && !StringHelper.isEmpty(parent.getFormat()))
				    format = parent.getFormatMap().get(getName());
				}
			}
			HttpServletRequest request = (HttpServletRequest) pageContext
					.getRequest();
			if (StringHelper.isEmpty(reqAttr))
				return EVAL_PAGE;
			Object obj = request.getAttribute(reqAttr);
			if (obj == null)
				return EVAL_PAGE;
			String text = getFormValue(obj, format);
			out.print(text);
		} catch (Exception e) {
			// Covers everything in doEndTag, including the Spring bean lookup; the trace is
			// printed, nothing is written and EVAL_PAGE is still returned.
			e.printStackTrace();
		}

		return EVAL_PAGE;
	}

	private String getFormValue(Object obj, String format) {
		String value = "";
		try {
			Method method = obj.getClass()
					.getMethod(StringHelper.getFiledName(getName()), null);
			// The branch is chosen by the getter's declared return type, not the runtime class; a
			// getter declared as Object that returns an Integer takes the final String.valueOf
			// branch.
			Class returnType = method.getReturnType();
			String type = returnType.getName();
			Object returnObj = method.invoke(obj, null);
			if (returnObj == null) {
				if(this.def!=null){
					return this.def;
				}
				return "";
			}
			if (type.equals("java.lang.String")) {
				value = (String) returnObj;
			} else if (type.equals("java.lang.Float")) {
				// For example, Integer 42 gives "42", Double 3.0 gives "3.0" and Long 7 gives "7".
				value = String.valueOf(((Float) returnObj).floatValue());
			} else if (type.equals("java.lang.Integer")) {
				value = String.valueOf(((Integer) returnObj).intValue());
			} else if (type.equals("java.lang.Double")) {
				value = String.valueOf(((Double) returnObj).doubleValue());
			} else if (type.equals("java.lang.Long")) {
				value = String.valueOf(((Long) returnObj).longValue());
			} else if (type.equals("java.util.Date")) {
				// 获取时间格式化字符串
				if (StringHelper.isEmpty(format))
					value = DateHelper.toString((Date) returnObj,
							"yyyy-MM-dd HH:mm:ss");
				else
					value = DateHelper.toString((Date) returnObj, format);
			} else {
				value = String.valueOf(returnObj);
			}
			// For example, with code set and value "1", the output is whatever queryCodeName(code,
			// "1") returns, passed through formatNullValue with "" as the default.
			if (!StringHelper.isEmpty(code) && !StringHelper.isEmpty(value)) {
				WebApplicationContext wac = WebApplicationContextUtils
						.getRequiredWebApplicationContext(pageContext
								.getServletContext());
				CommonService commonService = (CommonService) wac
						.getBean("commonService");

				String name = commonService.queryCodeName(code, value);
				return StringHelper.formatNullValue(name, "");
			}
			return value;
		} catch (NoSuchMethodException e) {
			// getMethod and invoke fail before value is assigned, so these handlers return the
			// empty string.
			e.printStackTrace();
			return value;
		} catch (SecurityException e) {
			e.printStackTrace();
			return value;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return value;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return value;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return value;
		}
	}

	public String getReqAttr() {
		return reqAttr;
	}

	public void setReqAttr(String reqAttr) {
		this.reqAttr = reqAttr;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void doFinally() {
	}

}
