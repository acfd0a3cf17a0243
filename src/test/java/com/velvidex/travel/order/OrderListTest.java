package com.velvidex.travel.order;

import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.row;
import static com.velvidex.travel.host.Ui.sent;
import static com.velvidex.travel.host.Ui.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserOrderListItem;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders, secret-package orders, order details. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends OrderTestBase {

	/** The page of the order list's pager that lists paid (or unpaid) orders. */
	private static ListView page(Activity a, boolean paid) {
		// Every pager child is cast to ListView, so any other kind of child fails here with a
		// ClassCastException. A page is picked by what it lists rather than by its index in the
		// pager.
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_order_list);
		for (int k = 0; k < vp.getChildCount(); k++) {
			ListView lv = (ListView) vp.getChildAt(k);
			// Only the first row decides: a page counts as paid when its first order has payStatus
			// 3. An empty page is skipped because it has no row to decide by.
			if (lv.getCount() > 0 && (((UserOrderListItem) lv.getAdapter().getItem(0)).payStatus == 3) == paid) return lv;
		}
		// Reached when no non-empty page matches, for example when paid orders are asked for and
		// every stored order is unpaid.
		throw new AssertionError("no page of " + (paid ? "paid" : "unpaid") + " orders");
	}

	@Test
	public void myOrdersFromUserTabListUnpaidAndPaidAndOpenDetailAndPay() throws Exception {
		// Route orders are made on 1001 and 1003. The reply for 1001 is kept so that its price and
		// order number can be compared with the screens later.
		JSONObject unpaid = routeOrder(ROUTE);
		routeOrder("1003");
		// Index 1 is the second stored order, the 1003 route order, so the paid page ends up with
		// exactly that one row.
		s.state.list(1, "orders").get(1).put("payStatus", 3);	// as if paid elsewhere: nothing here pays
		// An exchange order for two units of product 2001 adds a goods order, which appears on the
		// unpaid page with a quantity of x2.
		post("exchangeOrder.json", "{\"userId\":1,\"contactName\":\"张伟\",\"contactPhone\":\"13800138000\",\"mode\":2,"
				+ "\"productInfoList\":[{\"productId\":\"2001\",\"productType\":6,\"number\":2}]}");
		// The app is launched only after all three orders exist, so the list's first load sees
		// every one of them.
		host = AppHost.launch();
		MainActivity main = host.current(MainActivity.class);
		// The fourth tab is opened first so that its view_order entry can be clicked to reach
		// OrderListActivity.
		host.click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
		host.click(main.findViewById(R.id.view_order));
		OrderListActivity list = host.current(OrderListActivity.class);

		ListView paid = page(list, true);
		assertEquals(1, paid.getCount());
		assertEquals("桂林阳朔山水4日游", text(row(paid, 0), R.id.tv_order_info));
		ListView open = page(list, false);
		// The goods order is expected at row 0 and the 1001 route order at row 1.
		assertEquals(2, open.getCount());
		View goods = row(open, 0);
		assertEquals("旅行收纳袋六件套", text(goods, R.id.tv_order_info));
		assertEquals("x2", text(goods, R.id.tv_order_quantity));
		View row = row(open, 1);
		assertEquals("三亚亚龙湾5日自由行", text(row, R.id.tv_order_info));
		// The row's own pay button opens OrderPayActivity, whose amount must equal the price the
		// order was created with, followed by 元.
		host.click(row.findViewById(R.id.btn_go_payment));
		assertEquals(unpaid.getIntValue("price") + "元", text(host.current(OrderPayActivity.class), R.id.tv_pay_money));
		// Going back returns to the list, so the same row can then be clicked for its detail.
		host.back();

		// Position 1 and id 1 are passed directly, the same as a touch on the second row.
		open.performItemClick(row, 1, 1);
		// Settling lets the detail screen load its order before its fields are read.
		host.settle();
		OrderDetailRouteActivity detail = host.current(OrderDetailRouteActivity.class);
		assertEquals("三亚亚龙湾5日自由行", text(detail, R.id.tv_order_name));
		assertEquals(unpaid.getString("orderNo"), text(detail, R.id.tv_order_id_info));
		assertEquals("张伟", text(detail, R.id.tv_name_info));
		assertEquals("￥" + unpaid.getIntValue("price"), text(detail, R.id.tv_order_book_price_info));
		// Tourists are added one per passenger into ll_content. The only passenger, from
		// routeOrder, is 李娜 with idType 1, which is shown as 身份证.
		LinearLayout tourists = (LinearLayout) detail.findViewById(R.id.ll_content);
		assertEquals("李娜", text(tourists.getChildAt(0), R.id.tv_tourist_info));
		assertEquals("身份证", text(tourists.getChildAt(0), R.id.tv_type_info));
		// The detail's pay button leads to the same pay screen and amount as the list row's
		// button.
		host.click(detail.findViewById(R.id.btn_go_payment));
		assertEquals(unpaid.getIntValue("price") + "元", text(host.current(OrderPayActivity.class), R.id.tv_pay_money));
	}

	@Test
	public void secretPackageOrdersListOnlyThoseAndOpenTheRoute() throws Exception {
		// A route order is made alongside a product 3001 order with productType 2, so the single
		// row proves that the list filters out the route order.
		routeOrder(ROUTE);
		post("order.json", "{\"userId\":1,\"productId\":\"3001\",\"productType\":2,\"price\":1}");
		SecretPackageOrderListActivity list = host.start(intent(SecretPackageOrderListActivity.class), -1);
		host.settle();
		ListView lv = (ListView) list.findViewById(R.id.lv_user_order);
		assertEquals(1, lv.getCount());
		assertEquals("神秘海岛6日游", text(row(lv, 0), R.id.tv_order_info));
		// The list request itself must ask for orderType 2, matching the productType 2 used for
		// the order above.
		assertEquals("orderType", 2, sent(s, "order/list.json").getIntValue("orderType"));

		// Opening the row starts the route detail for 3001 with route type 3, although the order
		// was posted with productType 2.
		lv.performItemClick(row(lv, 0), 0, 0);
		host.settle();
		ProductSecretPackageOrderActivity route = host.current(ProductSecretPackageOrderActivity.class);
		assertEquals("3001", route.getIntent().getStringExtra("bundle_key_product_route_id"));
		assertEquals(3, route.getIntent().getIntExtra("bundle_key_product_route_type", 0));
	}

	@Test
	public void visaWifiAndTicketDetailsShowTheStoredOrder() throws Exception {
		// Integer division by day cuts the current time down to a whole day; for example, 1.5 days
		// in ms becomes 1 day. Three days are then added, so departure is always in the future.
		long day = 24L * 60 * 60 * 1000, depart = System.currentTimeMillis() / day * day + 3 * day;
		// Each post returns the new order's orderInfoId, and the detail screens load the order by
		// that id.
		int visa = post("order/visaOrder.json", "{\"userId\":1,\"productId\":\"3001\",\"departDate\":" + depart + ",\"returnDate\":"
				+ (depart + 5 * day) + ",\"price\":798,\"number\":2,\"name\":\"张伟\",\"phoneNum\":\"13800138000\",\"other\":\"加急\","
				+ "\"receiptNeed\":1,\"receiptTitle\":\"旅行公司\",\"mode\":1,\"address\":\"北京市朝阳区\"}").getIntValue("orderInfoId");
		int wifi = post("order/wifiOrder.json", "{\"userId\":1,\"productId\":\"4001\",\"departDate\":" + depart + ",\"returnDate\":"
				+ (depart + 2 * day) + ",\"price\":75,\"number\":1,\"name\":\"张伟\",\"phoneNum\":\"13800138000\"}").getIntValue("orderInfoId");
		// The ticket order has two categories, 51 with two tickets and 52 with one, so the detail
		// lists two category rows.
		int ticket = post("order/ticketOrder.json", "{\"userId\":1,\"productId\":\"5001\",\"price\":1597,\"contactName\":\"张伟\","
				+ "\"contactPhone\":\"13800138000\",\"address\":\"香港\",\"ticketOrderCategoryList\":[{\"ticketCategoryId\":\"51\","
				+ "\"number\":2},{\"ticketCategoryId\":\"52\",\"number\":1}]}").getIntValue("orderInfoId");

		// One detail activity serves all three kinds of order: bundle_key_order_product_type 3, 4
		// and 5 select the visa, wifi and ticket display for the same id extra.
		Activity a = host.start(intent(VisaOrderDetailActivity.class).putExtra("bundle_key_order_info_id", visa)
				.putExtra("bundle_key_order_product_type", 3), -1);
		host.settle();
		assertEquals("日本单次旅游签证", text(a, R.id.tv_order_info));
		assertEquals("￥798", text(a, R.id.tv_order_book_price_info));
		assertEquals("2", text(a, R.id.tv_deal_count_info));
		assertEquals("是", text(a, R.id.tv_need_receipt_info));
		assertEquals("旅行公司", text(a, R.id.tv_receipt_name_info));
		// The visa order was posted with mode 1, which is shown as 快递 together with its address.
		assertEquals("快递", text(a, R.id.tv_take_way_info));
		assertEquals("北京市朝阳区", text(a, R.id.tv_take_address_info));
		host.click(a.findViewById(R.id.btn_go_payment));
		assertEquals("798元", text(host.current(OrderPayActivity.class), R.id.tv_pay_money));

		a = host.start(intent(VisaOrderDetailActivity.class).putExtra("bundle_key_order_info_id", wifi)
				.putExtra("bundle_key_order_product_type", 4), -1);
		host.settle();
		assertEquals("日本4G随身WiFi", text(a, R.id.tv_order_info));
		// For the wifi order the count label reads 租赁数量：, so the label text depends on the product
		// type.
		assertEquals("租赁数量：", text(a, R.id.tv_deal_count));

		a = host.start(intent(VisaOrderDetailActivity.class).putExtra("bundle_key_order_info_id", ticket)
				.putExtra("bundle_key_order_product_type", 5), -1);
		host.settle();
		// For a ticket the price is read from tv_date_detail, not from the price field used for
		// visas.
		assertEquals("￥1597", text(a, R.id.tv_date_detail));
		LinearLayout categories = (LinearLayout) a.findViewById(R.id.ll_ticket_container);
		assertEquals(2, categories.getChildCount());
		assertEquals("成人票", text(categories.getChildAt(0), R.id.tv_ticket_category_info));
		assertEquals("快递", text(a, R.id.tv_take_way_info));	// a ticket goes by express to the address it was ordered with
		assertEquals("香港", text(a, R.id.tv_take_address_info));
	}
}
