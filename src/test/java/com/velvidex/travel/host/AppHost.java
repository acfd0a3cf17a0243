package com.velvidex.travel.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvidex.travel.business.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android under Robolectric: starts the stand-in server, launches the manifest's launcher activity,
 * runs the main looper, starts the activities the app asks for (delivering results back to their callers) and
 * finishes those that finish. The start command and the tests drive the app through it.
 */
public final class AppHost {

	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();

	/** Starts the server and the launcher activity, then runs until the app settles. */
	public static AppHost launch() {
		StandInServer.start();
		AppHost host = new AppHost();
		host.start(new Intent(Intent.ACTION_MAIN).setClassName("com.velvidex.travel", SplashActivity.class.getName()), -1);
		host.settle();
		return host;
	}

	/** Stores the saved login of a seeded account as a log-in would (pref userLogin holds the profile JSON). */
	public static void signIn(String mobile) {
		com.velvidex.travel.utils.DataUtils.getInstance().putPreferences("userLogin",
				StandInServer.start().state.byMobile(mobile).profile().toJSONString());
	}

	/** Starts one activity, as the launcher or the app would. */
	public <T extends Activity> T start(Intent intent, int requestCode) {
		try {
			ComponentName c = intent.getComponent();
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(c.getClassName());
			T reused = bringToTop(cls, intent);
			if (reused != null) return reused;
			if (!stack.isEmpty()) top().controller.pause();
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(new Entry(controller, requestCode));
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * SINGLE_TOP (with CLEAR_TOP: anywhere in the stack) reuses an instance of cls: the activities above it are
	 * destroyed and it gets onNewIntent, as Android does. Null if no instance is reused.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T bringToTop(Class<T> cls, Intent intent) {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) return null;
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).controller.get().getClass() != cls) {
				if (!clearTop) return null;
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			while (stack.size() > i + 1) stack.remove(stack.size() - 1).controller.pause().stop().destroy();
			Entry e = stack.get(i);
			e.controller.newIntent(intent);
			if (!wasTop) e.controller.resume();
			return (T) e.controller.get();
		}
		return null;
	}

	private Entry top() {
		return stack.get(stack.size() - 1);
	}

	/** The activity the user sees. */
	public Activity current() {
		return stack.isEmpty() ? null : top().controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> cls) {
		Activity a = current();
		if (!cls.isInstance(a)) throw new AssertionError("showing " + (a == null ? "nothing" : a.getClass().getName()) + ", not " + cls.getName());
		return (T) a;
	}

	/** Runs the main looper and the app's own threads for about this long, following started and finished activities. */
	public Activity settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		step();
		return current();
	}

	public Activity settle() {
		return settle(1500);
	}

	private void step() {
		boolean changed = true;
		while (changed) {
			changed = false;
			ShadowActivity.IntentForResult next = current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				start(next.intent, next.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry e = stack.get(i);
				Activity a = e.controller.get();
				if (a.isFinishing()) {
					ShadowActivity sa = shadowOf(a);
					stack.remove(i);
					e.controller.pause().stop().destroy();
					if (i > 0 && i == stack.size()) {
						Entry below = stack.get(i - 1);
						if (e.requestCode >= 0) {
							shadowOf(below.controller.get()).receiveResult(a.getIntent(), sa.getResultCode(), sa.getResultIntent());
						}
						below.controller.resume();
					}
					changed = true;
				}
			}
		}
	}

	/** Presses back on the current activity. */
	public Activity back() {
		current().onBackPressed();
		return settle(300);
	}

	/** Clicks a view as the user would and lets the app settle. */
	public Activity click(View v) {
		if (!v.performClick()) throw new AssertionError("view " + v + " is not clickable");
		return settle();
	}

	/** Writes a PNG of what the current activity shows. */
	public File screenshot(String name) throws Exception {
		View decor = current().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		// a view animation (an image fading in) starts at its first drawing: draw, let it run, draw again
		decor.draw(new Canvas(bmp));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		decor.draw(new Canvas(bmp));
		File out = new File("target", name + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		return out;
	}
}
