/*
 * Formats a Calendar's instant with a pattern in the Chinese locale, in that calendar's own time
 * zone.
 */
package com.velvidex.travel.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateTimeUtils {

	private DateTimeUtils() {
	}

	/** 按 pattern (SimpleDateFormat) 输出日历时间, 使用该日历的时区 */
	public static String printCalendarByPattern(Calendar calendar, String pattern) {
		// A null calendar gives "" rather than an exception.
		if (calendar == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		// Without this the fields would follow the device's default zone, not the calendar's zone.
		sdf.setTimeZone(calendar.getTimeZone());
		return sdf.format(calendar.getTime());
	}
}
