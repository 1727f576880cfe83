/*
 * Holds the application's settings as public static fields, each starting from a default in code.
 * At class load, a static block reads auth-environment.xml through an XMLPropertyManager and
 * replaces a field only when its property is non-empty. Cookie names, attribute names and
 * EXPIRED_DAYS have no entry there and keep their code values. The block then prefixes AUTH_HOST
 * onto LOGIN_URL and ERROR_URL and logs the results. The fields are not final, so callers read
 * whatever value they hold at the time.
 */
package com.zalredex.auth.common;

import com.dalvovik.framework.helper.ClassHelper;
import com.dalvovik.framework.helper.NumbericHelper;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.PropertyManager;
import com.dalvovik.framework.utility.XMLPropertyManager;

import java.security.SecureRandom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Environment {

	/**
	 * Used only when the file gives no key: 8 characters made at random at class load, so this
	 * app's own cookies work but no key is known from the code.
	 */
	public static String DES_KEY_ONLINE = new SecureRandom().ints(8, '!', '~' + 1)
			.collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();

	public static String DOMAIN_NAME = "portal.example";

	// 用户表示当前用户的在线状态的COOKIE的名称
	public static String COOKIE_NAME_ONLINE_ADMIN = "COOKIE_NAME_ONLINE_ADMIN";

	public static String COOKIE_KEY_ADMIN_ID = "COOKIE_KEY_ADMIN_ID";

	public static String COOKIE_KEY_BRANCH_ID = "COOKIE_KEY_BRANCH_ID";

	public static String COOKIE_KEY_USERNAME = "COOKIE_KEY_USERNAME";

	public static String COOKIE_KEY_REALNAME = "COOKIE_KEY_REALNAME";

	public static String COOKIE_KEY_LOGINTIME = "COOKIE_KEY_LOGINTIME";

	// 标认是否已登录的属性
	public static String ATTR_NAME_ONLINE_ADMIN = "ATTR_NAME_ONLINE_ADMIN";

	public static String ATTRI_NAME_PAGE_CONTEXT = "ATTRI_NAME_PAGE_CONTEXT";

	public static String IGNORE_PAGES = "";

	public static String AUTH_HOST = "";

	public static String LOGIN_URL = "/Login.jsp";

	public static String ERROR_URL = "/error.jsp";

	public static String NO_PERMISSION_URL = "/NoPermission.jsp";

	public static String SUPER_PASSWORD = "<SUPER_PASSWORD>";

	public static String ROOT_PATH = ClassHelper.getWebAppRootPath();

	public static String ATTRI_NAME_AUTH = "code";

	public static String MENU_IMAGES = "/images/menu/";

	public static String MENU_IMAGE_BLANK = "blank.gif";

	public static String APP_CONTEXTPATH = "/";

	public static Integer EXPIRED_DAYS = new Integer(30);

	private final static Log logger = LogFactory.getLog(Environment.class);

	/**
	 * Must stay declared above the static block: static initializers run in textual order, so the
	 * block would otherwise read this field while it is still null.
	 */
	public static PropertyManager manager = new XMLPropertyManager(
			"auth-environment.xml", true);

	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

	public static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Integer PERMISSIONCACHE_TIME = new Integer(60);

	static {
		// Each property is read twice, once to test and once to assign; a value that StringHelper
		// treats as empty keeps the code default.
		if (!StringHelper.isEmpty(manager.getProperty("DOMAIN_NAME"))) {
			DOMAIN_NAME = manager.getProperty("DOMAIN_NAME");
		}

		if (!StringHelper.isEmpty(manager.getProperty("DES_KEY_ONLINE"))) {
			DES_KEY_ONLINE = manager.getProperty("DES_KEY_ONLINE");
		}

		if (!StringHelper.isEmpty(manager.getProperty("SUPER_PASSWORD"))) {
			SUPER_PASSWORD = manager.getProperty("SUPER_PASSWORD");
		}

		if (!StringHelper.isEmpty(manager.getProperty("AUTH_HOST"))) {
			AUTH_HOST = manager.getProperty("AUTH_HOST");
		}

		if (!StringHelper.isEmpty(manager.getProperty("MENU_IMAGES"))) {
			MENU_IMAGES = manager.getProperty("MENU_IMAGES");
		}

		if (!StringHelper.isEmpty(manager.getProperty("IGNORE_PAGES"))) {
			IGNORE_PAGES = manager.getProperty("IGNORE_PAGES");
		}

		// The only property converted to a number; a non-empty value replaces 60 even if it is not
		// numeric, leaving the result to NumbericHelper with its 0 argument.
		if (!StringHelper.isEmpty(manager.getProperty("PERMISSIONCACHE_TIME"))) {
			PERMISSIONCACHE_TIME = new Integer(NumbericHelper.getIntValue(
					manager.getProperty("PERMISSIONCACHE_TIME"), 0));
		}

		if (!StringHelper.isEmpty(manager.getProperty("APP_CONTEXTPATH"))) {
			APP_CONTEXTPATH = manager.getProperty("APP_CONTEXTPATH");
		}

		if (!StringHelper.isEmpty(manager.getProperty("LOGIN_URL"))) {
			LOGIN_URL = manager.getProperty("LOGIN_URL");
		}

		if (!StringHelper.isEmpty(manager.getProperty("ERROR_URL"))) {
			ERROR_URL = manager.getProperty("ERROR_URL");
		}

		// 添加认证服务器地址
		LOGIN_URL = AUTH_HOST + LOGIN_URL;
		// Done after both overrides so a configured path gets the prefix too; with AUTH_HOST
		// empty, ERROR_URL stays /error.jsp.
		ERROR_URL = AUTH_HOST + ERROR_URL;

		logger.info("DOMAIN_NAME=" + DOMAIN_NAME);

		// Only a mask is logged for the key, and SUPER_PASSWORD is not logged at all.
		logger.info("DES_KEY_ONLINE=******");

		logger.info("AUTH_HOST=" + AUTH_HOST);

		logger.info("IGNORE_PAGES=" + IGNORE_PAGES);

		logger.info("MENU_IMAGES=" + MENU_IMAGES);

		logger.info("LOGIN_URL=" + LOGIN_URL);

		logger.info("ERROR_URL=" + ERROR_URL);

		logger.info("PERMISSIONCACHE_TIME=" + PERMISSIONCACHE_TIME);
	}

}
