/*
 * Fills ${...} placeholders in a JSP tag body by calling getters through reflection. doEndTag
 * reads the trimmed body, resolves each placeholder against the request attribute named by entity
 * and builds the whole output in a buffer. A placeholder is a field name, a two- or three-part
 * dotted path, or either of these followed by "*n" to multiply a numeric value. A Dalvovik
 * annotation on the final getter picks code-name lookup through the "commonService" bean, date
 * formatting or a number of decimal places. Unannotated numbers get at most two decimals, and
 * other values are HTML-escaped.
 */
package com.dalvovik.framework.controls;

import com.dalvovik.framework.annotation.Dalvovik;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.service.CommonService;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Replaces each ${field} placeholder in the body with a value read by reflection from a request
 * attribute, "dalvovik_entity" by default. Text outside the placeholders is copied unchanged.
 */
@SuppressWarnings("unchecked")
public class EntityTag extends BodyTagSupport { 
    /**
     * Name of the request attribute holding the object to read. When null or empty, doEndTag
     * writes "dalvovik_entity" into this field.
     */
    private String entity;
    /**
     * Comma list of placeholder texts that get no leading &nbsp;. Entries are not trimmed, and
     * they are compared with the full placeholder text including any "*n". For example,
     * "price*100" must be listed as written.
     */
    private String ingore;

    /**
     * Group 1 is either a single word character or the shortest run of characters up to the first
     * "}". For example, "${user.name*2}" gives "user.name*2". The dot does not match line breaks,
     * so a placeholder cannot span lines.
     */
    public final static Pattern PatternPropField = Pattern.compile("\\$\\{(\\w|.+?)\\}");

    /**
     * Escapes the five HTML-special characters, e.g. a<b becomes a&lt;b. It is applied only where
     * plain toString output is written.
     */
    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getIngore() {
        return ingore;
    }

    public void setIngore(String ingore) {
        this.ingore = ingore;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    @Override
    public int doEndTag() throws JspException {
        if (this.entity == null || this.entity.length() == 0) this.entity = "dalvovik_entity";
        Set<String> ingores = new HashSet<String>();
        if (this.ingore != null && this.ingore.length() > 0) {
                // Entries are split on commas without trimming, so "a, b" stores " b" and never
                // matches "b".
                String[] ss = this.ingore.split(",");
                for (String field : ss) {
                    ingores.add(field);
                }
        }
        // This lookup sits outside the try, so a missing context ends the tag with Spring's
        // IllegalStateException and not a JspException.
        WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
        BodyContent body = this.getBodyContent();
        String content = body.getString().trim();
        try {
            Matcher m = PatternPropField.matcher(content);
            HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
            Object obj = request.getAttribute(entity);
            StringBuffer html = new StringBuffer();
            int lastEndIndex = 0;
            // find(lastEndIndex) resets the matcher and searches from that index. The update
            // lastEndIndex = m.end() also runs after each continue below, so skipped placeholders
            // are still consumed and not copied.
            for (; m.find(lastEndIndex); lastEndIndex = m.end()) {
                String propField = m.group();
                // Copies the text between the previous placeholder and this one.
                html.append(content.substring(lastEndIndex, m.start()));
                // Matching the placeholder text again only serves to extract group 1, and it
                // always succeeds because this is the same text.
                Matcher m2 = PatternPropField.matcher(propField);
                if (m2.find()) {
                    String field = m2.group(1);
                    if (!ingores.contains(field)) {
                        // Every placeholder not in the ignore set gets a leading &nbsp;, even when
                        // no value follows.
                        html.append("&nbsp;");
                    }
                    
                    // For example, "price*100" gives field "price" and factor "100". Text with two
                    // or more "*" keeps the whole text as the field name.
                    String fs[] = field.split("\\*");
                    if (fs.length == 2) {
                    	field = fs[0];
					}
                    // For example, "${*2}" splits into "" and "2", leaving an empty field. Only
                    // the &nbsp; is written for it.
                    if (StringHelper.isEmpty(field)) continue;
                    // Without an entity, the placeholder becomes empty output, apart from the
                    // &nbsp; already appended.
                    if (obj == null) {
                        html.append("");
                    } else if (field.indexOf(".") != -1) {
                        String[] ds = StringHelper.split(field, ".");
                        Object subObject = obj;
                        // A three-part path first calls the getter for part one on the entity. A
                        // null result writes nothing. Otherwise the remaining two parts are
                        // shifted down and resolved from that result. Only the first two names
                        // after any shift are used, so longer paths ignore their extra parts.
                        if(ds.length==3){
                        	Method method=null;
                        	// A class name containing "$$" is treated as a runtime subclass, and
                        	// the getter is looked up on its superclass instead.
                        	if (obj.getClass().getName().indexOf("$$") > -1) {
                        		method = obj.getClass().getSuperclass().getMethod(StringHelper.getFiledName(ds[0]), null);
							}else{
								method = obj.getClass().getMethod(StringHelper.getFiledName(ds[0]), null);
							}
                            Object b=method.invoke(obj, null);
                            if(b==null){
                            	html.append("");
                            	continue;
                            }else{
                            	subObject=b;
                            	ds[0]=ds[1];
                            	ds[1]=ds[2];
                            }
                        }
                        // The getter for the first remaining part is taken from the object's own
                        // class, with no "$$" check at this level.
                        Method method = subObject.getClass().getMethod(StringHelper.getFiledName(ds[0]), null);
                        Object o = method.invoke(subObject, null);
                        if (o != null) {
                        	String md = StringHelper.getFiledName(ds[1]);
                            // getMethod runs on the value's own class first. For a "$$" class the
                            // method is then replaced by the superclass's, whose annotations are
                            // checked below.
                            method = o.getClass().getMethod(md);
                            if (o.getClass().getName().indexOf("$$") > -1) {
                            	method = o.getClass().getSuperclass().getMethod(md, null);
                            }
                            
                            Object fieldValue = method.invoke(o);
                            if (fieldValue != null) {
                            	// Only Float, Integer and Double values are multiplied, and the
                            	// factor is parsed as the value's own type. For example, Integer 5
                            	// with "*100" gives 500, but "*1.5" on an Integer throws
                            	// NumberFormatException, which becomes the JspException below.
                            	// Values of other types pass unchanged.
                            	if (fs.length == 2) {
                                	if(fieldValue.getClass().getSimpleName().equals("Float")){
                                		fieldValue = (Float)fieldValue * Float.parseFloat(fs[1]);
                                	}else if (fieldValue.getClass().getSimpleName().equals("Integer")) {
                                		fieldValue = (Integer)fieldValue * Integer.parseInt(fs[1]);
									}else if(fieldValue.getClass().getSimpleName().equals("Double")){
                                		fieldValue = (Double)fieldValue * Double.parseDouble(fs[1]);
                                	}
    							}
                                // The annotation is tried in this order: checkbox with a code,
                                // then a code alone, then a date format for Timestamp or Date,
                                // then decimal places for Float or Double. Anything else falls
                                // back to escaped toString.
                                if (method.isAnnotationPresent(Dalvovik.class)) {
                                    Dalvovik dalvovik = method.getAnnotation(Dalvovik.class);
                                    String code = dalvovik.code();
                                    String format = dalvovik.format();
                                    int dot = dalvovik.dot();                                    
                                    // With checkbox set, the value is split on commas and each
                                    // part is looked up separately. For example, "1,3" appends the
                                    // two code names joined by a comma. Code names are appended
                                    // without escaping.
                                    if (dalvovik.checkbox()&&code.length() > 0) {
                                        if (wac != null) {
                                            CommonService commonService = (CommonService) wac.getBean("commonService");
                                            String[] boxes = fieldValue.toString().split(",");                                            
                                            for (int i=0;i<boxes.length;i++) {
                                                String name = commonService.queryCodeName(code, boxes[i]);
                                                if (i != 0) html.append(",");
                                                html.append(name);
                                            }
                                        }
                                    } else if (code.length() > 0) {
                                        if (wac != null) {
                                            CommonService commonService = (CommonService) wac.getBean("commonService");
                                            String name = commonService.queryCodeName(code, fieldValue.toString());
                                            html.append(name);
                                        }
                                    } else if (format.length() > 0 && (fieldValue.getClass().getSimpleName().equals("Timestamp") || fieldValue.getClass().getSimpleName().equals("Date"))) {
                                        SimpleDateFormat f = new SimpleDateFormat(format);
                                        html.append(f.format(fieldValue));
                                    }else if(fieldValue.getClass().getSimpleName().equals("Float") ||fieldValue.getClass().getSimpleName().equals("Double")){
                                        // The pattern is "0." followed by dot characters: "0" when
                                        // dotFlag is set, "#" otherwise. For example, dot 2 with
                                        // dotFlag gives "0.00", so 3.14159 prints "3.14". Without
                                        // dotFlag it gives "0.##", so 3.10 prints "3.1".
                                        String mat="0.";
                                        for (int i=0;i<dot;i++) {
                        					if(dalvovik.dotFlag()){
                        						mat+="0";
                        					}else{
                        						mat+="#";
                        					}
                        				}
                            			DecimalFormat f = new DecimalFormat(mat);
                            			String t = f.format(fieldValue);//格式化                		   		
                            			html.append(t);
                            			continue;
                                    } else {
                                        html.append(escapeHtml(fieldValue.toString()));
                                    }
                                } else {
                                	if(fieldValue.getClass().getSimpleName().equals("Float") || fieldValue.getClass().getSimpleName().equals("Double") ){
                                		// Unannotated Float and Double values show at most two
                                		// decimals and drop trailing zeros. For example, 2.5
                                		// prints "2.5" and 1.0 prints "1".
                                		DecimalFormat format = new DecimalFormat("0.##");
                    					String t = format.format(fieldValue);
                                		html.append(t);
                                	}else{
                                		html.append(escapeHtml(fieldValue.toString()));
                                	}
                                }
                            } else {
                                html.append("");
                            }
                        } else {
                            html.append("");
                        }
                    } else {
                        // A single name is resolved with one getter call on the entity. A missing
                        // getter raises NoSuchMethodException, which is wrapped below.
                        Method method = obj.getClass().getMethod(StringHelper.getFiledName(field), null);
                        // A proxy's getter carries no annotation, so the entity class's is read.
                        if (obj.getClass().getName().indexOf("$$") > -1) {
                        	method = obj.getClass().getSuperclass().getMethod(StringHelper.getFiledName(field), null);
                        }
                        Object fieldValue = method.invoke(obj);
                        if (fieldValue != null) {
                        	if (fs.length == 2) {
                            	if(fieldValue.getClass().getSimpleName().equals("Float")){
                                		fieldValue = (Float)fieldValue * Float.parseFloat(fs[1]);
                                	}else if (fieldValue.getClass().getSimpleName().equals("Integer")) {
                                		fieldValue = (Integer)fieldValue * Integer.parseInt(fs[1]);
									}else if(fieldValue.getClass().getSimpleName().equals("Double")){
                                		fieldValue = (Double)fieldValue * Double.parseDouble(fs[1]);
                                	}
							}
                        	
                            if (method.isAnnotationPresent(Dalvovik.class)) {
                                Dalvovik dalvovik = method.getAnnotation(Dalvovik.class);
                                String code = dalvovik.code();
                                String format = dalvovik.format();
                                int dot = dalvovik.dot();
                                if (dalvovik.checkbox()&&code.length() > 0) {
                                    if (wac != null) {
                                        CommonService commonService = (CommonService) wac.getBean("commonService");
                                        String[] boxes = fieldValue.toString().split(",");
                                        for (int i=0;i<boxes.length;i++) {
                                            String name = commonService.queryCodeName(code, boxes[i]);
                                            if (i != 0) html.append(",");
                                            html.append(name);
                                        }
                                    }
                                } else if (code.length() > 0) {
                                    if (wac != null) {
                                        CommonService commonService = (CommonService) wac.getBean("commonService");
                                        String name = commonService.queryCodeName(code, fieldValue.toString());
                                        html.append(name);
                                    }
                                } else if (format.length() > 0 && (fieldValue.getClass().getSimpleName().equals("Timestamp") || fieldValue.getClass().getSimpleName().equals("Date"))) {
                                    SimpleDateFormat f = new SimpleDateFormat(format);
                                    html.append(f.format(fieldValue));
                                }else if(fieldValue.getClass().getSimpleName().equals("Float") ||fieldValue.getClass().getSimpleName().equals("Double")){
                                    String mat="0.";
                                    for (int i=0;i<dot;i++) {
                    					if(dalvovik.dotFlag()){
                    						mat+="0";
                    					}else{
                    						mat+="#";
                    					}
                    				}
                        			DecimalFormat f = new DecimalFormat(mat);
                        			// DecimalFormat rounds to the pattern's digits, so 2.345 with
                        			// "0.0" has one decimal left.
                        			String t = f.format(fieldValue);//格式化                		   		
                        			html.append(t);
                        			continue;
                                } else {
                                    html.append(escapeHtml(fieldValue.toString()));
                                }
                            } else {
                            	if(fieldValue.getClass().getSimpleName().equals("Float") || fieldValue.getClass().getSimpleName().equals("Double") ){
                            		DecimalFormat format = new DecimalFormat("0.##");
                					String t = format.format(fieldValue);
                            		html.append(t);
                            	}else{
                            	// Only this plain-field, unannotated branch turns line breaks into
                            	// <br>. Escaping runs first, so the inserted tags survive.
                            	// Two-character breaks are replaced before lone "\n" or "\r", so a
                            	// CRLF yields a single <br>.
                            	String v = escapeHtml(fieldValue.toString());
                            	v = v.replaceAll("\r\n", "<br>");
                            	v = v.replaceAll("\n\r", "<br>");
                            	v = v.replaceAll("\n", "<br>");
                            	v = v.replaceAll("\r", "<br>");
                            	html.append(v);
                            		
                            	}
                            }	  
                        } else {
                            html.append("");
                        }
                    }
                }
            }
            // Appends the text after the last placeholder, or the whole body when there were none.
            html.append(content.substring(lastEndIndex));
            // Output is built in full before writing, so an exception anywhere leaves the body out
            // entirely and is thrown to the page.
            this.getPreviousOut().write(html.toString());
            // EVAL_PAGE lets the rest of the JSP page be processed.
            return EVAL_PAGE;
        } catch (Exception e1) {
            // Reflection, lookup and number-parsing failures all surface as a JspException
            // wrapping the cause.
            throw new JspException(e1);
        }
    }
}
