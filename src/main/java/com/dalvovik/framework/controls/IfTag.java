/*
 * A JSP body tag that, when the tag ends, tests Integer properties of the request entity against
 * whole-number bounds written in con. Each property is read by reflection through a no-argument
 * getter. con is checked in a set order: a "|" makes it an any-of list. A "&" or a two-character
 * operator makes it an all-of list. Otherwise a single "=", ">" or "<" comparison is tried.
 */
package com.dalvovik.framework.controls;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Writes its body only when the request's "dalvovik_entity" passes the integer comparisons in con;
 * otherwise the body is dropped.
 */
public class IfTag  extends BodyTagSupport{
	/**
	 * Empty by default, and no branch accepts that: splitting "" yields one empty piece, so
	 * nothing is written unless setCon is called.
	 */
	private String con ="";
	public static final Pattern PatternPropField = Pattern.compile("\\$\\{(\\w|.+?)\\}");
	@Override
	public int doEndTag() throws JspException {
		HttpServletRequest request =(HttpServletRequest) this.pageContext.getRequest();
		// With no entity every branch is skipped, so the body never reaches the page.
		Object entity = request.getAttribute("dalvovik_entity");
		BodyContent body = getBodyContent();
		String content = body.getString();
		try{
			if (entity!=null){
				// Any-of mode: the first term that holds writes the body, and the break stops the
				// loop, so the body appears at most once.
				if (con.split("\\|").length>1){//满足任意一个条件	
					String[] conList = con.split("\\|");
					for (String temp : conList) {
						// Terms not starting with "${" are ignored here. In all-of mode the same
						// check lets them count as passed.
						if (temp.startsWith("${")){
							String field = temp.substring(2,temp.indexOf("}"));
							// Field "age" becomes getAge(). A missing getter, or one returning a
							// non-Integer, throws, and the outer catch handles it.
							Integer value =Integer.class.cast(entity.getClass().getMethod("get"+field.substring(0,1).toUpperCase() + field.substring(1)).invoke(entity));
							String condit = temp.substring(temp.indexOf("}")+1);
							// ">=" and "<=" are tested before ">" and "<", which are their
							// prefixes. Otherwise ">=5" would reach the ">" branch and parse "=5"
							// as the bound.
							if (condit.startsWith(">=")){
								Integer bound = Integer.valueOf(condit.substring(2));
								if (value >=bound){
									this.getPreviousOut().write(content);
									break;
								}
							}
							else if (condit.startsWith("<=")){
								Integer bound = Integer.valueOf(condit.substring(2));
								if (value <=bound){
									this.getPreviousOut().write(content);
									break;
								}
							}
							else if (condit.startsWith(">")){
								Integer bound = Integer.valueOf(condit.substring(1));
								if (value >bound){
									this.getPreviousOut().write(content);
									break;
								}
							}
							else if (condit.startsWith("<")){
								Integer bound = Integer.valueOf(condit.substring(1));
								if (value <bound){
									this.getPreviousOut().write(content);
									break;
								}
							}
							else if (condit.startsWith("=")){
								Integer bound = Integer.valueOf(condit.substring(1));
								// intValue() compares the numbers, whereas == on two Integer
								// objects compares references.
								if (value.intValue() ==bound.intValue()){
									this.getPreviousOut().write(content);
									break;
								}
							}
						}
					}
				}
				// A single ">=" or "<=" condition is judged here too: the branches below split on "=" alone.
				else if (con.split("\\&").length>1||con.matches(".*[<>]=.*")){//满足所有条件	
					String[] conList = con.split("\\&");
					// Starts true and is cleared by the first failing term. With
					// "${age}>=18&${age}<60", age 30 passes both terms and the body is written;
					// age 60 fails the second.
					boolean passed = true;
					for (String temp : conList) {
						if (temp.startsWith("${")){
							String field = temp.substring(2,temp.indexOf("}"));
							Integer value =Integer.class.cast(entity.getClass().getMethod("get"+field.substring(0,1).toUpperCase() + field.substring(1)).invoke(entity));
							String condit = temp.substring(temp.indexOf("}")+1);
							if (condit.startsWith(">=")){
								Integer bound = Integer.valueOf(condit.substring(2));
								if (value <bound){
									passed = false;
									break;
								}
							}
							else if (condit.startsWith("<=")){
								Integer bound = Integer.valueOf(condit.substring(2));
								if (value >bound){
									passed = false;
									break;
								}
							}
							else if (condit.startsWith(">")){
								Integer bound = Integer.valueOf(condit.substring(1));
								if (value <=bound){
									passed = false;
									break;
								}
							}
							else if (condit.startsWith("<")){
								Integer bound = Integer.valueOf(condit.substring(1));
								if (value >=bound){
									passed = false;
									break;
								}
							}
							else if (condit.startsWith("=")){
								Integer bound = Integer.valueOf(condit.substring(1));
								if (value.intValue() !=bound.intValue()){
									passed = false;
									break;
								}
							}
						}
					}
					if (passed){
						this.getPreviousOut().write(content);
					}
				}
				else if (con.split("\\=").length==2){
					String[] temp = con.split("\\=");
					String field = temp[0].substring(2,temp[0].indexOf("}"));
					Integer value =Integer.class.cast(entity.getClass().getMethod("get"+field.substring(0,1).toUpperCase() + field.substring(1)).invoke(entity));
					Integer bound = Integer.valueOf(temp[1]);
					if (value.intValue() ==bound.intValue()){
						this.getPreviousOut().write(content);						
					}
				}
				else if (con.split("\\>").length==2){
					String[] temp = con.split("\\>");
					String field = temp[0].substring(2,temp[0].indexOf("}"));
					Integer value =Integer.class.cast(entity.getClass().getMethod("get"+field.substring(0,1).toUpperCase() + field.substring(1)).invoke(entity));
					Integer bound = Integer.valueOf(temp[1]);
					if (value >bound){
						this.getPreviousOut().write(content);						
					}
				}
				else if (con.split("\\<").length==2){
					String[] temp = con.split("\\<");
					String field = temp[0].substring(2,temp[0].indexOf("}"));
					Integer value =Integer.class.cast(entity.getClass().getMethod("get"+field.substring(0,1).toUpperCase() + field.substring(1)).invoke(entity));
					Integer bound = Integer.valueOf(temp[1]);
					if (value <bound){
						this.getPreviousOut().write(content);						
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		// EVAL_PAGE lets the rest of the page render whatever the outcome.
		return EVAL_PAGE;
	}

	public String getCon() {
		return con;
	}


	public void setCon(String con) {
		this.con = con;
	}

}
