/*
 * Robolectric tests that drive the app from the splash screen through the main screen's four tabs
 * as a guest, plus the update dialog. Each test gets a fresh server from Ui.server(), starts an
 * activity in its own AppHost, settles the main looper, and then checks screen content, stored
 * preferences, and the requests the server recorded through paths and last. Server state, such as
 * seeded data, push devices and accounts, is changed before the start to pick the scenario.
 */
package com.velvidex.travel.business;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.ui.BadgeView;
import com.velvidex.travel.ui.SamplePagerView;
import com.velvidex.travel.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static com.velvidex.travel.host.Ui.find;
import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.server;
import static com.velvidex.travel.host.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, the main screen's four tabs (guest), the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Fresh for each test; its recorded calls and state are what the assertions read.
	 */
	private StandInServer s;
	private AppHost host;

	@Before
	public void setUp() {
		// Runs before each test, so recorded calls never carry over between tests.
		s = server();
	}

	/**
	 * Request paths in the order the server received them.
	 */
	private List<String> paths() {
		List<String> r = new ArrayList<String>();
		for (StandInServer.Call c : s.received()) r.add(c.path);
		return r;
	}

	/**
	 * The most recent call to a path, or null if it was never called; tests rely on the null.
	 */
	private StandInServer.Call last(String path) {
		StandInServer.Call found = null;
		for (StandInServer.Call c : s.received()) if (c.path.equals(path)) found = c;
		return found;
	}

	/** The main screen started with bundle_key_set_tab (or without it for -1), settled. */
	private MainActivity main(int tab) {
		Intent i = intent(MainActivity.class);
		// A negative tab leaves the extra out, so the main screen picks its default tab.
		if (tab >= 0) i.putExtra("bundle_key_set_tab", tab);
		host = new AppHost();
		host.start(i, -1);
		// Pending looper work and server replies finish before the activity is returned.
		host.settle();
		return host.current(MainActivity.class);
	}

	private static View tab(MainActivity m, int index) {
		// The tab's content view comes from the pager adapter's item at that index.
		return m.mTabsAdapter.getItem(index).getView();
	}

	/** The row the list shows for an adapter position. */
	private static View row(ListView list, int position) {
		// getChildAt counts only visible rows, so the first visible position is subtracted;
		// off-screen positions give null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int rows(View root, int id) {
		// Counts adapter items, which may differ from the number of visible rows.
		return ((AdapterView<?>) root.findViewById(id)).getAdapter().getCount();
	}

	@Test
	public void launchSynchronizesRegistersPushAndOpensMain() {
		// A checked guest cart line is stored before launch so its state afterwards can be
		// checked.
		ShoppingCartData line = new ShoppingCartData();
		line.count = 1;
		line.checked = ShoppingCartData.CHECKED;
		DataUtils.getInstance().putPreferences("shoppingCart", JSON.toJSONString(Arrays.asList(line)));

		host = AppHost.launch();

		host.current(MainActivity.class);
		// Synchronization comes first, then push init, ahead of any other request.
		assertEquals(Arrays.asList("synchronization.json", "getui/init.json"), paths().subList(0, 2));
		// The device guid is sent as the imei.
		assertEquals(MainVariables.getInstance().guid, last("getui/init.json").p.getString("imei"));
		JSONObject cities = s.state.seed("cities");
		// The city lists and festivals in the sync reply fill these static collections.
		assertEquals(cities.getJSONArray("domesticCityList").size(), SplashActivity.domesticCityList.size());
		assertEquals(cities.getJSONArray("abroadCityList").size(), SplashActivity.abroadCityList.size());
		assertEquals(cities.getJSONArray("specialFestivals").size(), BaseApplication.specialFestivals.size());
		assertEquals(s.state.seed("app").getString("appUpdateMessage"), DataUtils.getInstance().getPreferences("appUpdateMessage", null));
		// the guest cart keeps its lines, unchecked
		assertEquals(0, JSON.parseArray(DataUtils.getInstance().getPreferences("shoppingCart", null), ShoppingCartData.class).get(0).checked);
		// the app's version is the server's: no update dialog
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void splashStartsAfterOneSecondAndBindsPushCidOfRegisteredDevice() {
		// A push device already registered for this guid, plus a signed-in user and a stored cid,
		// makes startup bind the cid instead of calling init.
		JSONObject device = new JSONObject();
		device.put("imei", MainVariables.getInstance().guid);
		device.put("cid", "");
		s.state.list(0, "pushDevices").add(device);
		DataUtils.getInstance().putPreferences("userCid", "cid-from-push");
		AppHost.signIn("13800138000");
		host = new AppHost();
		SplashActivity splash = host.start(intent(SplashActivity.class), -1);

		// At 950 ms the earth animation has not started; by 1050 ms it has, which brackets a
		// one-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
		assertNull(splash.ivEarth.getAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotNull(splash.ivEarth.getAnimation());

		host.settle();
		host.current(MainActivity.class);
		StandInServer.Call bind = last("getui/bind.json");
		assertEquals("cid-from-push", bind.p.getString("cid"));
		// The bound user id is the signed-in account's server id.
		assertEquals(s.state.byMobile("13800138000").id, bind.p.getIntValue("userId"));
		assertNull(last("getui/init.json"));
	}

	@Test
	public void tabsSwitchByExtraAndByClick() {
		// The extra sets both the tab host and the pager.
		MainActivity m = main(2);
		assertEquals(2, m.getCurrentTab());
		assertEquals(2, m.viewPager.getCurrentItem());
		TabWidget tabs = (TabWidget) m.findViewById(android.R.id.tabs);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) labels.add(text(tabs.getChildTabViewAt(i), R.id.tv_tab_item));
		assertEquals(Arrays.asList("首页", "商城", "目的地", "我的"), labels);

		// Clicking a tab moves the pager and changes which tab is selected.
		host.click(tabs.getChildTabViewAt(1));
		assertEquals(1, m.viewPager.getCurrentItem());
		assertTrue(tabs.getChildTabViewAt(1).isSelected());
		host.click(tabs.getChildTabViewAt(0));
		assertEquals(0, m.viewPager.getCurrentItem());
		assertFalse(tabs.getChildTabViewAt(1).isSelected());
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() {
		MainActivity m = main(-1);
		// The first press only shows the toast; 2100 ms runs past the two-second window.
		m.onBackPressed();
		assertEquals("再按一次退出年假旅行", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		m.onBackPressed();	// too late: counts as a first press again
		host.settle(200);
		assertEquals(m, host.current());
		// A press within 200 ms of the previous one closes the screen, and firstPlayVideo is
		// stored as false on the way out.
		m.onBackPressed();
		host.settle(200);
		assertNull(host.current());
		assertFalse(DataUtils.getInstance().getPreferences("firstPlayVideo", true));
	}

	@Test
	public void newerServerVersionOffersForcedUpdate() {
		// A server version above the app's own, together with the forced flag, makes the update
		// dialog mandatory.
		s.state.seed("app").put("androidVersion", 2);
		s.state.seed("app").put("forcedUpdating", 1);
		host = new AppHost();
		host.start(intent(SplashActivity.class), -1);
		host.settle();
		host.current(MainActivity.class);

		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(s.state.seed("app").getString("appUpdateMessage"), text(d.getWindow().getDecorView(), R.id.tv_content));
		// Without a negative button and with back ignored, the only way out is the positive
		// button, which shows the download progress bar.
		assertEquals(View.GONE, d.findViewById(R.id.btn_negative).getVisibility());
		d.onBackPressed();
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_positive).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.pb_update_progress).getVisibility());
	}

	@Test
	public void homeShowsBannersRoutesSeasonsAndPullReloads() {
		MainActivity m = main(-1);
		View home = tab(m, 0);
		// The banner pager is the root's first child.
		assertTrue(((ViewGroup) home.findViewById(R.id.ll_root)).getChildAt(0) instanceof SamplePagerView);
		assertEquals("旅行相关", text(home.findViewById(R.id.view_travel_related), R.id.tv_tag));
		assertEquals(6, rows(home, android.R.id.list));
		ListView routes = (ListView) home.findViewById(android.R.id.list);
		assertEquals("三亚亚龙湾5日自由行", text(row(routes, 0), R.id.tv_product_info));
		// the route's picture from the server (120 px wide) has replaced the loading placeholder
		ImageView picture = (ImageView) row(routes, 0).findViewById(R.id.iv_product);
		// A 120-pixel bitmap shows that the server's image has replaced the placeholder.
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(6, rows(home, R.id.view_season_destination));
		StandInServer.Call sent = last("home.json");
		// The first home request asks for page 1 with 6 items.
		assertEquals(1, sent.p.getIntValue("page"));
		assertEquals(6, sent.p.getIntValue("count"));

		// Clearing the record means only the reload's requests remain afterwards.
		s.clearReceived();
		View pull = home.findViewById(R.id.sv_container);
		long t = SystemClock.uptimeMillis();
		// A touch goes down at y=10, moves to 60 and then 400, and lifts: a 390-pixel downward
		// drag on the container.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		host.settle();
		// Exactly one home request is sent, and the list still holds 6 rows, so the reload
		// replaces rows rather than adding them.
		assertEquals(Arrays.asList("home.json"), paths());
		assertEquals(6, rows(home, android.R.id.list));
	}

	@Test
	public void homeShowsRetryOnFailedRequestAndRetryReloads() {
		// With the server stopped before the main screen opens, the home request fails and the
		// retry panel replaces the list.
		StandInServer.stop();
		MainActivity m = main(-1);
		View home = tab(m, 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_network_failed).getVisibility());
		assertEquals(View.GONE, home.findViewById(android.R.id.list).getVisibility());

		// A restarted server lets retry load the list again.
		s = StandInServer.start();
		host.click(home.findViewById(R.id.btn_retry));
		assertEquals(View.GONE, home.findViewById(R.id.ll_network_failed).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(android.R.id.list).getVisibility());
		assertEquals(6, rows(home, android.R.id.list));
	}

	@Test
	public void destinationListsAreasWithTheirSubAreas() {
		MainActivity m = main(2);
		View dest = tab(m, 2);
		ListView areas = (ListView) dest.findViewById(R.id.lv_area_list);
		// Four areas, with 国内 first, and the first area's cities shown.
		assertEquals(4, areas.getAdapter().getCount());
		assertEquals("国内", text(row(areas, 0), R.id.tv_tag));
		ListView subs = find(dest.findViewById(R.id.lv_city_list), ListView.class);
		assertEquals(5, subs.getAdapter().getCount() - 1);	// row 0 is the pull header
		assertEquals("三亚", text(row(subs, 1), R.id.tv_place_name));

		// Selecting area 1 reloads the city list with that area's 4 cities, starting with 东京.
		areas.performItemClick(row(areas, 1), 1, 1);
		host.settle(100);
		assertEquals(4, subs.getAdapter().getCount() - 1);
		assertEquals("东京", text(row(subs, 1), R.id.tv_place_name));
	}

	@Test
	public void storeShowsGoodsForGuestAndCountsGuestCart() {
		// Two unchecked guest lines with counts 2 and 3: the badge sums the counts to 5, and the
		// selected total stays 0.00.
		ShoppingCartData a = new ShoppingCartData(), b = new ShoppingCartData();
		a.count = 2;
		b.count = 3;
		DataUtils.getInstance().putPreferences("shoppingCart", JSON.toJSONString(Arrays.asList(a, b)));
		MainActivity m = main(1);
		View store = tab(m, 1);
		assertEquals(3, rows(store, R.id.hlv_store_good_show));
		assertEquals(4, rows(store, R.id.hlv_store_sort));	// 全部 + the server's categories
		assertEquals(7, rows(store, R.id.lv_goods_list));
		assertEquals("0.00", text(store, R.id.tv_store_current_money));
		BadgeView badge = find(m.getWindow().getDecorView(), BadgeView.class);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());
		// A guest's store request uses exchangeType "0", and the cart count comes from local data,
		// not from cart/count.json.
		assertEquals("0", last("exchange/home.json").p.getString("exchangeType"));
		assertFalse(paths().contains("cart/count.json"));
	}

	@Test
	public void userTabShowsLoggedOutPanel() {
		// As a guest the user tab shows the logged-out panel with login and register buttons.
		MainActivity m = main(3);
		View user = tab(m, 3);
		assertEquals(View.VISIBLE, user.findViewById(R.id.ll_unlogin).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.ll_login).getVisibility());
		assertEquals("登录", text(user, R.id.btn_login));
		assertEquals("注册", text(user, R.id.btn_register));
	}
}
