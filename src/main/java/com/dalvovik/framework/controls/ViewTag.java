package com.dalvovik.framework.controls;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ViewTag extends BodyTagSupport {
	private String id;

	private String method;

	private String type;

	private String width;

	private String height;

	private String url;

	private String joinEntity;
	
	private String entity;
	
	public int doEndTag() throws JspException {
		try {
			StringBuffer content = new StringBuffer();
			// Defaulting to "" keeps the text "null" out of the address. The default is stored on
			// the tag.
			if(joinEntity==null) joinEntity="";
			String entityName=entity;
			if(entity==null){
				// For url "pages/userInfo.jsp" the segment is "userInfo.jsp" and the entity is
				// "user". A segment without "Info" makes substring throw, which is caught, and
				// nothing is written.
				entityName = url.substring(url.lastIndexOf("/") + 1);
				entityName = entityName.substring(0, entityName.lastIndexOf("Info"));
			}
			// A null type throws here. The exception is caught, so the page simply gets no script.
			if (type.equals("tab")) {
				content.append("<script>\n");
				content.append("function " + method + "(id,name){\n");
				
				// The tab id combines entity and record id, as in "user42", so each record gets
				// its own tab.
				content.append("     parent.addMyTab({id:'" + entityName + "'+id,text:name,href:'common/view" + entityName + ".do?id='+id+'&url=" + url+"&joinEntity="+joinEntity + "'});\n");
				
				content.append("}\n");
				content.append("</script>\n");
			} else if (type.equals("dialog")) {
				content.append("<script>\n");
				content.append("function " + method + "(id,name){\n");
				// A non-empty id names the dialog; otherwise it is named "view" plus the entity.
				if(getId()!=null&&getId().length()>0){
					content.append("     var diag = new Dialog('" + getId() + "');\n");
				}else{
					content.append("     var diag = new Dialog('view" + entityName + "');\n");
				}
				// Width and height are written unquoted, so they must be valid script expressions
				// such as numbers.
				content.append("    diag.Width = " + width + ";\n");
				content.append("    diag.Height = " + height + ";\n");
				content.append("    diag.Title = name;\n");
				content.append("    diag.URL = 'common/view" + entityName + ".do?id='+id+'&url=" + url+"&joinEntity="+joinEntity + "';\n");
				// Only a close button is shown. Its handler closes the dialog, and the OK button
				// is hidden.
				content.append("    diag.CancelEvent = function(){\n");
				content.append("        diag.close();\n");
				content.append("    }\n");
				content.append("    diag.ShowOKButton=false;\n");
				content.append("    diag.CanceButtonText='关 闭';\n");
				content.append("    diag.show();\n");
				content.append("}");
				content.append("</script>\n");
			}
			JspWriter out = pageContext.getOut();
			out.print(content.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	public String getJoinEntity() {
		return joinEntity;
	}

	public void setJoinEntity(String joinEntity) {
		this.joinEntity = joinEntity;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
