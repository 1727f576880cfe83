/*
 * One name/value pair of page parameters; both parts start null and change only through the
 * setters.
 */
package com.zalredex.auth.client;

/**
 * 
 * <p>Title: 权限系统客户端</p>
 *
 * <p>Description:权限页面参数</p>
 */
public class PageParam {

	/**参数名*/
	private String name =null;

	/**参数值*/
	private String value =null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
