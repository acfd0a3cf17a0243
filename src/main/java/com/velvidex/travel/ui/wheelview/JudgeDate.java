package com.velvidex.travel.ui.wheelview;

import java.text.SimpleDateFormat;

/**
 * Checks date strings against a pattern.
 */
public class JudgeDate {

	/** Whether text is a real date in the given pattern, e.g. "1990-02-30" is not one. */
	public static boolean isDate(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
