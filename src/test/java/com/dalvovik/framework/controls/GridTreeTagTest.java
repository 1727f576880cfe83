/*
 * Renders the data grid and tree tags against request state, either left by real actions or built
 * by hand, and checks the HTML they produce. grid() prepares a grid tag over a shortened table
 * template, and count() counts occurrences of a text. The tests cover paging links, empty data,
 * escaping, date formats, and tree nesting by parent ID and by level.
 */
package com.dalvovik.framework.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.Mapx;
import com.dalvovik.util.Combox;
import com.dalvovik.util.PageUtil;
import com.zalredex.auth.vo.Branch;
import com.zalredex.auth.vo.ModuleCategory;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.web.util.HtmlUtils;

public class GridTreeTagTest extends TagTestCase {

	/** the moduleCategory view's table, shortened */
	private static final String GRID = "<table border=\"1\">\n<tr><th>编号</th><th>名称</th></tr>\n"
			+ "<tr title=\"${name}\"><td>${id}</td><td>${name}</td><td>${createTime}</td></tr>\n</table>";

	/**
	 * Single select, no autofill, and a year-only format for createTime and updateTime, so 2
	 * January 2020 renders as 2020.
	 */
	private String grid() throws Exception {
		DataGridTag tag = new DataGridTag();
		tag.setMultiSelect(false);
		tag.setAutoFill(false);
		tag.setFormat("{\"createTime, updateTime\":\"yyyy\"}");
		return render(tag, GRID);
	}

	private static int count(String text, String part) {
		// Limit -1 keeps trailing empty strings, so the pieces are one more than the matches:
		// "xax" split on "x" gives three pieces, so the count is 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void gridPageOpensTheNextPageFromItsPager() throws Exception {
		// Three matching categories, one with angle brackets to test escaping; each add must
		// answer status 1.
		for (String name : new String[] { "t6grid<1>", "t6grid2", "t6grid3" }) {
			newRequest();
			request.setParameter("name", name);
			assertEquals(1, json("/moduleCategory/doAddAction.do").getInt("status"));
		}
		newRequest();
		request.setParameter("name", "t6grid");
		// Page size 2 over three matching rows gives two pages: two rows on the first, one on the
		// second.
		request.setParameter("pageSize", "2");
		executeAction("/moduleCategory/queryModuleCategory.do");
		String first = grid();
		assertTrue(first.contains("<tr><th>编号</th><th>名称</th></tr>"));
		assertEquals(2, count(first, "<tr title=\"t6grid"));
		assertTrue(first.contains("第 1/2 页") && first.contains("<span>上一页</span>"));

		Matcher next = Pattern.compile("href=\"([^\"]*)\">下一页").matcher(first);
		assertTrue(next.find());
		// The link is HTML-escaped in the page, so &amp; is turned back into & before the query is
		// split off and replayed as parameters.
		String[] url = HtmlUtils.htmlUnescape(next.group(1)).split("\\?");
		assertEquals("/moduleCategory/queryModuleCategory.do", url[0]);
		newRequest();
		for (String pair : url[1].split("&")) {
			request.setParameter(pair.split("=")[0], pair.split("=")[1]);
		}
		executeAction(url[0]);
		Mapx map = (Mapx) request.getAttribute("GRID_ZALREDEX_MAP");
		// With this flag set the test expects the output also stored in request attribute dg1; the
		// next statement gives the first row of page two a known date, and since GregorianCalendar
		// months start at 0 this is 2 January 2020.
		map.put("IS_AJAXR_EQUEST", "1");
		((ModuleCategory) ((PageUtil<?>) map.get("GRID_ZALREDEX_PAGE")).getResult().get(0))
				.setCreateTime(new GregorianCalendar(2020, 0, 2).getTime());
		String second = grid();
		assertEquals(1, count(second, "<tr title=\"t6grid"));
		assertTrue(second.contains("第 2/2 页") && second.contains("<span>下一页</span>"));
		assertTrue(second.contains("href=\"/moduleCategory/queryModuleCategory.do?name=t6grid&amp;pageSize=2&amp;pageNo=1\""));
		assertEquals(second, request.getAttribute("dg1"));
		assertTrue(second.contains("</td><td>2020</td></tr>"));
		// The name t6grid<1> may land on either page, so both are searched for its escaped title.
		assertTrue((first + second).contains("title=\"t6grid&lt;1&gt;\"><td>"));
	}

	@Test
	public void gridWithoutDataWritesItsEmptyTable() throws Exception {
		// No action has run, so only the header row is written.
		String html = grid();
		assertTrue(html.contains("<tr><th>编号</th><th>名称</th></tr>"));
		assertEquals(0, count(html, "<tr title="));
	}

	@Test
	public void gridWithoutWidthTakesTheUriOfEachUse() throws Exception {
		ModuleCategory c = new ModuleCategory();
		c.setName("t18cat");
		Mapx map = new Mapx();
		map.put("GRID_ZALREDEX_PAGE", new PageUtil<ModuleCategory>(0, 3, 1L, Arrays.asList(c)));
		request.setAttribute("GRID_ZALREDEX_MAP", map);
		DataGridTag tag = new DataGridTag();
		// The same tag object renders twice with different request URIs; each next-page link must
		// use the current URI, so the tag must not keep the first one.
		for (String uri : new String[] { "/a/x.do", "/b/y.do" }) {
			request.setAttribute("struts.request_uri", uri);
			String html = render(tag, GRID);
			assertTrue(html.contains("title=\"t18cat\""));
			assertTrue(html.contains("href=\"" + uri + "?pageNo=2\""));
		}
	}

	@Test
	public void treeNestsBranchesByParent() throws Exception {
		request.setParameter("parentId", "1");
		request.setParameter("name", "t6child");
		executeAction("/branch/doAddBranch.do");
		Branch child = (Branch) DaoFactory.getBranchDao().find("from Branch where name=?", new Object[] { "t6child" }).get(0);
		newRequest();
		request.setParameter("parentId", child.getId() + "");
		request.setParameter("name", "t6grandchild");
		executeAction("/branch/doAddBranch.do");
		newRequest();
		executeAction("/branch/queryBranch.do");

		TreeTag tag = new TreeTag();
		// Expanded nodes render as open details elements; branches get b.gif and leaves get l.gif.
		tag.setExpand(true);
		tag.setBranchIcon("b.gif");
		tag.setLeafIcon("l.gif");
		tag.setRootText("全部");
		String html = render(tag, "<p class=\"n${id}\">${name}</p>");
		String b = "<img src=\"b.gif\" alt=\"\"/> ";
		assertTrue(html.contains("<summary>" + b + "全部</summary>"));
		assertTrue(html.matches("(?s).*<details open><summary class=\"n" + child.getId() + "\">" + Pattern.quote(b) + "t6child</summary>"
				+ "<ul style=\"list-style:none\"><li><p class=\"n\\d+\"><img src=\"l.gif\" alt=\"\"/> t6grandchild</p></li></ul>.*"));
		// t6child must sit inside the details of branch 1, its parent.
		assertTrue(html.matches("(?s).*<summary class=\"n1\">.*t6child.*</details></li></ul></details></li>.*"));

		tag = new TreeTag();
		// Level 2 stops below t6child, so the grandchild is left out and t6child, now without
		// children, shows as a leaf with the default icon.
		tag.setLevel(2);
		html = render(tag, "<p>${name}</p>");
		assertTrue(html.contains("Icons/treeicon10.gif\" alt=\"\"/> t6child</p>"));
		assertFalse(html.contains("t6grandchild"));
	}

	@Test
	public void treeNestsByLevelWithoutParentIds() throws Exception {
		Mapx map = new Mapx();
		// Without parent IDs, nesting follows levels: b (1) goes under a (0), c (2) under b, d (1)
		// back under a, and e (0) starts a new top node.
		map.put("GRID_ZALREDEX_PAGE", Arrays.asList(combox("1", "a", 0), combox("2", "b", 1), combox("3", "c", 2),
				combox("4", "d", 1), combox("5", "e", 0)));
		request.setAttribute("t6tree", map);
		TreeTag tag = new TreeTag();
		tag.setReqAttr("t6tree");
		tag.setLeafIcon("");
		tag.setBranchIcon("");
		// Only nodes with children become details; the style on each ul is stripped so the
		// expected text stays short.
		String html = render(tag, "<p>${name}</p>").replace("<ul style=\"list-style:none\">", "<ul>");
		assertEquals("<div class=\"tree\"><ul><li><details><summary>a</summary><ul><li><details><summary>b</summary>"
				+ "<ul><li><p>c</p></li></ul></details></li><li><p>d</p></li></ul></details></li><li><p>e</p></li></ul></div>", html);
	}

	private static Combox combox(String id, String name, int level) {
		Combox c = new Combox();
		c.setId(id);
		c.setName(name);
		c.setTreeLevel(level);
		return c;
	}
}
