package com.dalvovik.framework.controls;

import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.Mapx;
import com.dalvovik.util.PageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders a TreeTag: the node template (the tag body's element, a p) is written once for each
 * node of the data, as nested lists. Nodes are nested by parentId when the data carries one,
 * else by treeLevel (a node is the child of the nearest node before it with a lower level). A
 * branch is a details element, open when expand is set, its template element becoming the
 * summary; a leaf is the template element itself. Each node starts with its icon.
 */
@SuppressWarnings("rawtypes")
public class TreeAction {

	private static final String LIST_START = "<ul style=\"list-style:none\">";

	private String tagBody;
	private String branchIcon;
	private String leafIcon;
	private String fields;
	private Mapx params;
	private HtmlElement template;
	private String id;
	private boolean lazy;
	private String rootText;
	private boolean expand;
	private int level = 999;
	private String style;

	private String html = "";

	/** the data rows, and for each its children (indexes into nodes) */
	private List nodes;
	private List<List<Integer>> children;
	private String[] nodeFields;

	/**
	 * Builds the tree HTML from the template and the data.
	 */
	public void bindData() throws Exception {
		if (template == null) {
			template = new HtmlP();
			template.parseHtml(tagBody);
		}
		nodes = getData();
		nodeFields = StringHelper.isEmpty(fields) ? new String[0] : StringHelper.split(fields, ",");
		List<Integer> roots = buildChildren();
		StringBuilder sb = new StringBuilder();
		sb.append("<div class=\"tree\"");
		if (id != null) {
			sb.append(" id=\"").append(DataGridAction.escape(id)).append("\"");
		}
		if (!StringHelper.isEmpty(style)) {
			sb.append(" style=\"").append(DataGridAction.escape(style)).append("\"");
		}
		if (lazy) {
			sb.append(" data-lazy=\"true\"");
		}
		sb.append(">").append(LIST_START);
		if (!StringHelper.isEmpty(rootText)) {
			sb.append("<li><details open><summary>").append(getIcon(branchIcon)).append(rootText).append("</summary>");
			appendList(sb, roots, 1);
			sb.append("</details></li>");
		} else {
			appendItems(sb, roots, 1);
		}
		sb.append("</ul></div>");
		html = sb.toString();
	}

	private void appendList(StringBuilder sb, List<Integer> items, int depth) throws Exception {
		if (items.isEmpty()) {
			return;
		}
		sb.append(LIST_START);
		appendItems(sb, items, depth);
		sb.append("</ul>");
	}

	/**
	 * The nodes at this depth (1 for the top nodes), with their children while the depth is below
	 * the level limit; a branch at the limit is shown without its children.
	 */
	private void appendItems(StringBuilder sb, List<Integer> items, int depth) throws Exception {
		for (Integer i : items) {
			Object node = nodes.get(i.intValue());
			List<Integer> kids = children.get(i.intValue());
			sb.append("<li");
			for (String field : nodeFields) {
				field = field.trim();
				if (field.length() > 0) {
					sb.append(" data-").append(DataGridAction.escape(field)).append("=\"")
							.append(DataGridAction.escape(DataGridAction.format(DataGridAction.getValue(node, field), field, null)))
							.append("\"");
				}
			}
			sb.append(">");
			String attrs = DataGridAction.fill(template.getAttributeText(), node, null, null);
			String inner = DataGridAction.fill(template.getInnerHTML(), node, null, null);
			if (kids.isEmpty()) {
				sb.append("<").append(template.getTagName()).append(attrs).append(">").append(getIcon(leafIcon))
						.append(inner).append("</").append(template.getTagName()).append(">");
			} else if (depth >= level) {
				sb.append("<").append(template.getTagName()).append(attrs).append(">").append(getIcon(branchIcon))
						.append(inner).append("</").append(template.getTagName()).append(">");
			} else {
				sb.append(expand ? "<details open>" : "<details>");
				sb.append("<summary").append(attrs).append(">").append(getIcon(branchIcon)).append(inner).append("</summary>");
				appendList(sb, kids, depth + 1);
				sb.append("</details>");
			}
			sb.append("</li>");
		}
	}

	private String getIcon(String src) {
		if (StringHelper.isEmpty(src)) {
			return "";
		}
		return "<img src=\"" + DataGridAction.escape(src) + "\" alt=\"\"/> ";
	}

	/**
	 * Fills children and returns the top nodes, all in data order. By parentId: a node whose
	 * parentId is not the id of another node is a top node. By treeLevel: a node without a level
	 * counts as the top level.
	 */
	private List<Integer> buildChildren() throws Exception {
		children = new ArrayList<List<Integer>>();
		List<Integer> roots = new ArrayList<Integer>();
		int size = nodes.size();
		Object[] ids = new Object[size];
		Object[] parentIds = new Object[size];
		boolean byParent = false;
		for (int i = 0; i < size; i++) {
			children.add(new ArrayList<Integer>());
			Object node = nodes.get(i);
			ids[i] = getField(node, "id");
			parentIds[i] = getField(node, "parentId");
			if (parentIds[i] != null) {
				byParent = true;
			}
		}
		if (byParent) {
			Map<String, Integer> indexes = new HashMap<String, Integer>();
			for (int i = size - 1; i >= 0; i--) {
				if (ids[i] != null) {
					indexes.put(ids[i].toString(), Integer.valueOf(i));
				}
			}
			for (int i = 0; i < size; i++) {
				Integer parent = parentIds[i] == null ? null : indexes.get(parentIds[i].toString());
				if (parent == null || parent.intValue() == i) {
					roots.add(Integer.valueOf(i));
				} else {
					children.get(parent.intValue()).add(Integer.valueOf(i));
				}
			}
			return roots;
		}
		int[] levels = new int[size];
		int top = Integer.MAX_VALUE;
		for (int i = 0; i < size; i++) {
			Object value = getField(nodes.get(i), "treeLevel");
			levels[i] = value == null ? Integer.MIN_VALUE : Integer.parseInt(value.toString());
			if (value != null && levels[i] < top) {
				top = levels[i];
			}
		}
		for (int i = 0; i < size; i++) {
			int parent = -1;
			if (levels[i] > top) {
				for (int j = i - 1; j >= 0; j--) {
					if (levels[j] < levels[i]) {
						parent = levels[j] == Integer.MIN_VALUE ? -1 : j;
						break;
					}
				}
			}
			if (parent == -1) {
				roots.add(Integer.valueOf(i));
			} else {
				children.get(parent).add(Integer.valueOf(i));
			}
		}
		return roots;
	}

	/**
	 * A field of a node, null when the node has no such getter.
	 */
	private Object getField(Object node, String field) throws Exception {
		try {
			return DataGridAction.getValue(node, field);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * The rows of the PageUtil under GRID_ZALREDEX_PAGE in the params, or that value itself when
	 * it is a list.
	 */
	private List getData() {
		Object data = params == null ? null : params.get(DataGridAction.PAGE_KEY);
		if (data instanceof PageUtil && ((PageUtil) data).getResult() != null) {
			return ((PageUtil) data).getResult();
		}
		if (data instanceof List) {
			return (List) data;
		}
		return Collections.EMPTY_LIST;
	}

	public String getHtml() {
		return html;
	}

	public void setTagBody(String tagBody) {
		this.tagBody = tagBody;
	}

	public void setBranchIcon(String branchIcon) {
		this.branchIcon = branchIcon;
	}

	public void setLeafIcon(String leafIcon) {
		this.leafIcon = leafIcon;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public void setParams(Mapx params) {
		this.params = params;
	}

	public void setTemplate(HtmlElement template) {
		this.template = template;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setLazy(boolean lazy) {
		this.lazy = lazy;
	}

	public void setRootText(String rootText) {
		this.rootText = rootText;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
