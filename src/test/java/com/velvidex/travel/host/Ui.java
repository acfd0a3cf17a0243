package com.velvidex.travel.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.ui.EdittextWithTextStart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the area tests do as a user: find views by id or text, type, tap, read rows and what the server got. */
public final class Ui {

	private Ui() {
	}

	/** The stand-in server with fresh state and nothing received. */
	public static StandInServer server() {
		StandInServer s = StandInServer.start();
		s.state.reset();
		s.clearReceived();
		return s;
	}

	public static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** The text of a TextView, or what is typed in an EdittextWithTextStart. */
	public static String text(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof EdittextWithTextStart ? ((EdittextWithTextStart) v).getEditTextContent() : ((TextView) v).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types into an EdittextWithTextStart or a TextView. */
	public static void type(Activity a, int id, String s) {
		View v = a.findViewById(id);
		if (v instanceof EdittextWithTextStart) ((EdittextWithTextStart) v).setEditTextContent(s);
		else ((TextView) v).setText(s);
	}

	/** Taps a view whose work stays on the main looper (no request, no new screen). */
	public static void tap(View v) {
		if (!v.performClick()) throw new AssertionError("not clickable: " + v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view that opens or closes a screen without a request: the host follows at once. */
	public static Activity go(AppHost host, View v) {
		tap(v);
		return host.settle(1);
	}

	/** The first view under root showing exactly this text. */
	public static View byText(View root, String s) {
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), s);
				if (v != null) return v;
			}
		}
		return null;
	}

	public static View byText(Activity a, String s) {
		return byText(a.getWindow().getDecorView(), s);
	}

	/** The view of this text in the dialog (or action sheet) shown last. */
	public static View inDialog(String s) {
		return byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
	}

	/** Taps the row or button of this text in the dialog (or action sheet) shown last. */
	public static void choose(String s) {
		tap(inDialog(s));
	}

	/** Row view of an adapter position, as the list would show it. */
	public static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The first view of this type under v. */
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The requests the server got on this path, oldest first. */
	public static List<StandInServer.Call> calls(StandInServer s, String path) {
		List<StandInServer.Call> r = new ArrayList<StandInServer.Call>();
		for (StandInServer.Call c : s.received()) if (c.path.equals(path)) r.add(c);
		return r;
	}

	/** The last request the server got on this path. */
	public static StandInServer.Call last(StandInServer s, String path) {
		List<StandInServer.Call> r = calls(s, path);
		if (r.isEmpty()) throw new AssertionError("the server got no " + path + ", only " + s.received());
		return r.get(r.size() - 1);
	}

	/** bparam of the last request to path. */
	public static JSONObject sent(StandInServer s, String path) {
		return last(s, path).p;
	}
}
