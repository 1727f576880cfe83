package com.dalvovik.framework.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A table template: the table's start tag and its rows. Rows inside thead, tbody or tfoot count
 * too; the text between the rows (such as those section tags) is kept in Gaps.
 */
public class HtmlTable extends HtmlElement {

	private List<HtmlElement> Rows = new ArrayList<HtmlElement>();

	/**
	 * Gaps.get(i) is the text before row i, and the last one the text after the last row, so there
	 * is one more gap than rows.
	 */
	private List<String> Gaps = new ArrayList<String>();

	public HtmlTable() {
		this.ElementType = "TABLE";
		this.TagName = "table";
	}

	/**
	 * Reads the first table of html and its rows, in order. A row of a table nested in a cell
	 * stays inside the row holding that cell.
	 */
	public void parseHtml(String html) {
		super.parseHtml(html);
		Rows = new ArrayList<HtmlElement>();
		Gaps = new ArrayList<String>();
		String inner = getInnerHTML();
		int pos = 0;
		int[] tr;
		while ((tr = findElement(inner, "tr", pos)) != null) {
			Gaps.add(inner.substring(pos, tr[0]));
			HtmlElement row = new HtmlElement("tr");
			row.parseHtml(inner.substring(tr[0], tr[3]));
			Rows.add(row);
			pos = tr[3];
		}
		Gaps.add(inner.substring(pos));
	}

	public List<HtmlElement> getRows() {
		return Rows;
	}

	public List<String> getGaps() {
		return Gaps;
	}
}
