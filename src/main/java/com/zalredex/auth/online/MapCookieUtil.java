/*
 * Writes a MapCookie to the response as one encrypted cookie and reads it back from the request,
 * using the request and response given to the constructor. Writing serializes the pairs, encrypts
 * them and builds the cookie with a fixed path and, when the host fits, the configured domain.
 * Reading finds the cookie by name, decrypts it and splits it into pairs, and yields an empty
 * MapCookie when the cookie is missing or cannot be decrypted or decoded. deleteCookie builds its
 * cookie the same way, so it targets the cookie that was written.
 */
package com.zalredex.auth.online;

import com.zalredex.auth.common.Environment;
import com.dalvovik.framework.helper.DESHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 读写加密的MapCookie。Cookie值为各键值URL编码后以key=value&amp;key=value连接，
 * 再以Environment.DES_KEY_ONLINE做DES加密（十六进制文本）。
 */
public class MapCookieUtil {

	private static final String ENCODING = "UTF-8";

	private static final String PATH = "/";

	private HttpServletRequest request;

	private HttpServletResponse response;

	public MapCookieUtil(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/** 加密写入Cookie（浏览器会话期有效） */
	public void addSecurityMapCookie(MapCookie mapCookie) {
		String value = DESHelper.encode(serialize(mapCookie),
				DESHelper.createSecretKey(Environment.DES_KEY_ONLINE));
		Cookie cookie = createCookie(mapCookie.getName(), value);
		response.addCookie(cookie);
	}

	/** 读出加密的Cookie，不存在或无法解密时返回空的MapCookie */
	public MapCookie getSecurityMapCookie(String name) {
		MapCookie mapCookie = new MapCookie(name);
		String value = getCookieValue(name);
		if (value == null || value.length() == 0) {
			return mapCookie;
		}
		String text = DESHelper.decode(value, DESHelper.createSecretKey(Environment.DES_KEY_ONLINE));
		if (text == null) {
			return mapCookie;
		}
		try {
			for (String pair : text.split("&")) {
				int index = pair.indexOf('=');
				// Skips pairs with no '=' or with an empty key, such as "abc" or "=x".
				if (index <= 0) {
					continue;
				}
				mapCookie.put(URLDecoder.decode(pair.substring(0, index), ENCODING),
						URLDecoder.decode(pair.substring(index + 1), ENCODING));
			}
		} catch (Exception e) {
			// A decoding error also drops the pairs already read, so the caller gets either all
			// pairs or none.
			return new MapCookie(name);
		}
		return mapCookie;
	}

	/** 删除Cookie */
	public void deleteCookie(String name) {
		Cookie cookie = createCookie(name, "");
		// Max age 0 tells the browser to remove the cookie; path and domain come from
		// createCookie, so they match the written cookie.
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}

	private Cookie createCookie(String name, String value) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath(PATH);
		String serverName = request.getServerName();
		// The domain is set only when the request's host ends with the configured domain;
		// otherwise the cookie stays host-only.
		if (serverName != null && Environment.DOMAIN_NAME != null && Environment.DOMAIN_NAME.length() > 0
				&& serverName.endsWith(Environment.DOMAIN_NAME)) {
			cookie.setDomain(Environment.DOMAIN_NAME);
		}
		return cookie;
	}

	private String getCookieValue(String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			if (name.equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return null;
	}

	private static String serialize(MapCookie mapCookie) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mapCookie.getValues().entrySet()) {
				// Null values are left out, so after a round trip getString returns its default
				// for them.
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URL-encoding keeps '&' and '=' inside keys and values from breaking the split on
				// read; "a&b" becomes "a%26b".
				sb.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(entry.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
