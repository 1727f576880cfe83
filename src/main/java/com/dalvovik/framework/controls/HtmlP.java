/*
 * Subclass of HtmlElement that sets its type to "P" and its tag to "p".
 */
package com.dalvovik.framework.controls;

/**
 * 填充段落
 */
public class HtmlP extends HtmlElement {
	public HtmlP() {
		this.ElementType = "P";
		this.TagName = "p";
	}

}
