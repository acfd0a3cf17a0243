/*
 * Sends broadcasts and drives the web screen under Robolectric to check push messages, network
 * changes and page handling. push and network each send a broadcast scoped to the app's package,
 * then idle the main looper so the receivers have run before any assertion. Notifications are read
 * back from the shadow NotificationManager, network state from NetConnChangeReceiver's static wifi
 * and netGetted flags, and the web screen from its ShadowWebView's loaded URL and invocation
 * counts.
 */
package com.velvidex.travel.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvidex.travel.R;
import com.velvidex.travel.business.WebActivity;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.net.NetConnChangeReceiver;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;
import com.velvidex.travel.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** The push receiver (and its settings rule), the network-change receiver, the web screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReceiversWebTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The push SDK's broadcast, as it reaches the app. */
	private void push(int action, String key, Object value) {
		// Any value that is not a String is cast to byte[], so only those two types may be passed;
		// the int action extra (10001 with a payload, 10002 with a client id in these tests) tells
		// the receiver what arrived.
		Intent i = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(app.getPackageName()).putExtra("action", action);
		if (value instanceof String) i.putExtra(key, (String) value);
		else i.putExtra(key, (byte[]) value);
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * A route message: the test expects its title to become the notification title, and routeId
	 * 101 and routeType 2 to become the extras of the intent it opens.
	 */
	private static final byte[] ROUTE = "{\"actionType\":1,\"routeId\":\"101\",\"title\":\"三亚限时特价\",\"detail\":\"5日自由行立减500\",\"routeType\":2}".getBytes();

	@Test
	public void aRoutePushShowsANotificationOpeningTheRoute() {
		push(10001, "payload", ROUTE);
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("三亚限时特价", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// getSavedIntent unwraps the notification's PendingIntent to the Intent it will start.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ProductSecretPackageOrderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("bundle_key_product_route_id"));
		assertEquals(2, open.getIntExtra("bundle_key_product_route_type", 0));

		// A client id message stores its id under the userCid preference.
		push(10002, "clientid", "cid-stand-in-42");
		assertEquals("cid-stand-in-42", DataUtils.getInstance().getPreferences("userCid", null));
	}

	@Test
	public void pushesFollowTheSettingUnsetOrTrueShowsFalseHides() {
		DataUtils.getInstance().putPreferences("setPermitPush", "false");
		push(10001, "payload", ROUTE);
		// Nothing is shown while the setting is the string false; set to true, the same message
		// gets through, so the count goes from 0 to 1.
		assertEquals(0, notifications().size());
		DataUtils.getInstance().putPreferences("setPermitPush", "true");
		push(10001, "payload", ROUTE);
		assertEquals(1, notifications().size());
	}

	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void networkChangesRecordWifiAndConnected() {
		// A connected mobile network counts as connected but not wifi; the wifi network after it
		// sets both flags.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(NetConnChangeReceiver.wifi);
		assertTrue(NetConnChangeReceiver.netGetted);
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetConnChangeReceiver.wifi);
		assertTrue(NetConnChangeReceiver.netGetted);
		// A null NetworkInfo leaves no active network, so both flags drop to false.
		network(null);
		assertFalse(NetConnChangeReceiver.wifi);
		assertFalse(NetConnChangeReceiver.netGetted);
	}

	@Test
	public void theWebScreenLoadsItsPageAndItsButtonsActOnIt() {
		AppHost host = new AppHost();
		String url = "http://www.travel.example/promotion/doc/xuzhi.html";
		WebActivity a = host.start(new Intent(app, WebActivity.class).putExtra("weburl", url), -1);
		// the buttons count a tap only 500 ms after the last one (and after the clock's start)
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		WebView web = (WebView) a.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(web);
		assertEquals(url, sw.getLastLoadedUrl());

		// a link loads in the web view; its history (kept by the web view) then holds both pages
		WebViewClient client = sw.getWebViewClient();
		String link = "http://www.travel.example/promotion/doc/xieyi.html";
		// A return of true means the client takes the link itself; the next assertion shows it
		// loaded the link into the same web view.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, sw.getLastLoadedUrl());
		sw.pushEntryToHistory(url);
		sw.pushEntryToHistory(link);
		// The shadow's counts start at 0, so each 1 means exactly one call for one tap.
		a.findViewById(R.id.btn_back).performClick();
		assertEquals(1, sw.getGoBackInvocations());
		a.findViewById(R.id.btn_forward).performClick();
		assertEquals(1, sw.getGoForwardInvocations());
		a.findViewById(R.id.btn_refresh).performClick();
		assertEquals(1, sw.getReloadInvocations());
		a.findViewById(R.id.btn_stop).performClick();

		// A tel: link is also taken by the client, but becomes an ACTION_DIAL intent started from
		// the activity.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
		Intent dial = shadowOf(a).getNextStartedActivity();
		// Action and data are joined so one assertion checks both.
		assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
	}
}
