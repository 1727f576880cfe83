/*
 * Classifies phone number text. isMobile accepts 11-digit numbers starting with 13 or 159, with an
 * optional +86 prefix, and the two carrier checks split those mobiles by their first three digits.
 * isPhs accepts text that StringHelper.isLegal allows against the digits and that starts with 0.
 * isPhone accepts either kind.
 */
package com.dalvovik.framework.helper;

import java.util.regex.Pattern;

public class PhoneNumberHelper {
	public PhoneNumberHelper() {

	}

	/**
	 * Any valid mobile below the 134 cutoff in isCMMobile, such as 130 to 133, counts here.
	 */
	public static boolean isCUMobile(String mobile) {
		if (isMobile(mobile) && !isCMMobile(mobile))
			return true;
		else
			return false;
	}

	public static boolean isCMMobile(String mobile) {
		if (!isMobile(mobile))
			return false;
		// The first three digits after any +86 prefix are compared as a number: 135 counts, 130 does not.
		String temp = mobile.trim();
		temp = temp.substring(temp.length() - 11, temp.length() - 8);
		if (StringHelper.parseInt(temp, 0) >= 134) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断手机是否正确
	 * @param mobile
	 * @return
	 */
	public static boolean isMobile(String mobile) {
		if (mobile == null || mobile.trim().length() == 0) {
			return false;
		}
		mobile = mobile.trim();
		// Pattern.matches must match the whole string, so +86 is allowed only at the start and the
		// trailing $ adds nothing.
		String pattern = "(\\+86)?13[0-9][0-9]{8}$";
		boolean isMobile = Pattern.matches(pattern, mobile);
		if (isMobile) {
			return true;
		}
		pattern = "(\\+86)?159[0-9]{8}$";
		return Pattern.matches(pattern, mobile);
	}

	/**
	 * 判断是否有效电话
	 * @param phs
	 * @return
	 */
	public static boolean isPhs(String phs) {
		if (phs == null || phs.trim().length() == 0) {
			return false;
		}
		phs = phs.trim();
		if (!StringHelper.isLegal(phs, "0123456789")) {
			return false;
		}
		if (!phs.startsWith("0")) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param phone
	 * @return 判断是否为有效的手機號碼或固定電話號碼
	 */
	public static boolean isPhone(String phone) {
		if(!isMobile(phone) && !isPhs(phone))
			return false;
		else
			return true;
	}
	
	public static void main(String args[]) {

	}
}
