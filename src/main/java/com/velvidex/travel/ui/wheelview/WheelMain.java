/*
 * Fills the year, month and day wheels found in the view and keeps the day wheel's range matched
 * to the chosen month. initDateTimePicker must run before getTime, which reads those wheels. Each
 * wheel index counts from its first value, and getTime adds the offsets back to build the text.
 */
package com.velvidex.travel.ui.wheelview;

import android.view.View;

import com.velvidex.travel.R;

/**
 * The date picker of the picker_date_time layout: year, month and day wheels. The day wheel
 * follows the length of the chosen month (February by leap year). Set screenheight before
 * initDateTimePicker: the wheel text is sized from it.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** month is zero-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvYear.setAdapter(new NumericAdapter(START_YEAR, END_YEAR));
		wvYear.setLabel("年");
		// Index 0 is START_YEAR; a year outside the range wraps to the other end, because
		// WheelView.setCurrentItem takes the index modulo the count.
		wvYear.setCurrentItem(year - START_YEAR);

		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvMonth.setAdapter(new NumericAdapter(1, 12));
		wvMonth.setLabel("月");
		wvMonth.setCurrentItem(month);

		wvDay = (WheelView) view.findViewById(R.id.day);
		// daysOf works with months 1 to 12, hence month + 1 here while the month wheel takes the
		// zero-based value as is.
		wvDay.setAdapter(new NumericAdapter(1, daysOf(year, month + 1)));
		wvDay.setLabel("日");
		wvDay.setCurrentItem(day - 1);

		// It reads both wheels rather than the one that turned, so the same listener serves year
		// and month.
		OnWheelChangedListener dayFollower = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOf(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem() + 1);
				// Day 31 chosen, then April: days is 30, and setAdapter lowers the day index from
				// 30 to 29.
				wvDay.setAdapter(new NumericAdapter(1, days));
				if (wvDay.getCurrentItem() > days - 1) {
					wvDay.setCurrentItem(days - 1);
				}
			}
		};
		// Listeners are added after the initial setCurrentItem calls, so setting up the wheels
		// does not rebuild the day adapter.
		wvYear.addChangingListener(dayFollower);
		wvMonth.addChangingListener(dayFollower);

		// Integer division comes first: a height of 1920 gives 19 × 3 = 57 px, and a height under
		// 100 gives 0, which leaves the wheels' own size.
		int textSize = (screenheight / 100) * 3;
		if (textSize > 0) {
			wvYear.setTextSize(textSize);
			wvMonth.setTextSize(textSize);
			wvDay.setTextSize(textSize);
		}
	}

	/** The picked date as yyyy-MM-dd. */
	public String getTime() {
		int year = wvYear.getCurrentItem() + START_YEAR;
		int month = wvMonth.getCurrentItem() + 1;
		int day = wvDay.getCurrentItem() + 1;
		// Month and day get a leading zero, the year is printed as is.
		return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
	}

	private static int daysOf(int year, int month) {
		switch (month) {
		case 2:
			// A year divisible by 100 is a leap year only when it is also divisible by 400.
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** The whole numbers from min to max. */
	private static class NumericAdapter implements WheelAdapter {
		private int min;
		private int max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// Both ends are included: 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Out-of-range indexes give null, which WheelView skips when drawing.
			return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
		}
	}
}
