package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.utils.DataUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the travel-goods tests do as a user: find views by id or text, tap, pick a day, read dialogs. */
final class Ui {

	private Ui() {
	}

	/** The server with fresh state, nobody logged in, no invoice or address picked. */
	static StandInServer server() {
		StandInServer s = StandInServer.start();
		s.state.reset();
		s.clearReceived();
		DataUtils.getInstance().removePreferences("userLogin");
		BaseApplication.invoiceInfo = null;
		BaseApplication.addressInfo = null;
		return s;
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps a view that only changes this screen (no request, no new screen). */
	static void tap(View v) {
		if (!v.performClick()) throw new AssertionError("not clickable: " + v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view that opens or closes a screen without a request. */
	static Activity go(AppHost host, View v) {
		tap(v);
		return host.settle(1);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The first view under root showing exactly this text. */
	static View byText(View root, String s) {
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = byText(g.getChildAt(i), s);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Chooses an item of the action sheet on screen. */
	static void sheet(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		tap(byText(d.getWindow().getDecorView(), item));
	}

	/** The message of the latest alert, then dismisses it. */
	static String alert() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) return null;
		String m = shadowOf(d).getMessage().toString();
		d.dismiss();
		return m;
	}

	/** Row view of an adapter position, as the list would show it. */
	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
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
				in = month.equals(text(r, R.id.tv_month_title));
				continue;
			}
			ViewGroup cells = (ViewGroup) r.findViewById(R.id.ll_content);
			for (int i = 0; in && i < 7; i++) {
				if (!text(cells.getChildAt(i), R.id.tv_item_center).isEmpty() && ++n == date.get(Calendar.DAY_OF_MONTH)) return cells.getChildAt(i);
			}
		}
		throw new AssertionError("no cell for " + date.getTime());
	}

	/** Opens the date picker from a row of the current screen and picks a day there. */
	static void pickDate(AppHost host, int rowId, Calendar date) {
		tap(host.current().findViewById(rowId));
		host.settle(1);	// no request: the picker starts, and its result returns, on the main looper
		tap(day(host.current(), date));
		host.settle(1);
	}

	static String ymd(Calendar c) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Midnight of that day in ms, as the order forms send dates. */
	static long midnight(Calendar c) throws Exception {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(ymd(c)).getTime();
	}

	/** bparam of the last request to path. */
	static com.alibaba.fastjson.JSONObject sent(StandInServer s, String path) {
		com.alibaba.fastjson.JSONObject p = null;
		for (StandInServer.Call c : s.received()) if (c.path.equals(path)) p = c.p;
		if (p == null) throw new AssertionError("nothing sent to " + path);
		return p;
	}

	static Calendar daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}
}
