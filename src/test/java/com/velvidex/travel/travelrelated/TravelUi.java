package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.utils.DataUtils;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What only the travel-goods tests need besides host.Ui: their clean state, alerts, picking a day. */
final class TravelUi {

	private TravelUi() {
	}

	/** The server with fresh state, nobody logged in, no invoice or address picked. */
	static StandInServer server() {
		StandInServer s = Ui.server();
		DataUtils.getInstance().removePreferences("userLogin");
		BaseApplication.invoiceInfo = null;
		BaseApplication.addressInfo = null;
		return s;
	}

	/** The message of the latest alert, then dismisses it. */
	static String alert() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) return null;
		String m = shadowOf(d).getMessage().toString();
		d.dismiss();
		return m;
	}

	/** The date picker's cell of a day: counts the filled cells of that month's rows (festivals hide the number). */
	static View day(Activity picker, Calendar date) {
		ListView lv = (ListView) picker.findViewById(R.id.lv_calendar);
		ListAdapter a = lv.getAdapter();
		String month = date.get(Calendar.YEAR) + "年" + (date.get(Calendar.MONTH) + 1) + "月";
		boolean in = false;
		int n = 0;
		for (int p = 0; p < a.getCount(); p++) {
			View r = a.getView(p, null, lv);
			if (r.findViewById(R.id.tv_month_title) != null) {
				in = month.equals(Ui.text(r, R.id.tv_month_title));
				continue;
			}
			ViewGroup cells = (ViewGroup) r.findViewById(R.id.ll_content);
			for (int i = 0; in && i < 7; i++) {
				if (!Ui.text(cells.getChildAt(i), R.id.tv_item_center).isEmpty() && ++n == date.get(Calendar.DAY_OF_MONTH)) return cells.getChildAt(i);
			}
		}
		throw new AssertionError("no cell for " + date.getTime());
	}

	/** Opens the date picker from a row of the current screen and picks a day there. */
	static void pickDate(AppHost host, int rowId, Calendar date) {
		Ui.tap(host.current().findViewById(rowId));
		host.settle(1);	// no request: the picker starts, and its result returns, on the main looper
		Ui.tap(day(host.current(), date));
		host.settle(1);
	}

	static String ymd(Calendar c) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Midnight of that day in ms, as the order forms send dates. */
	static long midnight(Calendar c) throws Exception {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(ymd(c)).getTime();
	}

	static Calendar daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}
}
