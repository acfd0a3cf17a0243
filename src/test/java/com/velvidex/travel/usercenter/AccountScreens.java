package com.velvidex.travel.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.travel.ui.EdittextWithTextStart;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** What the account tests do on a screen: type, read, find a view by its text, list what the server got. */
final class AccountScreens {

	private AccountScreens() {
	}

	/** Types into an EdittextWithTextStart or an EditText. */
	static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		if (v instanceof EdittextWithTextStart) ((EdittextWithTextStart) v).setEditTextContent(text);
		else ((EditText) v).setText(text);
	}

	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof EdittextWithTextStart ? ((EdittextWithTextStart) v).getEditTextContent() : ((TextView) v).getText().toString();
	}

	/** The shown view whose text is exactly this (title bar buttons, action sheet rows). */
	static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	static View byText(Activity a, String text) {
		return byText(a.getWindow().getDecorView(), text);
	}

	/** A row of the action sheet (or any dialog) last shown. */
	static View inLatestDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return byText(d.getWindow().getDecorView(), text);
	}

	/** The requests the server got on this path. */
	static List<StandInServer.Call> calls(StandInServer s, String path) {
		List<StandInServer.Call> r = new ArrayList<StandInServer.Call>();
		for (StandInServer.Call c : s.received()) if (c.path.equals(path)) r.add(c);
		return r;
	}

	static StandInServer.Call last(StandInServer s, String path) {
		List<StandInServer.Call> r = calls(s, path);
		if (r.isEmpty()) throw new AssertionError("the server got no " + path + ", only " + s.received());
		return r.get(r.size() - 1);
	}
}
