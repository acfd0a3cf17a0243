package com.velvidex.travel.usercenter;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What only the usercenter list tests need besides host.Ui: the rows a list shows, a swipe on a row. */
final class ListsUi {

	private ListsUi() {
	}

	/** The texts of each row the list shows (its TextViews joined by "|"). */
	static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i), front = row.findViewById(com.velvidex.travel.R.id.front);
			rows.add(texts(front != null ? front : row));
		}
		return rows;
	}

	static String texts(View v) {
		if (v instanceof TextView && !(v instanceof EditText)) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0) sb.append(sb.length() > 0 ? "|" : "").append(t);
			}
		}
		return sb.toString();
	}

	/** A finger sliding the row at this position from right to left, as the user opens its delete button. */
	static void swipeLeft(ListView lv, int position) {
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, from = lv.getWidth() * 0.9f, to = lv.getWidth() * 0.1f;
		long t = SystemClock.uptimeMillis();
		touch(lv, t, MotionEvent.ACTION_DOWN, from, y);
		for (int i = 1; i <= 4; i++) touch(lv, t + i * 10, MotionEvent.ACTION_MOVE, from - (from - to) * i / 4, y);
		touch(lv, t + 50, MotionEvent.ACTION_UP, to, y);
	}

	private static void touch(View v, long time, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
