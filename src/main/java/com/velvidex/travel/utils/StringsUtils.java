/*
 * Validates form input with fixed patterns, and every method returns false for null.
 */
package com.velvidex.travel.utils;

import java.util.regex.Pattern;

/**
 * 表单输入校验
 */
public final class StringsUtils {

	/** 大陆手机号: 1 开头, 第二位 3-9, 共 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 密码: 6-16 位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	private StringsUtils() {
	}

	/** 是否为手机号(不去空格) */
	public static boolean isMobileNum(String mobile) {
		// Does not trim, so surrounding spaces make it fail; for example, 13800138000 passes and
		// 12800138000 fails.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 联系电话校验: 去掉首尾空格后须为手机号 */
	public static boolean checkPhoneNumber(String phone) {
		// Trims before delegating, so " 13800138000 " passes here.
		return phone != null && isMobileNum(phone.trim());
	}

	/** 密码格式校验 */
	public static boolean checkPayPassword(String password) {
		// Only ASCII letters and digits, 6 to 16 of them; for example, abc12 is too short.
		return password != null && PASSWORD.matcher(password).matches();
	}
}
