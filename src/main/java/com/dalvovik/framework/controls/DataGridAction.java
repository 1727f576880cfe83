package com.dalvovik.framework.controls;

import com.dalvovik.framework.helper.BeanHelper;
import com.dalvovik.framework.helper.DateHelper;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.Mapx;
import com.dalvovik.util.PageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.util.HtmlUtils;

/**
 * Renders a DataGridTag: the table of the tag body is the template. Rows before the first row
 * holding ${field} placeholders (the header) and rows after it are written as they are; the
 * placeholder row is written once for each row of the page, and a pager follows the table when
 * paging is on.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DataGridAction {

	/** key of the PageUtil in the params */
	static final String PAGE_KEY = "GRID_ZALREDEX_PAGE";

	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** request parameter of the page number, from 1 */
	private static final String PAGE_NO = "pageNo";

	/** Group 1 is the text between the braces, e.g. "module.name" for "${module.name}". */
	static final Pattern PatternPropField = Pattern.compile("\\$\\{(.+?)\\}");

	private static final Pattern PatternCell = Pattern.compile(
			"(<t[dh](?=[\\s>])(?:[^>\"']|\"[^\"]*\"|'[^']*')*>)(.*?)(</t[dh]\\s*>)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private String tagBody;
	private String id;
	private boolean pageFlag = true;
	private boolean multiSelect;
	private String ajax;
	private boolean autoFill;
	private String fields;
	private boolean limit;
	private String editFields;
	private String editInit;
	private String lazyFields;
	private int type;
	private boolean trEvent = true;
	private HashMap<String, String> formatMap = new HashMap<String, String>();
	private HttpServletRequest request;
	private Mapx params = new Mapx();
	private int pageIndex;
	private int total;
	private int pageSize;
	private HtmlTable template;

	/** index of the placeholder row among the template rows, -1 when there is none */
	private int templateIndex = -1;

	private String html = "";

	/**
	 * The grid is plain HTML, so it needs nothing from the context.
	 */
	public DataGridAction(WebApplicationContext wac) {
	}

	/**
	 * Finds the placeholder row of the template (parsing the tag body when no template was set).
	 */
	public void parse() {
		if (template == null) {
			template = new HtmlTable();
			template.parseHtml(tagBody);
		}
		templateIndex = -1;
		List<HtmlElement> rows = template.getRows();
		for (int i = 0; i < rows.size(); i++) {
			if (PatternPropField.matcher(rows.get(i).getOuterHTML()).find()) {
				templateIndex = i;
				break;
			}
		}
	}

	/**
	 * Builds the grid HTML from the template and the rows of the page.
	 */
	public void bindData() throws Exception {
		List data = Collections.EMPTY_LIST;
		PageUtil page = getPageUtil();
		if (page != null && page.getResult() != null) {
			data = page.getResult();
		}
		if (limit && pageSize > 0 && data.size() > pageSize) {
			data = data.subList(0, pageSize);
		}
		Set<String> edits = toSet(editFields);
		String[] rowFields = StringHelper.isEmpty(fields) ? new String[0] : StringHelper.split(fields, ",");

		StringBuilder sb = new StringBuilder();
		sb.append("<table").append(template.getAttributeText());
		if (!template.getAttributes().containsKey("id") && id != null) {
			sb.append(" id=\"").append(escape(id)).append("\"");
		}
		sb.append(" data-tr-event=\"").append(trEvent).append("\"");
		if (!StringHelper.isEmpty(editInit)) {
			sb.append(" data-edit-init=\"").append(escape(editInit)).append("\"");
		}
		if (!StringHelper.isEmpty(lazyFields)) {
			sb.append(" data-lazy-fields=\"").append(escape(lazyFields)).append("\"");
		}
		if (type != 0) {
			sb.append(" data-type=\"").append(type).append("\"");
		}
		sb.append(">");
		List<HtmlElement> rows = template.getRows();
		List<String> gaps = template.getGaps();
		for (int i = 0; i < rows.size(); i++) {
			sb.append(gaps.get(i));
			HtmlElement row = rows.get(i);
			if (i != templateIndex) {
				if (multiSelect) {
					String cell = row.getInnerHTML().toLowerCase().indexOf("<th") > -1 ? "<th>&nbsp;</th>" : "<td>&nbsp;</td>";
					sb.append("<tr").append(row.getAttributeText()).append(">").append(cell)
							.append(row.getInnerHTML()).append("</tr>");
				} else {
					sb.append(row.getOuterHTML());
				}
				continue;
			}
			for (Object obj : data) {
				sb.append("<tr").append(fill(row.getAttributeText(), obj, formatMap, null));
				for (String field : rowFields) {
					field = field.trim();
					if (field.length() > 0) {
						sb.append(" data-").append(escape(field)).append("=\"")
								.append(escape(format(getValue(obj, field), field, formatMap))).append("\"");
					}
				}
				sb.append(">");
				if (multiSelect) {
					sb.append("<td><input type=\"checkbox\" name=\"ids\" value=\"")
							.append(escape(format(getValue(obj, "id"), "id", formatMap))).append("\"/></td>");
				}
				sb.append(fill(row.getInnerHTML(), obj, formatMap, edits)).append("</tr>");
			}
			if (autoFill && pageFlag && pageSize > data.size()) {
				String empty = getEmptyRow(row);
				for (int n = data.size(); n < pageSize; n++) {
					sb.append(empty);
				}
			}
		}
		sb.append(gaps.get(gaps.size() - 1));
		sb.append("</table>");
		if (pageFlag) {
			sb.append(getPagerHtml());
		}
		html = sb.toString();
	}

	/**
	 * A row of the template's cells with their content replaced by a blank.
	 */
	private String getEmptyRow(HtmlElement row) {
		StringBuilder sb = new StringBuilder("<tr>");
		if (multiSelect) {
			sb.append("<td>&nbsp;</td>");
		}
		Matcher m = PatternCell.matcher(row.getInnerHTML());
		while (m.find()) {
			sb.append(PatternPropField.matcher(m.group(1)).replaceAll("")).append("&nbsp;").append(m.group(3));
		}
		sb.append("</tr>");
		return sb.toString();
	}

	/**
	 * Total rows, page index (page index + 1 of page count) and links to the first, previous, next
	 * and last page.
	 */
	private String getPagerHtml() throws UnsupportedEncodingException {
		int pageCount = pageSize > 0 ? (total + pageSize - 1) / pageSize : (total > 0 ? 1 : 0);
		int current = pageIndex + 1;
		StringBuilder sb = new StringBuilder();
		sb.append("<div class=\"pager\" id=\"").append(escape(id + "_pager")).append("\">");
		sb.append("共 ").append(total).append(" 条记录，第 ").append(current).append("/")
				.append(Math.max(pageCount, 1)).append(" 页 ");
		appendLink(sb, "首页", 1, current > 1);
		appendLink(sb, "上一页", current - 1, current > 1);
		appendLink(sb, "下一页", current + 1, current < pageCount);
		appendLink(sb, "末页", pageCount, current < pageCount);
		sb.append("</div>");
		return sb.toString();
	}

	private void appendLink(StringBuilder sb, String text, int pageNo, boolean enabled)
			throws UnsupportedEncodingException {
		if (enabled) {
			sb.append(" <a href=\"").append(escape(getPageUrl(pageNo))).append("\">").append(text).append("</a>");
		} else {
			sb.append(" <span>").append(text).append("</span>");
		}
	}

	/**
	 * The ajax URL with the request's parameters (but pageNo and those the URL already carries)
	 * and pageNo. An ajax URL without a leading "/" is taken from the web app root; without one
	 * the link goes to the current URL.
	 */
	private String getPageUrl(int pageNo) throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder();
		Set<String> given = new HashSet<String>();
		if (!StringHelper.isEmpty(ajax)) {
			String contextPath = request == null ? "" : request.getContextPath();
			if (ajax.startsWith("/") || ajax.indexOf("://") > -1) {
				url.append(ajax);
			} else if (contextPath.length() > 0 && ("/" + ajax).startsWith(contextPath + "/")) {
				// the tag's default, cut from the request URI, already holds the context path
				url.append("/").append(ajax);
			} else {
				url.append(contextPath).append("/").append(ajax);
			}
			int q = ajax.indexOf("?");
			if (q > -1) {
				for (String pair : StringHelper.split(ajax.substring(q + 1), "&")) {
					int eq = pair.indexOf("=");
					given.add(eq > -1 ? pair.substring(0, eq) : pair);
				}
			}
		}
		char sep = url.indexOf("?") > -1 ? '&' : '?';
		if (request != null) {
			for (Iterator it = request.getParameterMap().entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String[]> e = (Map.Entry<String, String[]>) it.next();
				if (PAGE_NO.equals(e.getKey()) || given.contains(e.getKey())) {
					continue;
				}
				for (String v : e.getValue()) {
					url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(v, "UTF-8"));
					sep = '&';
				}
			}
		}
		url.append(sep).append(PAGE_NO).append("=").append(pageNo);
		return url.toString();
	}

	/**
	 * Replaces each ${field} in text with the HTML-escaped value of that field of obj; a field
	 * listed in edits becomes a text input named after the field.
	 */
	static String fill(String text, Object obj, Map<String, String> formatMap, Set<String> edits) throws Exception {
		Matcher m = PatternPropField.matcher(text);
		StringBuilder sb = new StringBuilder();
		int last = 0;
		while (m.find()) {
			sb.append(text.substring(last, m.start()));
			String field = m.group(1).trim();
			String value = escape(format(getValue(obj, field), field, formatMap));
			if (edits != null && edits.contains(field)) {
				sb.append("<input type=\"text\" name=\"").append(escape(field)).append("\" value=\"").append(value)
						.append("\"/>");
			} else {
				sb.append(value);
			}
			last = m.end();
		}
		sb.append(text.substring(last));
		return sb.toString();
	}

	/**
	 * The value of a field of obj by its getter (getX, or isX for a boolean), following a dotted
	 * path such as "module.name"; a Map is read by key. A null on the way gives null.
	 */
	static Object getValue(Object obj, String path) throws Exception {
		Object value = obj;
		for (String name : StringHelper.split(path, ".")) {
			if (value == null) {
				return null;
			}
			name = name.trim();
			if (value instanceof Map) {
				value = ((Map) value).get(name);
				continue;
			}
			try {
				value = BeanHelper.getProperty(value, name);
			} catch (NoSuchMethodException e) {
				value = value.getClass().getMethod("is" + StringHelper.upperFirstChar(name)).invoke(value);
			}
		}
		return value;
	}

	/**
	 * Text of a value: "" for null, a date by the format map's pattern for the field (default
	 * yyyy-MM-dd HH:mm:ss), anything else by toString.
	 */
	static String format(Object value, String field, Map<String, String> formatMap) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			String pattern = formatMap == null ? null : formatMap.get(field);
			return DateHelper.toString((Date) value, StringHelper.isEmpty(pattern) ? DEFAULT_DATE_FORMAT : pattern);
		}
		return value.toString();
	}

	static String escape(String text) {
		return text == null ? "" : HtmlUtils.htmlEscape(text);
	}

	/**
	 * Comma-separated names as a set, trimmed.
	 */
	static Set<String> toSet(String names) {
		Set<String> set = new HashSet<String>();
		for (String name : StringHelper.split(names, ",")) {
			if (!StringHelper.isEmpty(name)) {
				set.add(name.trim());
			}
		}
		return set;
	}

	/**
	 * The page under GRID_ZALREDEX_PAGE in the params, null when there is none.
	 */
	public PageUtil getPageUtil() {
		if (params == null) {
			return null;
		}
		return (PageUtil) params.get(PAGE_KEY);
	}

	public String getDataGridHtml() {
		return html;
	}

	public void setTagBody(String tagBody) {
		this.tagBody = tagBody;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setPageFlag(boolean pageFlag) {
		this.pageFlag = pageFlag;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setAjax(String ajax) {
		this.ajax = ajax;
	}

	public void setAutoFill(boolean autoFill) {
		this.autoFill = autoFill;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public void setLimit(boolean limit) {
		this.limit = limit;
	}

	public void setEditFields(String editFields) {
		this.editFields = editFields;
	}

	public void setEditInit(String editInit) {
		this.editInit = editInit;
	}

	public void setLazyFields(String lazyFields) {
		this.lazyFields = lazyFields;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTrEvent(boolean trEvent) {
		this.trEvent = trEvent;
	}

	public void setFormatMap(HashMap<String, String> formatMap) {
		this.formatMap = formatMap;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public Mapx getParams() {
		return params;
	}

	public void setParams(Mapx params) {
		this.params = params;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTemplate(HtmlTable template) {
		this.template = template;
	}
}
