/*
 * Subclass of HtmlElement that sets its type to "SCRIPT" and its tag to "script".
 */
package com.dalvovik.framework.controls;

public class HtmlScript extends HtmlElement {
	public HtmlScript() {
		this.ElementType = "SCRIPT";
		this.TagName = "script";
	}

}
