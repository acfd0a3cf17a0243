/*
 * Robolectric tests of the points store: the store tab, goods detail, the cart, the confirm-order
 * screen, exchange history, and a guest cart moving to a new account. setUp removes the userLogin
 * and shoppingCart preferences and BaseApplication.addressInfo, so each test begins signed out
 * with no local cart unless it sets one up. serverCart fills user 1's server cart over HTTP the
 * way the detail screen does, while cartOf and row read the server's state directly, so tests
 * check both what a screen shows and what the server stored. open starts an activity with optional
 * extras and returns whatever is in front after settling.
 */
package com.velvidex.travel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.order.ProductCommonAddressActivity;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.ui.BadgeView;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.usercenter.UserRegisterActivity;
import com.velvidex.travel.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Points store: store tab, goods detail, cart, confirm order, exchange history, guest cart on registering. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private StandInServer s;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		s = Ui.server();
		// Preferences stored by earlier screens would otherwise decide whether a test starts
		// signed in or with a guest cart.
		DataUtils.getInstance().removePreferences("userLogin");
		DataUtils.getInstance().removePreferences("shoppingCart");
		BaseApplication.addressInfo = null;
	}

	// ---- helpers

	private Activity open(Class<? extends Activity> cls, Intent extras) {
		Intent i = Ui.intent(cls);
		if (extras != null) i.putExtras(extras);
		host.start(i, -1);
		// The returned activity is whatever is in front once settled, which may differ from the
		// one started.
		return host.settle();
	}

	/** Puts goods in user 1's server cart as the detail screen would (cart/add.json). */
	private void serverCart(String productId, int count) throws Exception {
		JSONObject item = new JSONObject();
		item.put("productId", productId);
		item.put("count", count);
		item.put("checked", 1);
		JSONObject p = new JSONObject();
		p.put("userId", 1);
		p.put("cart", java.util.Collections.singletonList(item));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://www.travel.example/annualleave/cart/add.json").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("bparam=" + java.net.URLEncoder.encode(p.toJSONString(), "UTF-8")).getBytes("UTF-8"));
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":1"));
		// The short gap between adds keeps their order fixed when two rows are added in a row.
		Thread.sleep(5);	// rows are listed newest first
	}

	private List<JSONObject> cartOf(int userId) {
		return s.state.list(userId, "cart");
	}

	/**
	 * Returns null when the product has no row, which lets tests check that a row was removed.
	 */
	private JSONObject row(int userId, String productId) {
		for (JSONObject r : cartOf(userId)) if (productId.equals(r.getString("productId"))) return r;
		return null;
	}

	/** A click that sends nothing. */
	private void tap(View v) {
		// performClick returns true only when a click listener ran, so this also asserts the view
		// is wired; settle(300) then lets the UI update.
		assertTrue(v.performClick());
		host.settle(300);
	}

	private static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	private void guestCart(String json) {
		DataUtils.getInstance().putPreferences("shoppingCart", json);
	}

	/**
	 * Two guest rows, 2001 × 2 at 39 and 2005 × 1 at 59, totalling 2 × 39 + 59 = 137 with 3 items.
	 */
	private static final String GUEST_CART = "[{\"id\":1,\"productId\":\"2001\",\"count\":2,\"singlePrice\":39,\"productTitle\":\"旅行收纳袋六件套\",\"checked\":1,\"createdDate\":1},"
			+ "{\"id\":5,\"productId\":\"2005\",\"count\":1,\"singlePrice\":59,\"productTitle\":\"云南鲜花饼礼盒\",\"checked\":1,\"createdDate\":2}]";

	// ---- store tab

	@Test
	public void storeTabShowsPointsGoodsCategoriesAndCartBadge() throws Exception {
		AppHost.signIn("13800138000");
		serverCart("2003", 2);
		serverCart("2006", 1);
		Intent tab = new Intent();
		// Tab 1 of the main screen is the store tab.
		tab.putExtra("bundle_key_set_tab", 1);
		Activity main = open(MainActivity.class, tab);

		assertEquals("1234.56", text(main, R.id.tv_store_current_money).getText().toString());
		List<String> paths = new ArrayList<String>();
		for (StandInServer.Call c : s.received()) paths.add(c.path);
		// The user's points come from user/userinfo.json, which must be requested before
		// exchange/home.json.
		assertTrue(paths.contains("user/userinfo.json") && paths.indexOf("user/userinfo.json") < paths.indexOf("exchange/home.json"));
		AdapterView<?> hot = (AdapterView<?>) main.findViewById(R.id.hlv_store_good_show);
		AdapterView<?> types = (AdapterView<?>) main.findViewById(R.id.hlv_store_sort);
		ListView goods = (ListView) main.findViewById(R.id.lv_goods_list);
		assertEquals(3, hot.getAdapter().getCount());
		assertEquals(4, types.getAdapter().getCount());
		assertEquals(7, goods.getAdapter().getCount());
		BadgeView badge = Ui.find(main.getWindow().getDecorView(), BadgeView.class);
		// The badge counts items, not rows: 2 of 2003 plus 1 of 2006 is 3.
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// 数码 (category 2): exchange/list.json
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		host.settle();
		// Tapping category position 2 requests exchange/list.json with exchangeType 2, and the
		// goods list is replaced by its two results.
		assertEquals("2", Ui.last(s, "exchange/list.json").str("exchangeType"));
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("蓝牙降噪耳机 新品", Ui.text(Ui.row(goods, 0), R.id.tv_store_goods_title));
	}

	// ---- goods detail, add to cart

	@Test
	public void goodsDetailShowsTheGoodsAndAddsItToTheServerCart() {
		AppHost.signIn("13800138000");
		Intent id = new Intent();
		id.putExtra("bundle_key_product_route_id", "2003");
		Activity a = open(GoodsDetailActivity.class, id);

		assertEquals("蓝牙降噪耳机", text(a, R.id.tv_goods_name).getText().toString());
		assertEquals("299.0元", text(a, R.id.tv_goods_price_detail).getText().toString());
		assertEquals("蓝牙降噪耳机，积分兑换，数量有限。", text(a, R.id.tv_goods_detail).getText().toString());
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_goods_img_list)).getAdapter().getCount());

		// Two taps take the quantity from 1 to 3.
		tap(a.findViewById(R.id.iv_plus));
		tap(a.findViewById(R.id.iv_plus));
		assertEquals("3", text(a, R.id.tv_quantity).getText().toString());
		host.click(a.findViewById(R.id.btn_goods_book));
		// The server row holds count 3, sent as a single cart entry, and the detail screen closes
		// afterwards.
		assertEquals(3, row(1, "2003").getIntValue("count"));
		assertEquals(1, Ui.last(s, "cart/add.json").p.getJSONArray("cart").size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void guestAddsAreMergedInTheLocalCartAndCountedOnTheBadge() {
		guestCart(GUEST_CART);
		Intent id = new Intent();
		id.putExtra("bundle_key_product_route_id", "2001");
		Activity a = open(GoodsDetailActivity.class, id);
		// As a guest, adding 2001 again merges into the existing local row (2 → 3) instead of
		// adding a third row, and no cart/ request goes to the server.
		tap(a.findViewById(R.id.btn_goods_book));

		List<ShoppingCartData> cart = JSON.parseArray(DataUtils.getInstance().getPreferences("shoppingCart", null), ShoppingCartData.class);
		assertEquals(2, cart.size());
		assertEquals(3, cart.get(0).count);
		for (StandInServer.Call c : s.received()) assertFalse(c.path.startsWith("cart/"));

		Intent tab = new Intent();
		tab.putExtra("bundle_key_set_tab", 1);
		Activity main = open(MainActivity.class, tab);
		// Badge 4 is the merged 3 of 2001 plus 1 of 2005; a guest shows 0.00 points.
		assertEquals("4", Ui.find(main.getWindow().getDecorView(), BadgeView.class).getText().toString());
		assertEquals("0.00", text(main, R.id.tv_store_current_money).getText().toString());
	}

	// ---- cart

	@Test
	public void cartTicksRowsAndCommitsTheTickedOnesToTheConfirmScreen() throws Exception {
		AppHost.signIn("13800138000");
		serverCart("2001", 2);
		serverCart("2005", 1);
		Activity a = open(GoodsShoppingCartActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_shopping_list);
		assertEquals(2, lv.getAdapter().getCount());
		// 137 is 2 × 39 for 2001 plus 1 × 59 for 2005.
		assertEquals("合计:137", text(a, R.id.tv_order_amount).getText().toString());

		// untick 旅行收纳袋 (the older row, listed second)
		View r = lv.getChildAt(1);
		assertEquals("旅行收纳袋六件套", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
		host.click(r.findViewById(R.id.iv_select));
		assertEquals("合计:59", text(a, R.id.tv_order_amount).getText().toString());
		assertEquals(0, row(1, "2001").getIntValue("checked"));

		host.click(a.findViewById(R.id.btn_order_commit));
		GoodsConfirmOrderActivity confirm = host.current(GoodsConfirmOrderActivity.class);
		assertEquals("￥:59", text(confirm, R.id.tv_goods_amount).getText().toString());
		@SuppressWarnings("unchecked")
		ArrayList<ShoppingCartData> rows = (ArrayList<ShoppingCartData>) confirm.getIntent().getSerializableExtra("bundle_key_shopping_cart");
		assertEquals(1, rows.size());
		assertEquals("2005", rows.get(0).productId);
	}

	@Test
	public void cartArithmeticPlusMinusToZeroAndTickedTotal() throws Exception {
		AppHost.signIn("13800138000");
		serverCart("2002", 1);
		serverCart("2006", 2);
		Activity a = open(GoodsShoppingCartActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_shopping_list);
		View candy = lv.getChildAt(0), bag = lv.getChildAt(1);
		// 2006 is newest, so row 0; the total 449 splits as 2 × 25 for 2006 plus 399 for 2002, as
		// the next two steps show.
		assertEquals("合计:449", text(a, R.id.tv_order_amount).getText().toString());

		host.click(candy.findViewById(R.id.iv_plus));
		assertEquals(3, row(1, "2006").getIntValue("count"));
		// One more 2006 makes 3 × 25 + 399 = 474.
		assertEquals("合计:474", text(a, R.id.tv_order_amount).getText().toString());

		host.click(bag.findViewById(R.id.iv_substract));
		// Minus on a count of 1 deletes the 2002 row outright, leaving 3 × 25 = 75.
		assertNull(row(1, "2002"));
		assertEquals("合计:75", text(a, R.id.tv_order_amount).getText().toString());

		host.click(a.findViewById(R.id.iv_select_all));	// all ticked: untick all
		assertEquals("合计:0", text(a, R.id.tv_order_amount).getText().toString());
		assertEquals(0, row(1, "2006").getIntValue("checked"));
		// Committing with nothing ticked only shows a toast.
		tap(a.findViewById(R.id.btn_order_commit));
		assertEquals("请选择需要购买的商品", ShadowToast.getTextOfLatestToast());

		host.click(lv.getChildAt(0).findViewById(R.id.btn_delete));
		// Deleting the last row empties the server cart.
		assertTrue(cartOf(1).isEmpty());
	}

	@Test
	public void cartTotalKeepsItsDecimals() {
		guestCart("[{\"id\":1,\"productId\":\"2001\",\"count\":2,\"singlePrice\":19.9,\"productTitle\":\"旅行收纳袋六件套\",\"checked\":1,\"createdDate\":1}]");
		Activity a = open(GoodsShoppingCartActivity.class, null);
		// 2 × 19.9 is shown as 39.8, not rounded to a whole number.
		assertEquals("合计:39.8", text(a, R.id.tv_order_amount).getText().toString());
	}

	@Test
	public void guestCommitGoesToLogin() {
		guestCart(GUEST_CART);
		Activity a = open(GoodsShoppingCartActivity.class, null);
		assertEquals("合计:137", text(a, R.id.tv_order_amount).getText().toString());
		tap(a.findViewById(R.id.btn_order_commit));
		host.current(UserLoginActivity.class);
	}

	// ---- confirm order

	private Intent cartRows() {
		// One row of 2003 × 2 at 299 and an amount of 598 = 2 × 299, the extras the cart hands to
		// the confirm screen; productType 6 travels with the row.
		ShoppingCartData d = new ShoppingCartData();
		d.id = 3;
		d.productId = "2003";
		d.productType = 6;
		d.count = 2;
		d.singlePrice = 299;
		d.checked = 1;
		ArrayList<ShoppingCartData> rows = new ArrayList<ShoppingCartData>();
		rows.add(d);
		Intent i = new Intent();
		i.putExtra("bundle_key_shopping_cart", rows);
		i.putExtra("bundle_key_shopping_cart_amount", 598d);
		return i;
	}

	@Test
	public void confirmOrderByExpressSendsTheOrderAndOpensThePayScreen() throws Exception {
		AppHost.signIn("13800138000");
		JSONObject address = new JSONObject();
		address.put("id", 7);
		address.put("address", "北京市朝阳区建国路1号");
		// An address with id 7 is placed straight into user 1's server state for the picker to
		// list.
		s.state.list(1, "addresses").add(address);
		serverCart("2003", 2);
		Activity a = open(GoodsConfirmOrderActivity.class, cartRows());
		assertEquals("金额  ￥598", text(a, R.id.tv_order_amount).getText().toString());
		Ui.type(a, R.id.et_order_receiver_name, "张伟");
		Ui.type(a, R.id.et_order_receiver_phone, "13800138000");

		// Choosing 快递 as the take way shows the address row, which is hidden otherwise.
		tap(a.findViewById(R.id.rl_receipt_take_way));
		tap(Ui.inDialog("快递"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_receipt_take_address).getVisibility());

		host.click(a.findViewById(R.id.rl_receipt_take_address));
		ProductCommonAddressActivity picker = host.current(ProductCommonAddressActivity.class);
		assertEquals(1, picker.getIntent().getIntExtra("bundle_key_user_id", 0));
		ListView addresses = (ListView) picker.findViewById(R.id.lv_common_passenger);
		// Ticking the only address and tapping the title's right text returns it to the confirm
		// screen.
		tap(addresses.getChildAt(0).findViewById(R.id.cb_common_passenger_selected));
		tap(picker.findViewById(R.id.tv_right_titles));
		assertEquals("北京市朝阳区建国路1号", text(host.current(GoodsConfirmOrderActivity.class), R.id.tv_visa_order_receipt_take_address).getText().toString());

		host.click(a.findViewById(R.id.btn_order_commit));
		StandInServer.Call order = Ui.last(s, "exchangeOrder.json");
		// Express delivery is sent as mode 1 with the picked address, and the row's productType 6
		// goes along in productInfoList.
		assertEquals(1, order.integer("mode", 0));
		assertEquals("北京市朝阳区建国路1号", order.str("address"));
		assertEquals(6, order.p.getJSONArray("productInfoList").getJSONObject(0).getIntValue("productType"));
		// Placing the order removes the ordered goods from the server cart.
		assertTrue(cartOf(1).isEmpty());
		OrderPayActivity pay = host.current(OrderPayActivity.class);
		OrderFillResponse fill = (OrderFillResponse) pay.getIntent().getSerializableExtra("bundle_key_order_fill_result");
		assertEquals(598.0, fill.price, 0);
		assertEquals(1200.0, fill.userBalance, 0);
		// The pay screen gets the order number the server stored and the order's price 598.
		assertEquals(s.state.list(1, "exchangeOrders").get(0).getString("orderNo"), fill.orderNo);
		assertEquals(1, s.state.list(1, "exchangeOrders").get(0).getIntValue("payStatus"));
	}

	@Test
	public void confirmOrderChecksNamePhoneAndExpressAddress() {
		AppHost.signIn("13800138000");
		Activity a = open(GoodsConfirmOrderActivity.class, cartRows());
		View commit = a.findViewById(R.id.btn_order_commit);
		// An empty name stops the commit with a dialog.
		tap(commit);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(Ui.inDialog("请输入姓名"));
		Ui.type(a, R.id.et_order_receiver_name, "张伟");
		Ui.type(a, R.id.et_order_receiver_phone, "12345");
		tap(commit);
		assertEquals(a.getString(R.string.uc_please_input_valid_phone_num), ShadowToast.getTextOfLatestToast());
		Ui.type(a, R.id.et_order_receiver_phone, "13800138000");
		// The take way is set by text rather than through its dialog, which is enough for the
		// commit to ask for an address.
		text(a, R.id.tv_order_receipt_take_way).setText("快递");
		tap(commit);
		assertNotNull(Ui.inDialog("请选择取货地址"));
		// None of the rejected commits reached exchangeOrder.json.
		for (StandInServer.Call c : s.received()) assertFalse(c.path.equals("exchangeOrder.json"));
	}

	// ---- exchange history

	@Test
	public void exchangeHistoryListsOrdersAndAGoodsRowOpensItsDetail() throws Exception {
		AppHost.signIn("13800138000");
		Activity a = open(GoodsConfirmOrderActivity.class, cartRows());
		Ui.type(a, R.id.et_order_receiver_name, "张伟");
		Ui.type(a, R.id.et_order_receiver_phone, "13800138000");
		// Committed without choosing a take way; the history row below shows it as 自取.
		host.click(a.findViewById(R.id.btn_order_commit));

		Activity list = open(GoodsExchangeListActivity.class, null);
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.lv_user_order);
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		// The group view is built from the adapter, showing the goods title and the order total
		// 598.
		View group = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
		assertEquals("蓝牙降噪耳机", ((TextView) group.findViewById(R.id.tv_uc_goods_title)).getText().toString());
		assertEquals("￥598", ((TextView) group.findViewById(R.id.tv_uc_goods_price)).getText().toString());

		lv.expandGroup(0);
		host.settle(300);
		// After expanding, the group row is child 0 of the list and its one child is child 1.
		View child = lv.getChildAt(1);
		assertEquals("2份", ((TextView) child.findViewById(R.id.tv_uc_goods_number)).getText().toString());
		assertEquals("自取", ((TextView) child.findViewById(R.id.tv_uc_goods_delivery)).getText().toString());
		tap(child.findViewById(R.id.ll_list_item_goods_exchange));	// the first tap on a shown row
		assertEquals("2003", host.current(GoodsDetailActivity.class).getIntent().getStringExtra("bundle_key_product_route_id"));
	}

	// ---- registering moves the guest cart

	@Test
	public void registeringMovesTheGuestCartToTheNewAccount() {
		guestCart(GUEST_CART);
		Activity a = open(UserRegisterActivity.class, null);
		Ui.type(a, R.id.view_account, "13700137000");
		Ui.type(a, R.id.view_password, "abc123");
		// issueCode makes the server hand out a code for that number, so registration can pass
		// verification.
		Ui.type(a, R.id.tv_verify_code_str, s.state.issueCode("13700137000"));
		// The terms box must be ticked before registering.
		tap(a.findViewById(R.id.cb_select));
		host.click(a.findViewById(R.id.btn_register));

		int id = s.state.byMobile("13700137000").id;
		// The guest rows arrive on the new account with their counts and productType 6, and the
		// local guest cart is removed.
		assertEquals(2, row(id, "2001").getIntValue("count"));
		assertEquals(1, row(id, "2005").getIntValue("count"));
		assertEquals(6, row(id, "2005").getIntValue("productType"));
		assertNull(DataUtils.getInstance().getPreferences("shoppingCart", null));
	}
}
