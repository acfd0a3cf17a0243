/*
 * Looks up holiday names for a Gregorian date. Solar holidays come straight from the SOLAR table
 * keyed by month*100+day. Lunar holidays first convert the date to the Chinese calendar, skip leap
 * months, treat the last day of lunar month 12 as a special case, and only then check the LUNAR
 * table. Both lookups return "" when nothing matches.
 */
package com.velvidex.travel.utils;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * 节日计算: 公历节日按月日查表; 农历节日先把公历日期换算成农历 (ChineseCalendar) 再查表.
 * 无节日时返回 "".
 */
public class CalendarUtil {

	/** 公历节日, 键为 月*100+日 */
	private static final HashMap<Integer, String> SOLAR = new HashMap<Integer, String>();
	/** 农历节日(非闰月), 键为 农历月*100+农历日 */
	private static final HashMap<Integer, String> LUNAR = new HashMap<Integer, String>();
	/**
	 * Returned for the last day of lunar month 12, whose day number varies, so it cannot sit in
	 * LUNAR.
	 */
	private static final String CHU_XI = "除夕";

	static {
		SOLAR.put(101, "元旦");
		SOLAR.put(214, "情人节");
		SOLAR.put(308, "妇女节");
		SOLAR.put(312, "植树节");
		SOLAR.put(401, "愚人节");
		SOLAR.put(501, "劳动节");
		SOLAR.put(504, "青年节");
		SOLAR.put(601, "儿童节");
		SOLAR.put(701, "建党节");
		SOLAR.put(801, "建军节");
		SOLAR.put(910, "教师节");
		SOLAR.put(1001, "国庆节");
		SOLAR.put(1224, "平安夜");
		SOLAR.put(1225, "圣诞节");

		LUNAR.put(101, "春节");
		LUNAR.put(115, "元宵节");
		LUNAR.put(505, "端午节");
		LUNAR.put(707, "七夕");
		LUNAR.put(715, "中元节");
		LUNAR.put(815, "中秋节");
		LUNAR.put(909, "重阳节");
		LUNAR.put(1208, "腊八节");
		LUNAR.put(1223, "小年");
	}

	public CalendarUtil() {
	}

	/**
	 * @param month 公历月 1-12
	 * @param day 公历日
	 */
	public String getSolarHoliday(int month, int day) {
		// For example, October 1 gives key 1001, which maps to 国庆节.
		String name = SOLAR.get(month * 100 + day);
		return name == null ? "" : name;
	}

	/**
	 * @param year 公历年
	 * @param month 公历月 1-12
	 * @param day 公历日
	 */
	public String getLunarHoliday(int year, int month, int day) {
		try {
			// The month is reduced by one because GregorianCalendar months start at 0; noon keeps
			// the instant well inside the given day.
			GregorianCalendar g = new GregorianCalendar(year, month - 1, day, 12, 0, 0);
			ChineseCalendar cc = new ChineseCalendar();
			cc.setTimeInMillis(g.getTimeInMillis());
			// A leap month repeats month numbers, so its days would otherwise match the normal
			// month's festivals.
			if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
				return "";
			}
			// The Chinese calendar's MONTH is 0-based, so 1 is added to match the LUNAR keys.
			int lunarMonth = cc.get(ChineseCalendar.MONTH) + 1;
			int lunarDay = cc.get(ChineseCalendar.DAY_OF_MONTH);
			// The last day may be 29 or 30, so it is compared against the actual maximum of this
			// month.
			if (lunarMonth == 12
					&& lunarDay == cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) {
				return CHU_XI;
			}
			String name = LUNAR.get(lunarMonth * 100 + lunarDay);
			return name == null ? "" : name;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
