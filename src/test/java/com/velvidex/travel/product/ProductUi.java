package com.velvidex.travel.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.utils.DataUtils;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What only the product tests need besides host.Ui: their clean state, row clicks, the screens asked for. */
final class ProductUi {

	private ProductUi() {
	}

	/** The server with fresh state, nobody logged in, no search history or filter left from another test. */
	static StandInServer server() {
		StandInServer s = Ui.server();
		DataUtils.getInstance().removePreferences("userLogin");
		BaseApplication.listHistoryCity.clear();
		BaseApplication.selectedSort = "全部分类";
		BaseApplication.param = null;
		BaseApplication.cardType = 0;
		return s;
	}

	static void clickRow(ListView lv, int position) {
		lv.performItemClick(Ui.row(lv, position), position, lv.getAdapter().getItemId(position));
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
}
