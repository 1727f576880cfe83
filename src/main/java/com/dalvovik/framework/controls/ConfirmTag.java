/*
 * Writes a page script defining a JavaScript function, named by method, that sends the ids of rows
 * selected in grid dg1 to action after a confirm dialog. The generated function rejects an empty
 * selection, optionally lets onBefore veto, then builds a DataCollection with the ids, joinEntity,
 * message texts, fields and values. When the response status is 1 it shows the message and reloads
 * dg1, then runs onAfter; any other status only shows the message. Text settings are
 * JavaScript-escaped, while method, onBefore and onAfter are inserted as code.
 */
package com.dalvovik.framework.controls;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.web.util.JavaScriptUtils;

/**
 * 通用记录删除标签
 * 
 * 
 *         <p>
 *         调用方法：
 *         </p>
 *         <br>
 *         <pre>
 * {@code
 * <swc:confirm id="Delete" method="delete" multi='true' confirm="确认删除？" action="/admin/bg/todeleteTest.do"
 *					success="删除成功！" failure="删除失败！" joinEntity='test1'></swc:confirm>
 * }
 *         </pre>
 */
public class ConfirmTag extends BodyTagSupport {
	/**
	 * Becomes the generated function's name and is written without escaping, so it must be a valid
	 * JavaScript identifier.
	 */
	private String method;

	/** 确认框信息 **/
	private String confirm;

	/** 对应的action地址 * */
	private String action;
	/**
	 * Only a non-null value other than "true" switches to single-row mode; null keeps multi-row
	 * sending.
	 */
	private String multi = "true";

	/**
	 * Sent to the server as successMsg and failureMsg on every request.
	 */
	private String success;
	private String failure;
	/**
	 * 前置方法
	 * */
	private String onBefore;
	/**
	 * 后置方法
	 * */
	private String onAfter;

	/**
	 * Sent as joinEntity only when non-empty.
	 */
	private String joinEntity;

	// 外键字段名
	private String field;
	// 外键字段值
	private String value;

	@Override
	public int doEndTag() throws JspException {
		try {
			StringBuffer add = new StringBuffer("<script>\n");
			add.append("function " + method + "(){\n");
			add.append("\tvar dataTable = DataGrid.getSelectedData('dg1');\n");
			add.append("\tif (dataTable.getRowCount() == 0) {\n");
			add.append("\t\tDialog.alert('请选择需要操作的记录。');\n");
			add.append("\t\treturn;\n");
			add.append("\t}\n");
			if (getOnBefore() != null && getOnBefore().length() > 0) {
				// onBefore is used only when it contains "()", and every "()" becomes
				// "(dataTable)": "check()" yields "if(!check(dataTable)){return;}", so a false
				// result stops the request. Without "()" it is ignored.
				if (getOnBefore().indexOf("()") > -1) {
					add.append("if(!" + getOnBefore().replaceAll("\\(\\)", "\\(dataTable\\)") + "){return;}");
				}
			}
			// Single-row mode sends the first row's id with no trailing comma; multi-row mode
			// sends ids 3 and 7 as "3,7," with a trailing comma.
			if (multi != null && !multi.equals("true")) {
				add.append("if(dataTable.getRowCount()!=1){\n");
				add.append("\tDialog.alert('请选择一条记录。');\n");
				add.append("\treturn;\n");
				add.append("}\n");
				add.append("var id=dataTable.get(0,'id');\n");
				add.append("var dc = new DataCollection();\n");
				add.append("dc.add('ids',id);\n");
			} else {
				add.append("var ids='';\n");
				add.append("for(var i=0;i<dataTable.getRowCount();i++){\n");
				add.append("    ids=ids+dataTable.get(i,'id')+',';\n");
				add.append("}\n");
				add.append("var dc = new DataCollection();\n");
				add.append("dc.add('ids',ids);\n");
			}
			if (joinEntity != null && getJoinEntity().length() > 0) {
				add.append("dc.add('joinEntity','" + JavaScriptUtils.javaScriptEscape(joinEntity) + "');\n");
			}
			add.append("dc.add('successMsg','" + JavaScriptUtils.javaScriptEscape(success) + "');\n");
			add.append("dc.add('failureMsg','" + JavaScriptUtils.javaScriptEscape(failure) + "');\n");

			if (field != null && field.length() > 0) {
				add.append("dc.add('fields','" + JavaScriptUtils.javaScriptEscape(field) + "');\n");
			}

			if (value != null && value.length() > 0) {
				add.append("dc.add('values','" + JavaScriptUtils.javaScriptEscape(value) + "');\n");
			}

			// The request is sent only inside the confirm callback, so cancelling the dialog sends
			// nothing.
			add.append("Dialog.confirm('" + JavaScriptUtils.javaScriptEscape(confirm) + "',function(){\n");
			add.append("Server.sendRequest('" + JavaScriptUtils.javaScriptEscape(action) + "',dc,function(response){\n");
			add.append("   if(response.status==1){\n");
			add.append("       Dialog.alert(response.message,function(){\n");
			add.append("           DataGrid.loadData('dg1' ");
			// onAfter, again only when it contains "()", becomes the loadData callback body:
			// "refresh()" gives DataGrid.loadData('dg1' ,function(){ refresh(); } ).
			if (onAfter != null && onAfter.length() > 0) {

				if (onAfter.indexOf("()") > -1) {
					add.append(" ,function(){ ");
					add.append(onAfter + ";");
					add.append(" } ");
				}
			}
			add.append(");\n");
			add.append("\t       });\n");
			add.append("\t   }\n");
			add.append("   else{");
			add.append("     Dialog.alert(response.message);");
			add.append("    }");
			// The final 'json' argument is passed with the callback, which reads response.status
			// and response.message.
			add.append("},'json');\n");
			add.append("});\n");
			add.append("}\n");
			add.append("</script>\n");
			JspWriter out = pageContext.getOut();
			out.print(add.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions are printed and swallowed; the rest of the page still renders.
		return EVAL_PAGE;
	}

	public String getJoinEntity() {
		return joinEntity;
	}

	public void setJoinEntity(String joinEntity) {
		this.joinEntity = joinEntity;
	}

	public String getOnBefore() {
		return onBefore;
	}

	public void setOnBefore(String onBefore) {
		this.onBefore = onBefore;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public String getMulti() {
		return multi;
	}

	public void setMulti(String multi) {
		this.multi = multi;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getFailure() {
		return failure;
	}

	public void setFailure(String failure) {
		this.failure = failure;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOnAfter() {
		return onAfter;
	}

	public void setOnAfter(String onAfter) {
		this.onAfter = onAfter;
	}

}
