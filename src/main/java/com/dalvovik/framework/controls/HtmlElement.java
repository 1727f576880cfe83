package com.dalvovik.framework.controls;

import com.dalvovik.framework.utility.Mapx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTML element read from a template: its tag, its attributes and its content. Subclasses set
 * ElementType (upper case) and TagName (lower case).
 */
@SuppressWarnings("unchecked")
public class HtmlElement {

	/**
	 * Name, then an optional value in double quotes, single quotes or bare.
	 */
	private static final Pattern PatternAttr = Pattern.compile(
			"([^\\s=\"'<>/]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?", Pattern.DOTALL);

	protected String ElementType;

	protected String TagName;

	/** attribute name (lower case) -> value */
	protected Mapx Attributes = new Mapx();

	/** the attribute text of the start tag as written, e.g. ' id="dg1" class="list"' */
	protected String AttributeText = "";

	protected String InnerHTML = "";

	protected String OuterHTML = "";

	public HtmlElement() {
	}

	public HtmlElement(String tagName) {
		this.TagName = tagName.toLowerCase();
		this.ElementType = tagName.toUpperCase();
	}

	/**
	 * Reads the first element of this tag name in html (nested elements of the same name are
	 * matched to their own end tags). When html has no such element, the whole text is taken as
	 * the content and there are no attributes.
	 */
	public void parseHtml(String html) {
		int[] pos = findElement(html, TagName, 0);
		if (pos == null) {
			Attributes = new Mapx();
			AttributeText = "";
			InnerHTML = html;
			OuterHTML = html;
			return;
		}
		AttributeText = html.substring(pos[0] + 1 + TagName.length(), pos[1] - 1);
		if (AttributeText.endsWith("/")) {
			AttributeText = AttributeText.substring(0, AttributeText.length() - 1);
		}
		Attributes = parseAttr(AttributeText);
		InnerHTML = html.substring(pos[1], pos[2]);
		OuterHTML = html.substring(pos[0], pos[3]);
	}

	/**
	 * Attributes of a start tag's attribute text: ' id="dg1" class=list checked' gives id -> dg1,
	 * class -> list, checked -> "". Names are lower-cased.
	 */
	public static Mapx parseAttr(String attrs) {
		Mapx map = new Mapx();
		if (attrs == null) {
			return map;
		}
		Matcher m = PatternAttr.matcher(attrs);
		while (m.find()) {
			String value = m.group(2);
			if (value == null) {
				value = m.group(3);
			}
			if (value == null) {
				value = m.group(4);
			}
			map.put(m.group(1).toLowerCase(), value == null ? "" : value);
		}
		return map;
	}

	/**
	 * Finds the first element named tag in html from the index from: {start of the start tag, end
	 * of the start tag, start of the end tag, end of the end tag}, or null when there is none. An
	 * element without an end tag runs to the end of html; a self-closed one has no content.
	 */
	static int[] findElement(String html, String tag, int from) {
		Pattern start = Pattern.compile("<" + tag + "(?=[\\s>/])(?:[^>\"']|\"[^\"]*\"|'[^']*')*>",
				Pattern.CASE_INSENSITIVE);
		Pattern any = Pattern.compile("<" + tag + "(?=[\\s>/])(?:[^>\"']|\"[^\"]*\"|'[^']*')*>|</" + tag + "\\s*>",
				Pattern.CASE_INSENSITIVE);
		Matcher m = start.matcher(html);
		if (!m.find(from)) {
			return null;
		}
		int begin = m.start();
		int openEnd = m.end();
		if (m.group().endsWith("/>")) {
			return new int[] { begin, openEnd, openEnd, openEnd };
		}
		Matcher t = any.matcher(html);
		int depth = 1;
		int pos = openEnd;
		while (t.find(pos)) {
			pos = t.end();
			if (t.group().startsWith("</")) {
				depth--;
				if (depth == 0) {
					return new int[] { begin, openEnd, t.start(), t.end() };
				}
			} else if (!t.group().endsWith("/>")) {
				depth++;
			}
		}
		return new int[] { begin, openEnd, html.length(), html.length() };
	}

	public String getTagName() {
		return TagName;
	}

	public Mapx getAttributes() {
		return Attributes;
	}

	public String getAttributeText() {
		return AttributeText;
	}

	public String getInnerHTML() {
		return InnerHTML;
	}

	public String getOuterHTML() {
		return OuterHTML;
	}
}
