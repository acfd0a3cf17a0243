/*
 * Robolectric tests of the secret-package screens: the package list reached from the
 * secret-package order list, the pre-sale screen filled from route/shenmituan.json, and reserving,
 * which posts order.json and opens the pay screen. readySale starts the pre-sale activity for a
 * route id and settles it, and tests that need a user call AppHost.signIn before starting; the
 * guest test does not. The network test stops the server before loading and starts it again in a
 * finally block so tests that follow still have one.
 */
package com.velvidex.travel.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.order.SecretPackageOrderListActivity;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.usercenter.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Secret packages: reached from a reservation's detail, the list, the pre-sale screen and its reservation through order.json. */
@RunWith(RobolectricTestRunner.class)
public class SecretPackageTest {

	private StandInServer s;
	/**
	 * Not final because the first test replaces it with AppHost.launch(), which starts the app
	 * from its launcher.
	 */
	private AppHost host = new AppHost();

	@Before
	public void setUp() {
		s = ProductUi.server();
	}

	private Activity readySale(String id) {
		Activity a = host.start(Ui.intent(ProductSecretPackageReadySaleActivity.class).putExtra("bundle_key_product_route_id", id), -1);
		host.settle();
		return a;
	}

	/** From the launcher: 我的 → 神秘团订单 → the seeded reservation → its detail → 返回 → the list → a package → pre-sale. */
	@Test
	public void aReservationLeadsBackToTheListWhoseRowOpensThePreSaleScreen() {
		AppHost.signIn("13900139000");
		host = AppHost.launch();
		MainActivity main = host.current(MainActivity.class);
		// Tab index 3 is the 我的 tab.
		host.click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
		host.click(main.findViewById(R.id.view_secret_package));
		ListView orders = (ListView) host.current(SecretPackageOrderListActivity.class).findViewById(R.id.lv_user_order);
		// Opens the detail of the seeded reservation in row 0.
		orders.performItemClick(Ui.row(orders, 0), 0, 0);
		host.settle();
		// 返回 on that detail leads to the package list, not back to the order list.
		host.click(host.current(ProductSecretPackageOrderActivity.class).findViewById(R.id.tv_back_text));
		Activity a = host.current(ProductSecretPackageListActivity.class);
		JSONObject p = Ui.sent(s, "route/list.json");
		assertEquals(3, p.getIntValue("type"));
		assertEquals(2, p.getIntValue("userId"));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_route_list)).getRefreshableView();
		// The refreshable view counts one row ahead of the two packages, so the first package sits
		// at row 1.
		assertEquals(1 + 2, lv.getAdapter().getCount());
		assertEquals("神秘海岛6日游", Ui.text(Ui.row(lv, 1), R.id.tv_route_name));
		ProductUi.clickRow(lv, 1);
		host.settle();
		// Confirms the pre-sale screen is in front before its request is checked.
		host.current(ProductSecretPackageReadySaleActivity.class);
		assertEquals("3001", Ui.sent(s, "route/shenmituan.json").getString("routeId"));
	}

	@Test
	public void preSaleShowsPricesAndReservingCreatesTheOrderAndOpensPay() {
		AppHost.signIn("13800138000");
		Activity a = readySale("3001");
		assertEquals("东南亚", Ui.text(a, R.id.tv_ready_sale_areas));
		// The price range and the reference total come from route/shenmituan.json for route 3001.
		assertEquals("￥3999~5999", Ui.text(a, R.id.tv_ready_sale_price));
		assertEquals("￥4999", Ui.text(a, R.id.tv_all_price));
		assertEquals("6天5晚", Ui.text(a, R.id.tv_ready_sale_times));
		assertEquals("19", Ui.text(a, R.id.tv_remaining_places));	// 20, less the seeded reservation
		assertEquals("往返机票参考价", Ui.text(a, R.id.tv_traffic_price_title));
		assertEquals("￥1700", Ui.text(a, R.id.tv_hotel_price));

		// The click posts order.json; awaitStarted then waits for the pay screen's intent, which
		// only comes after the reply.
		a.findViewById(R.id.btn_ready_sale).performClick();
		Intent pay = ProductUi.awaitStarted(a);
		JSONObject p = Ui.sent(s, "order.json");
		// Secret-package orders go out with productType 2, and the pay screen gets the same type
		// and id back in the order result.
		assertEquals(2, p.getIntValue("productType"));
		assertEquals("3001", p.getString("productId"));
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		OrderFillResponse order = (OrderFillResponse) pay.getSerializableExtra("bundle_key_order_fill_result");
		assertEquals(2, order.productType);
		assertEquals("3001", order.productId);
		// The pre-sale screen finishes once it has handed off to pay.
		assertTrue(a.isFinishing());
		// User 1, the account signed in here, holds exactly the order just created.
		assertEquals(1, s.state.list(1, "orders").size());
	}

	@Test
	public void aGuestIsSentToLogin() {
		// No signIn, so the screen runs as a guest.
		Activity a = readySale("3002");
		assertEquals(View.GONE, a.findViewById(R.id.tv_hotel_price).getVisibility());	// traffic only
		a.findViewById(R.id.btn_ready_sale).performClick();
		// For a guest the click starts the login screen at once, read without waiting.
		assertEquals(UserLoginActivity.class.getName(), ProductUi.started(a).getComponent().getClassName());
	}

	@Test
	public void aNetworkErrorShowsTheFailedViewAndRetryReloads() {
		// Stopped before the screen loads, so its first fetch fails and the failed view shows.
		StandInServer.stop();
		try {
			Activity a = readySale("3001");
			assertEquals(View.VISIBLE, a.findViewById(R.id.ll_network_failed).getVisibility());
			// s is reassigned so Ui.sent reads the requests of the server the retry reaches.
			s = StandInServer.start();
			host.click(a.findViewById(R.id.btn_retry));
			assertEquals("3001", Ui.sent(s, "route/shenmituan.json").getString("routeId"));
			assertEquals("东南亚", Ui.text(a, R.id.tv_ready_sale_areas));
		} finally {
			// Runs whether or not the body reached its own start, so the server is up again for
			// later tests.
			StandInServer.start();
		}
	}
}
