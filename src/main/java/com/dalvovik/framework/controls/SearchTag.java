/*
 * Writes a script block that defines a browser-side search function, named by method, and a
 * document-wide Enter-key handler. The search function reads each comma-separated entry of fields
 * from the element with that id, sends it as a parameter on grid 'dg1', resets the grid to its
 * first page and reloads it. The key handler calls the same function when Enter is pressed while
 * focus is on one of those elements. Assigning document.onkeydown replaces any earlier handler, so
 * with two such tags on a page only the last one's handler remains.
 */
package com.dalvovik.framework.controls;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SearchTag extends BodyTagSupport {
	private String method;
	private String fields;
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Builds the whole script in one buffer and prints it only at the end, so if anything fails
	 * nothing is written.
	 */
	public int doEndTag() throws JspException {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("<script>\n");
			buf.append("function " + method + "(){\n");
			if(fields!=null&&fields.length()>0){
				// The split does not trim, so "a, b" yields " b", which matches none of the named
				// cases below and no element id; entries must be written without spaces.
				String[] fs = fields.split(",");
				for(int i=0;i<fs.length;i++){
					String field = fs[i];
					// Each field gets its own variable. For "condition.startTime,name" the script
					// declares param0 and param1. A variable stays '' when the element still shows
					// its tip text.
					buf.append("\t\tvar param"+i+" = '';\n");
					// Range-start fields also send the element's field property under a companion
					// key: startTime goes with timeField, startFloat with floatField, startFloat1
					// with floatField1, startInt with intField, startInt1 with intField1 and
					// startDouble with doubleField. The matching end fields send only their value.
					if(field.equals("condition.startTime")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t\tDataGrid.setParam('dg1','condition.timeField',$('" + field + "').field);\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.endTime")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.startFloat")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t\tDataGrid.setParam('dg1','condition.floatField',$('" + field + "').field);\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.endFloat")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.startFloat1")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t\tDataGrid.setParam('dg1','condition.floatField1',$('" + field + "').field);\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.endFloat1")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.startInt")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t\tDataGrid.setParam('dg1','condition.intField',$('" + field + "').field);\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.endInt")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.startInt1")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t\tDataGrid.setParam('dg1','condition.intField1',$('" + field + "').field);\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.endInt1")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.startDouble")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t\tDataGrid.setParam('dg1','condition.doubleField',$('" + field + "').field);\n");
						buf.append("\t\t}\n");
					}else if(field.equals("condition.endDouble")){
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t}\n");
					}else{
						buf.append("\t\tif($V('" + field + "') != $('" + field + "').tip){\n");
						buf.append("\t\t\tparam"+i+" = $V('" + field + "').trim();\n");
						buf.append("\t\t}\n");
					}
					// The parameter is sent even when empty, so clearing an input also clears that
					// filter on the next load.
					buf.append("\t\tDataGrid.setParam('dg1','"+field+"',param"+i+");\n");
				}
			}
			// Resetting the page index makes every new search start from the first page.
			buf.append("\t\tDataGrid.setParam('dg1',Constant.PageIndex,0);\t\n");
			buf.append("\t\tDataGrid.loadData('dg1');\n");
			buf.append("}\n");
			buf.append("document.onkeydown = function(event){\n");
			buf.append("    event = getEvent(event);\n");
			buf.append("    if(event.keyCode==13){\n");
			buf.append("        var ele = event.srcElement || event.target;\n");
			// The list is split the same way as above, so the key handler covers exactly the
			// fields the search function reads.
			if(fields!=null&&fields.length()>0){
				String[] fs = fields.split(",");
				for(int i=0;i<fs.length;i++){
					// The element id is compared with the raw entry, so each entry in fields must
					// equal the id of its input.
					buf.append("        if(ele.id == '"+fs[i]+"'){\n");
					buf.append("\t    "+method+"();\n");
					buf.append("        }\n");
				}
			}
			buf.append("    }\n");
			buf.append("}\n");
			buf.append("</script>\n");
			JspWriter out = pageContext.getOut();
			out.print(buf.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}
}
