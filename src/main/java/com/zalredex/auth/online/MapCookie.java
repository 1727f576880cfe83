/*
 * Named set of string pairs that MapCookieUtil turns into one encrypted cookie and back. Callers
 * put values, then read them with typed getters that fall back to a default.
 */
package com.zalredex.auth.online;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以一个Cookie保存的一组键值，由MapCookieUtil加密写入和读出
 */
public class MapCookie {

	/** Cookie名称 */
	private String name;

	private Map<String, String> values = new LinkedHashMap<String, String>();

	public MapCookie(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 全部键值，供MapCookieUtil序列化 */
	Map<String, String> getValues() {
		return values;
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	/** 取字符串值，没有该键时返回defaultValue */
	public String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : value;
	}

	/** 取整数值，没有该键或不是整数时返回defaultValue */
	public int getInt(String key, int defaultValue) {
		String value = values.get(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Whitespace around the number is ignored, so " 42 " gives 42, while "4x" gives the
			// default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
