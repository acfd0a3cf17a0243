/*
 * Robolectric tests of DatePickActivity in its three modes: mode 0 returns a day on the first tap,
 * mode 1 gathers toggled days and returns them on confirm, and mode 2 returns every day between
 * two taps. Each picker gets "today" by extra and optional daily prices, while the festival list
 * is set statically in setUp, so the calendar cells and the days that can be picked are fixed.
 * TravelUi.day finds the cell for a date, and picked reads the returned pickedDate only when the
 * result is RESULT_OK, giving null while the picker has returned nothing.
 */
package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.DatePickActivity;
import com.velvidex.travel.data.ProductDailyPriceData;
import com.velvidex.travel.data.SpecialFestivalsItem;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The date picker: its three modes, festivals, and which days can be picked. */
@RunWith(RobolectricTestRunner.class)
public class DatePickTest {

	private final AppHost host = new AppHost();
	/** "Today" as the server's currentTime says: 2030-03-03, noon. */
	private final Calendar now = date(3, 3);

	@Before
	public void setUp() {
		// date() leaves the time at midnight; moving now to noon makes the 3rd at midnight, as
		// date(3, 3) gives it, earlier than now.
		now.set(Calendar.HOUR_OF_DAY, 12);
		SpecialFestivalsItem f = new SpecialFestivalsItem();	// as synchronization.json gives them
		f.name = "樱花节";
		f.date = date(3, 20).getTimeInMillis();
		// A static list, replaced before each test so no earlier festivals remain.
		BaseApplication.specialFestivals = new ArrayList<SpecialFestivalsItem>(java.util.Arrays.asList(f));
	}

	/**
	 * clear() zeroes every field, so only year, month and day are set; Calendar months count from
	 * 0, hence month - 1.
	 */
	private static Calendar date(int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2030, month - 1, day);
		return c;
	}

	/**
	 * Daily prices are optional; without them any day can be picked.
	 */
	private Activity picker(int mode, ArrayList<ProductDailyPriceData> prices) {
		Intent i = Ui.intent(DatePickActivity.class).putExtra("bundle_key_datepicker_mode", mode)
				.putExtra("bundle_key_current_time", now.getTimeInMillis());
		if (prices != null) i.putExtra("bundle_key_datepicker_data", prices);
		return host.start(i, -1);
	}

	private static String picked(Activity a) {
		return shadowOf(a).getResultCode() == Activity.RESULT_OK ? shadowOf(a).getResultIntent().getStringExtra("pickedDate") : null;
	}

	private static void confirm(Activity a) {
		Ui.tap(Ui.byText(a, a.getString(R.string.common_sure)));
	}

	@Test
	public void singleMultiAndRangeReturnThePickedDaysWithFestivalsShown() {
		Activity single = picker(0, null);
		View women = TravelUi.day(single, date(3, 8)), sakura = TravelUi.day(single, date(3, 20));
		// 妇女节 is not in the setUp list; it is shown on the 8th alongside the listed 樱花节, and today
		// is labelled 今天.
		assertEquals("妇女节", Ui.text(women, R.id.tv_item_center));
		assertEquals("樱花节", Ui.text(sakura, R.id.tv_item_center));
		assertEquals("今天", Ui.text(TravelUi.day(single, date(3, 3)), R.id.tv_item_top));
		// In single mode one tap returns the day without a confirm.
		Ui.tap(TravelUi.day(single, date(3, 12)));
		assertEquals("2030-03-12", picked(single));

		Activity multi = picker(1, null);
		for (int d : new int[] {13, 10, 11, 11}) Ui.tap(TravelUi.day(multi, date(3, d)));	// the second tap on the 11th takes it back
		confirm(multi);
		// Taps on 13, 10, 11, 11 leave the 10th and 13th, returned in date order and joined by
		// semicolons.
		assertEquals("2030-03-10;2030-03-13", picked(multi));

		Activity range = picker(2, null);
		Ui.tap(TravelUi.day(range, date(3, 30)));
		Ui.tap(TravelUi.day(range, date(4, 2)));
		confirm(range);
		// A range from the 30th of March to the 2nd of April returns all four days, across the
		// month end.
		assertEquals("2030-03-30;2030-03-31;2030-04-01;2030-04-02", picked(range));
	}

	@Test
	public void withDailyPricesOnlyPricedDaysAfterTodayCanBePicked() {
		ArrayList<ProductDailyPriceData> prices = new ArrayList<ProductDailyPriceData>();
		int[][] days = {{3, 100, 5}, {5, 120, 0}, {9, 150, 3}};	// day of March, price, places left
		for (int[] d : days) {
			ProductDailyPriceData p = new ProductDailyPriceData();
			p.departDate = date(3, d[0]).getTimeInMillis();
			p.salesPrice = d[1];
			p.remainderCount = d[2];
			prices.add(p);
		}
		Activity a = picker(0, prices);
		// The 5th has 0 places left, so it shows as sold out.
		assertEquals(a.getString(R.string.common_sold_out), Ui.text(TravelUi.day(a, date(3, 5)), R.id.tv_item_bottom));
		for (int d : new int[] {2, 3, 5, 7}) {	// past, today (priced), sold out, no price
			Ui.tap(TravelUi.day(a, date(3, d)));
			assertEquals(a.getString(R.string.order_select_correct_date), ShadowToast.getTextOfLatestToast());
			assertNull(picked(a));
			// A refused tap only toasts and leaves the picker open.
			assertFalse(a.isFinishing());
		}
		// A priced day with places left shows its price, and a tap on it returns that day.
		assertEquals("￥150", Ui.text(TravelUi.day(a, date(3, 9)), R.id.tv_item_bottom));
		Ui.tap(TravelUi.day(a, date(3, 9)));
		assertEquals("2030-03-09", picked(a));
	}
}
