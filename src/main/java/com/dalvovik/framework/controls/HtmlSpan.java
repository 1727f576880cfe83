/*
 * Subclass of HtmlElement that sets its type to "SPAN" and its tag to "span".
 */
package com.dalvovik.framework.controls;

public class HtmlSpan extends HtmlElement {
	public HtmlSpan() {
		this.ElementType = "SPAN";
		this.TagName = "span";
	}

}
