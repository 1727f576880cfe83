/*
 * A JSP body tag that prints the HTML stored in a request attribute named by its id. Without that
 * attribute it prints its own body, with "$width$" filled in from the request's width attribute.
 */
package com.dalvovik.framework.controls;

import com.dalvovik.framework.utility.Mapx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.ServletActionContext;

public class InitTag extends BodyTagSupport{
	private String method;
	private String id;	
	
	public String  getMethod() {
		return method;
	}
	
	public String  getId() {
		return id;
	}	
	public void setId(String id) {
		this.id = id;
	}	
	public void setMethod(String method) {
		this.method = method;
	}		
	/**
	 * The greedy (.*) runs to the last </table>, so the match starts at the first table. If that
	 * table's id differs, the search recurses into its inner text. Returns "" when no table
	 * matches.
	 */
	public String patternTable(String html){
		Pattern pattern = Pattern.compile("\\<table(.*?)>(.*)</table>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher m = pattern.matcher(html);
		if (m.find()){
	        String attrs = m.group(1);
	        Mapx map = HtmlElement.parseAttr(attrs);
	        if (this.getId().equals(map.get("id"))){	        	
	        	return m.group();
	        }
	        else{
	        	String content = m.group(2);
	        	return this.patternTable(content);
	        }
		 }
		 return "";
	}
	@Override
	public int doAfterBody() throws JspException{
		String content = getBodyContent().getString();
		try{
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			String html =(String) request.getAttribute(this.getId());
			if (html!=null){
				this.getPreviousOut().print(html);
			}else{
				String width =(String)ServletActionContext.getRequest().getAttribute("width");
				if (width!=null) content =content.replaceAll("\\$width\\$", "width:"+width);
				this.getPreviousOut().print(content);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// SKIP_BODY ends the tag after one pass, so the body is printed once.
		return SKIP_BODY;
	}
		
}
