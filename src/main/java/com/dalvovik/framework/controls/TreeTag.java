package com.dalvovik.framework.controls;

import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.Mapx;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeTag extends BodyTagSupport {
	private String id;

	private String style;

	private boolean lazy;

	private boolean expand;

	private int level;

	private String rootIcon = "Icons/treeicon10.gif";

	private String branchIcon = "Icons/treeicon10.gif";
	
	private String leafIcon = "Icons/treeicon09.gif";

	private String rootText;

	private String fields;
	
	private String reqAttr;

	public String getReqAttr() {
		return reqAttr;
	}

	public void setReqAttr(String reqAttr) {
		this.reqAttr = reqAttr;
	}

	public int doAfterBody() throws JspException {
		BodyContent body = this.getBodyContent();
		// Trimming drops the surrounding whitespace of the JSP body before it is stored and
		// parsed.
		String content = body.getString().trim();
		try {
			TreeAction tree = new TreeAction();
			tree.setTagBody(content);
			tree.setBranchIcon(this.getBranchIcon());
			tree.setLeafIcon(this.getLeafIcon());
			tree.setFields(fields);
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			// reqAttr defaults to "GRID_ZALREDEX_MAP". The default is stored on the tag, so it stays
			// set for later use of the same instance.
			if(StringHelper.isEmpty(this.getReqAttr())){
				this.setReqAttr("GRID_ZALREDEX_MAP");
			}
			// An absent attribute gives a null map. An attribute of another type makes the cast
			// fail, and that failure is wrapped in the JspException below.
			Mapx map = (Mapx) request.getAttribute(this.getReqAttr());
			tree.setParams(map);
			HtmlP p = new HtmlP();
			p.parseHtml(content);
			tree.setTemplate(p);
			tree.setID(id);
			tree.setLazy(lazy);
			tree.setRootText(this.getRootText());
			tree.setExpand(expand);
			// A level of 0 or below means unlimited and becomes 999. The new value is written back
			// to the field.
			if (level <= 0)
				level = 999;
			tree.setLevel(level);
			tree.setStyle(style);
			tree.bindData();
			this.getPreviousOut().write(tree.getHtml());
		} catch (Exception e1) {
			throw new JspException(e1);
		}
		// SKIP_BODY ends body evaluation after one pass, so the tree is rendered once.
		return SKIP_BODY;
	}

	public String getBranchIcon() {
		return branchIcon;
	}

	public String getFields() {
		return fields;
	}

	public String getId() {
		return id;
	}

	public String getLeafIcon() {
		return leafIcon;
	}

	public int getLevel() {
		return level;
	}

	public String getRootIcon() {
		return rootIcon;
	}

	public String getRootText() {
		return rootText;
	}

	public String getStyle() {
		return style;
	}

	public boolean isExpand() {
		return expand;
	}

	public boolean isLazy() {
		return lazy;
	}

	public void setBranchIcon(String branchIcon) {
		this.branchIcon = branchIcon;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLazy(boolean lazy) {
		this.lazy = lazy;
	}

	public void setLeafIcon(String leafIcon) {
		this.leafIcon = leafIcon;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRootIcon(String rootIcon) {
		this.rootIcon = rootIcon;
	}

	public void setRootText(String rootText) {
		this.rootText = rootText;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
