package com.velvidex.travel.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.utils.DataUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the product tests do as a user: find views by id or text, tap, read rows and what the server got. */
final class Ui {

	private Ui() {
	}

	/** The server with fresh state, nobody logged in, no search history or filter left from another test. */
	static StandInServer server() {
		StandInServer s = StandInServer.start();
		s.state.reset();
		s.clearReceived();
		DataUtils.getInstance().removePreferences("userLogin");
		BaseApplication.listHistoryCity.clear();
		BaseApplication.selectedSort = "全部分类";
		BaseApplication.param = null;
		BaseApplication.cardType = 0;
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

	/** Taps a view whose work stays on the main looper (no request). */
	static void tap(View v) {
		if (!v.performClick()) throw new AssertionError("not clickable: " + v);
		shadowOf(Looper.getMainLooper()).idle();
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

	/** The view of this text in the dialog on screen. */
	static View inDialog(String s) {
		Dialog d = ShadowDialog.getLatestDialog();
		return byText(d.getWindow().getDecorView(), s);
	}

	/** Row view of an adapter position, as the list would show it. */
	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	static void clickRow(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
	}

	/**
	 * The screen the activity asked for, taken off the queue that AppHost starts from, so it stays unstarted (the
	 * order, pay and login screens are other areas'); null if none. Runs the main looper first.
	 */
	static Intent started(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	/** As started, after a request: runs the main looper while the app's network thread answers. */
	static Intent awaitStarted(Activity a) {
		for (int i = 0; i < 250 && shadowOf(a).peekNextStartedActivityForResult() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return started(a);
	}

	/** bparam of the last request to path. */
	static com.alibaba.fastjson.JSONObject sent(StandInServer s, String path) {
		com.alibaba.fastjson.JSONObject p = null;
		for (StandInServer.Call c : s.received()) if (c.path.equals(path)) p = c.p;
		if (p == null) throw new AssertionError("nothing sent to " + path);
		return p;
	}
}
