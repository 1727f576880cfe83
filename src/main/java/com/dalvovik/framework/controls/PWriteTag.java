/*
 * Fills ${...} placeholders in a tag body with properties of one object taken from a request
 * attribute, then writes the result to the enclosing writer. doStartTag first turns the JSON
 * format attribute into formatMap. doAfterBody then scans the body and, for each placeholder,
 * stores the path in name and calls getFormValue, which reads the value by reflection and formats
 * it by type. name is therefore working state shared between the scan and the lookup, overwritten
 * for each placeholder.
 */
package com.dalvovik.framework.controls;

import com.dalvovik.framework.helper.DateHelper;
import com.dalvovik.framework.helper.StringHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.sf.json.JSONObject;

import org.springframework.web.util.HtmlUtils;

/**
 * 根据对象属性，将对象夹杂在html文件中显示出来。
 */
public class PWriteTag extends BodyTagSupport{

	private static final long serialVersionUID = 1L;
	/**
	 * Current placeholder path; doAfterBody sets it before each getFormValue call, replacing any
	 * value given as a tag attribute.
	 */
	private String name;
	/**
	 * JSON object text mapping field names to date patterns; when it is empty, dates use
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	private String format;
	private String reqAttr;
	/**
	 * Text returned for a placeholder whose getter yields null; it is returned as given, without
	 * escaping.
	 */
	private String def;
	/**
	 * Maps a field name to a date pattern, rebuilt from the format attribute on every doStartTag.
	 */
	private HashMap<String,String> formatMap = new HashMap<String,String>();
	public HashMap<String, String> getFormatMap() {
		return formatMap;
	}
	public void setFormatMap(HashMap<String, String> formatMap) {
		this.formatMap = formatMap;
	}
	/**
	 * Same placeholder pattern as in ListTag: group 1 is the text up to the first closing brace.
	 */
	public final static Pattern PatternPropField = Pattern
	.compile("\\$\\{(\\w|.+?)\\}");
	/**
	 * This parsing runs outside the try, so bad JSON throws out of the tag. A key may list several
	 * field names: {"start,end":"yyyy-MM-dd"} maps both names to that pattern. It runs before the
	 * body, so nested write tags find the map built.
	 */
	public int doStartTag() throws JspException {
		if(!StringHelper.isEmpty(getFormat())){
			HashMap<String,String> map = new HashMap<String,String>();
			JSONObject json = JSONObject.fromObject(getFormat());
			Iterator it = json.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				if(StringHelper.isEmpty(key)){
					continue;
				}
				String[] keys = StringHelper.split(key,",");
				String value = (String)json.get(key);
				if(StringHelper.isEmpty(value)){
					continue;
				}
				for(String mk:keys){
					if(!StringHelper.isEmpty(mk)){
						map.put(mk.trim(),value.trim());
					}
				}
			}
			this.setFormatMap(map);
		}
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Runs once because it returns SKIP_BODY; an exception while writing is printed, and the body
	 * is then not written.
	 */
	public int doAfterBody() throws JspException {
		BodyContent body = getBodyContent();
		String body_string = body.getString().trim();
		try {
			Matcher m =  PatternPropField.matcher(body_string);
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			// A null object, as when reqAttr names no attribute, turns every placeholder into an
			// empty string while the surrounding text is kept.
			Object obj = request.getAttribute(this.getReqAttr());
			StringBuffer html = new StringBuffer();
			int lastEndIndex = 0;
			for(;m.find(lastEndIndex);){
				String propField = m.group();
				html.append(body_string.substring(lastEndIndex, m.start()));
				// lastEndIndex advances before the empty-field check, so a skipped placeholder is
				// removed rather than echoed.
				lastEndIndex = m.end();
				Matcher m2 =  PatternPropField.matcher(propField);
				if (m2.find()){
					String field = m2.group(1);
					if (StringHelper.isEmpty(field)) 
						continue;
					this.setName(field);
					if(obj==null){
						html.append("");
					}else{
						html.append(getFormValue(obj));
					}
				}
				
			}
			html.append(body_string.substring(lastEndIndex));
				this.getPreviousOut().write(html.toString());
		
	} catch (Exception e1) {
		e1.printStackTrace();
	}
		return SKIP_BODY;
	}
	/**
	 * Runs the same scan on a fixed sample and prints it with each placeholder replaced by a
	 * constant; no request or object is involved.
	 */
	public static void main(String[] s){
		StringBuffer html = new StringBuffer();
		
		String body_string = "pppp<input value=\"${codeType}\" format=\"yyyy-MM-dd\"/>${ddd}IIII";
		Matcher m =  PatternPropField.matcher(body_string);
		int lastEndIndex = 0;
		for(;m.find(lastEndIndex);){
			String propField = m.group();
			html.append(body_string.substring(lastEndIndex, m.start()));
			lastEndIndex = m.end();
			Matcher m2 =  PatternPropField.matcher(propField);
			if (m2.find()){
				String field = m2.group(1);
				if (StringHelper.isEmpty(field)) 
					continue;
				html.append("dddd");
			}
			
		}
		html.append(body_string.substring(lastEndIndex));
		
		System.out.println(html.toString());
	}
	/**
	 * Only one dot level is followed, so "a.b.c" reads a.b. The value is chosen by the getter's
	 * declared return type; other types give their escaped text.
	 * Reflection errors are printed and give "".
	 */
	private String getFormValue(Object obj) {
		String value = "";
		try {
		java.lang.reflect.Method method = null;
		if(name.indexOf(".")!=-1){
			String[] ds = StringHelper.split(name, ".");
			java.lang.reflect.Method m = obj.getClass().getMethod(StringHelper.getFiledName(ds[0]), null);
			Object o = m.invoke(obj, null);
			if(o==null)//对象为空，则返回
				return "";
			String md = StringHelper.getFiledName(ds[1]);
			method = o.getClass().getMethod(md, null);
			obj = o;
		}else{
			method = obj.getClass().getMethod(StringHelper.getFiledName(name), null);
		}
		// A getter declared as int has the type name "int", so it takes the last, escaped-text
		// branch rather than the Integer one.
		Class returnType = method.getReturnType();
		String type = returnType.getName();
		Object returnObj = method.invoke(obj, null);
		if(returnObj!=null){
			if (type.equals("java.lang.String")) {
				value = HtmlUtils.htmlEscape((String) returnObj);
			} else if (type.equals("java.lang.Float")) {
				value = "" + ((Float) returnObj).floatValue();
			} else if (type.equals("java.lang.Integer")) {
				value = "" + ((Integer) returnObj).intValue();
			} else if (type.equals("java.lang.Double")) {
				value = "" + ((Double) returnObj).doubleValue();
			} else if (type.equals("java.lang.Long")) {
				value = "" + ((Long) returnObj).longValue();
			} else if (type.equals("java.util.Date")){
				//按照指定的格式，输出日期类型的数据
				if(StringHelper.isEmpty(format)){
					value = DateHelper.toString(((Date)returnObj),"yyyy-MM-dd HH:mm:ss");
				//设置了format时，按该字段对应的格式输出
				}else {
					// formatMap is keyed by the full placeholder path, so a pattern for "start"
					// applies to "${start}" but not to "${a.start}"; a path missing from the map
					// gets the default pattern.
					if(formatMap.get(name)!=null){
						value = DateHelper.toString(((Date)returnObj),formatMap.get(name));
					}else{
						value = DateHelper.toString(((Date)returnObj),"yyyy-MM-dd HH:mm:ss"); 
					}
				}
			} else {
				value = HtmlUtils.htmlEscape(String.valueOf(returnObj));
			}
		}else{
			// def covers only a null getter result; a failed reflection lookup still yields "".
			if(def!=null){
				return def;
			}
			return "";
		}
	} catch (NoSuchMethodException e) {
		e.printStackTrace();
	} catch (SecurityException e) {
		e.printStackTrace();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalAccessException e) {
		e.printStackTrace();
	} catch (InvocationTargetException e) {
		e.printStackTrace();
	} 
	return value;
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
	public String getReqAttr() {
		return reqAttr;
	}
	public void setReqAttr(String reqAttr) {
		this.reqAttr = reqAttr;
	}
	public String getDef() {
		return def;
	}
	public void setDef(String def) {
		this.def = def;
	}
}
