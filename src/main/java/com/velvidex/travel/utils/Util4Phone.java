/*
 * Validates identity data. Email, name and non-ID card numbers are checked against patterns after
 * trimming. Mainland ID numbers are checked by length, format, a valid past birth date and, for 18
 * digits, a weighted checksum. checkPersonName returns a code instead of a boolean, so callers can
 * tell the kind of failure.
 */
package com.velvidex.travel.utils;

import java.util.regex.Pattern;

/**
 * 证件、邮箱、姓名校验
 */
public final class Util4Phone {

	/** checkPersonName 的结果 */
	private static final int NAME_OK = 0;
	private static final int NAME_TOO_LONG = 1;
	private static final int NAME_TOO_SHORT = 5;
	private static final int NAME_ILLEGAL = 6;

	private static final int NAME_MIN = 2;
	private static final int NAME_MAX = 20;

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 姓名: 汉字、英文字母、空格、间隔号及英文名中的 . / */
	private static final Pattern NAME_CHARS = Pattern
			.compile("^[\\u4e00-\\u9fa5A-Za-z ·./]+$");

	/** 护照、军官证、港澳/台湾通行证: 5-20 位字母、数字或汉字 */
	private static final Pattern CARD_NO = Pattern
			.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]{5,20}$");

	/**
	 * Weights for the first 17 ID digits, paired index by index in isIdCard.
	 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3,
			7, 9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by the weighted sum mod 11 to give the expected last character.
	 */
	private static final char[] ID_CHECK = { '1', '0', 'X', '9', '8', '7',
			'6', '5', '4', '3', '2' };

	private Util4Phone() {
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * @return 0 合法, 1 过长, 5 过短, 6 含非法字符
	 */
	public static int checkPersonName(String name) {
		// null is reported as too short.
		if (name == null) {
			return NAME_TOO_SHORT;
		}
		String n = name.trim();
		// The character check comes first, so "a1" gives 6, not 5. The length guard makes a blank
		// name give 5 instead of 6.
		if (n.length() > 0 && !NAME_CHARS.matcher(n).matches()) {
			return NAME_ILLEGAL;
		}
		if (n.length() < NAME_MIN) {
			return NAME_TOO_SHORT;
		}
		// For example, "王" gives 5 and a 21-letter name gives 1.
		if (n.length() > NAME_MAX) {
			return NAME_TOO_LONG;
		}
		return NAME_OK;
	}

	/** 非身份证类证件号 */
	public static boolean checkCardNo(String cardNo) {
		return cardNo != null && CARD_NO.matcher(cardNo.trim()).matches();
	}

	/** 大陆居民身份证: 18 位(校验码)或 15 位, 出生日期须有效 */
	public static boolean isIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing accepts a lowercase x as the check character.
		String id = idCard.trim().toUpperCase();
		if (id.length() == 18) {
			// The regex guarantees digits, so the parseInt calls below cannot fail.
			if (!id.matches("^[1-9]\\d{16}[0-9X]$")) {
				return false;
			}
			// Positions 6-13 hold the birth date as yyyymmdd.
			if (!isValidDate(Integer.parseInt(id.substring(6, 10)),
					Integer.parseInt(id.substring(10, 12)),
					Integer.parseInt(id.substring(12, 14)))) {
				return false;
			}
			int sum = 0;
			// The weighted sum mod 11 picks the expected character; a remainder of 2 means the
			// last character must be 'X'.
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			return ID_CHECK[sum % 11] == id.charAt(17);
		} else if (id.length() == 15) {
			if (!id.matches("^[1-9]\\d{14}$")) {
				return false;
			}
			// The old 15-digit form stores a two-digit year at positions 6-7, read here as 19yy.
			return isValidDate(1900 + Integer.parseInt(id.substring(6, 8)),
					Integer.parseInt(id.substring(8, 10)),
					Integer.parseInt(id.substring(10, 12)));
		}
		return false;
	}

	private static boolean isValidDate(int year, int month, int day) {
		// Years before 1900 are rejected outright.
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Gregorian leap rule: 2000 is a leap year, 1900 is not.
		boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		int max = (month == 2 && leap) ? 29 : days[month - 1];
		if (day > max) {
			return false;
		}
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Both dates become yyyymmdd integers; 2000-02-29 becomes 20000229. A birth date later
		// than today fails, and today itself passes.
		int today = now.get(java.util.Calendar.YEAR) * 10000
				+ (now.get(java.util.Calendar.MONTH) + 1) * 100
				+ now.get(java.util.Calendar.DAY_OF_MONTH);
		return year * 10000 + month * 100 + day <= today;
	}
}
