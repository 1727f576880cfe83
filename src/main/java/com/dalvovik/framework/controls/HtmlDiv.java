/*
 * HtmlElement for a div; the constructor sets ElementType "DIV" and TagName "div".
 */
package com.dalvovik.framework.controls;

/**  
 * -------------------------------------------------  
 * 文件名称:HtmlDiv.java  
 * 功能描述: div
 * -------------------------------------------------  
 */

public class HtmlDiv extends HtmlElement {
	public HtmlDiv(){
		ElementType="DIV";
		TagName="div";
	}
}
