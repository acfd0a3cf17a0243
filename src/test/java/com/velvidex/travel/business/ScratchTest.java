package com.velvidex.travel.business;

import android.content.Intent;
import android.widget.TabWidget;

import com.velvidex.travel.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
	@Test
	public void explore() throws Exception {
		StandInServer s = StandInServer.start();
		s.state.reset();
		s.clearReceived();
		AppHost host = new AppHost();
		host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
		host.settle();
		MainActivity m = host.current(MainActivity.class);
		TabWidget tw = (TabWidget) m.findViewById(android.R.id.tabs);
		System.out.println("TABS " + tw.getTabCount() + " child " + tw.getChildCount());
		host.screenshot("s3-home");
		for (int i = 1; i < 4; i++) {
			host.click(tw.getChildTabViewAt(i));
			System.out.println("TAB now " + m.getCurrentTab() + " pager " + m.viewPager.getCurrentItem());
			host.screenshot("s3-tab" + i);
		}
		for (StandInServer.Call c : s.received()) System.out.println("RECV " + c.path);
	}
}
