package com.velvidex.travel.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as Android does, lets it settle on its main screen, prints the
 * activity it reached and writes a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = AppHost.launch();
		Activity a = host.settle(Long.getLong("start.settle", 8000L));
		System.out.println("reached " + a.getClass().getName() + ", screenshot " + host.screenshot("start").getPath());
	}
}
