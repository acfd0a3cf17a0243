package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.UserAddressListItem;
import com.velvidex.travel.data.ProductVisaDetailData;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.order.VisaOrderFillActivity;
import com.velvidex.travel.response.order.OrderFillResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Visa, wifi and ticket orders: the forms, their checks and price rules, the order sent, the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderTest {

	private StandInServer s;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		// signIn must follow this reset, which removes the stored login.
		s = TravelUi.server();
		AppHost.signIn("13800138000");
		s.state.list(1, "invoices").add(JSON.parseObject("{\"id\":71,\"userId\":1,\"invoiceTitle\":\"维德旅行科技有限公司\"}"));
		s.state.list(1, "addresses").add(JSON.parseObject("{\"id\":81,\"userId\":1,\"address\":\"北京市朝阳区建国路88号\"}"));
	}

	/**
	 * Starts the visa form without the detail screen; the detail data travels in the
	 * bundle_key_order_route_id extra, and its price of 399 is what the amount multiplies.
	 */
	private Activity visaForm() {
		ProductVisaDetailData visa = new ProductVisaDetailData();
		visa.id = "3001";
		visa.title = "日本单次旅游签证";
		visa.salesPrice = 399;
		return host.start(Ui.intent(VisaOrderFillActivity.class).putExtra("bundle_key_order_route_id", visa), -1);
	}

	/** Ticks the first row of the invoice or address picker opened from this row, then 完成. */
	private void pickFirst(Activity form, int rowId) {
		// Row 0 is the single seeded entry, so this picks invoice 71 or address 81, depending on
		// the row tapped.
		host.click(form.findViewById(rowId));
		Activity picker = host.current();
		Ui.tap(Ui.row((ListView) picker.findViewById(R.id.lv_common_passenger), 0).findViewById(R.id.cb_common_passenger_selected));
		Ui.go(host, picker.findViewById(R.id.tv_right_titles));
	}

	/** The pay screen is opened with the server's reply to the order. */
	private JSONObject paidScreenShowsReply() {
		// Reads the reply the form passed in the pay screen's intent and checks it against the
		// first stored order: same order number, price equal to the stored amount, and pay status
		// 1.
		OrderFillResponse reply = (OrderFillResponse) host.current(OrderPayActivity.class).getIntent().getSerializableExtra("bundle_key_order_fill_result");
		JSONObject stored = s.state.list(1, "orders").get(0);
		assertEquals(stored.getString("orderId"), reply.orderNo);
		assertEquals(stored.getIntValue("orderAmount"), (int) reply.price);
		assertEquals(1, stored.getIntValue("payStatus"));
		// Returned so each test can check productType: 3 for visa, 4 for wifi, 5 for ticket.
		return stored;
	}

	@Test
	public void visaOrderWithInvoiceTitleGoesToPay() throws Exception {
		Activity form = visaForm();
		Calendar go = TravelUi.daysFromNow(10), back = TravelUi.daysFromNow(15);
		TravelUi.pickDate(host, R.id.rl_departure_date, go);
		TravelUi.pickDate(host, R.id.rl_return_date, back);
		// The return row shows the picked day as yyyy-MM-dd.
		assertEquals(TravelUi.ymd(back), Ui.text(form, R.id.tv_return_date));
		Ui.tap(form.findViewById(R.id.btn_plus_visa));
		// One tap on plus makes two visas: 2 × 399 = 798, later sent as price 798 and number 2.
		assertEquals("￥798", Ui.text(form, R.id.tv_visa_order_amount));
		Ui.type(form, R.id.et_visa_order_name, "张伟");
		Ui.type(form, R.id.et_visa_order_phone, "13800138000");
		Ui.tap(form.findViewById(R.id.rl_receipt_select));
		// Answering 是 makes an invoice title required, as the checks test shows, so one is picked
		// next.
		Ui.choose("是");
		pickFirst(form, R.id.rl_receipt_name);
		assertEquals("维德旅行科技有限公司", Ui.text(form, R.id.tv_visa_order_receipt_name));
		Ui.tap(form.findViewById(R.id.cb_select));
		// host.click, so the order request and its reply complete before the parameters are read.
		host.click(form.findViewById(R.id.btn_visa_order_commit));

		JSONObject p = Ui.sent(s, "order/visaOrder.json");
		assertEquals(798, p.getIntValue("price"));
		assertEquals(2, p.getIntValue("number"));
		// Dates are sent as the milliseconds of local midnight of each picked day, not of the time
		// of day when picking.
		assertEquals(TravelUi.midnight(go), p.getLongValue("departDate"));
		assertEquals(TravelUi.midnight(back), p.getLongValue("returnDate"));
		assertEquals(1, p.getIntValue("receiptNeed"));
		assertEquals("维德旅行科技有限公司", p.getString("receiptTitle"));
		// The take-way was never chosen in this test, so mode 2 is the form's default.
		assertEquals(2, p.getIntValue("mode"));	// 自取
		assertEquals(3, paidScreenShowsReply().getIntValue("productType"));
	}

	@Test
	public void visaOrderChecksRunInOrder() {
		// Each tap of commit stops at the first failing check; fixing one field at a time walks
		// the whole order of checks.
		Activity form = visaForm();
		View commit = form.findViewById(R.id.btn_visa_order_commit);
		Ui.tap(commit);
		assertEquals("请选择出发日期", TravelUi.alert());
		TravelUi.pickDate(host, R.id.rl_departure_date, TravelUi.daysFromNow(5));
		Ui.tap(commit);
		assertEquals("请选择返回日期", TravelUi.alert());
		// The same day as the departure is refused with a toast, and the return date stays empty.
		TravelUi.pickDate(host, R.id.rl_return_date, TravelUi.daysFromNow(5));	// not after the departure: refused
		assertEquals(form.getString(R.string.common_date_return_hint), ShadowToast.getTextOfLatestToast());
		assertEquals("", Ui.text(form, R.id.tv_return_date));
		TravelUi.pickDate(host, R.id.rl_return_date, TravelUi.daysFromNow(6));
		Ui.tap(commit);
		assertEquals("请输入姓名", TravelUi.alert());
		Ui.type(form, R.id.et_visa_order_name, "张伟");
		Ui.tap(commit);
		assertEquals("请输入手机", TravelUi.alert());
		// An invalid phone passes the empty check; its format is only rejected later, after the
		// invoice and delivery checks.
		Ui.type(form, R.id.et_visa_order_phone, "12345");
		Ui.tap(form.findViewById(R.id.rl_receipt_select));
		Ui.choose("是");
		Ui.tap(commit);
		assertEquals("请选择发票抬头", TravelUi.alert());
		Ui.tap(form.findViewById(R.id.rl_receipt_select));
		// Switching back to 否 drops the title requirement before delivery is checked.
		Ui.choose("否");
		Ui.tap(form.findViewById(R.id.rl_receipt_take_way));
		Ui.choose("快递");
		// Choosing courier delivery shows the address row and makes an address required.
		assertEquals(View.VISIBLE, form.findViewById(R.id.rl_receipt_take_address).getVisibility());
		Ui.tap(commit);
		assertEquals("请选择取货地址", TravelUi.alert());
		Ui.tap(form.findViewById(R.id.rl_receipt_take_way));
		Ui.choose("自取");
		Ui.tap(commit);
		// No alert this time, because the phone format failure is reported as a toast instead.
		assertNull(TravelUi.alert());
		assertEquals(form.getString(R.string.uc_please_input_valid_phone_num), ShadowToast.getTextOfLatestToast());
		Ui.type(form, R.id.et_visa_order_phone, "13800138000");
		Ui.tap(commit);
		// On the visa form the agreement is checked last.
		assertEquals("未同意条约", TravelUi.alert());
		// None of the failed commits sent a request.
		assertEquals(0, s.received().size());
	}

	@Test
	public void wifiDetailOrderChargesEveryDayBetweenTheDates() throws Exception {
		Activity detail = host.start(Ui.intent(ProductWifiDetailActivity.class).putExtra("bundle_key_product_route_id", "4001"), -1);
		host.settle();
		assertEquals("¥ 25", Ui.text(detail, R.id.tv_wifi_price));
		assertNotNull(Ui.byText(detail, "北京首都机场T3航站楼出发层取还"));	// 取还点 tab
		Ui.go(host, detail.findViewById(R.id.btn_visa_order));
		Activity form = host.current(ProductTravelRelatedWifiOrderActiivty.class);
		assertEquals("日本4G随身WiFi", Ui.text(form, R.id.tv_wifi_order_name));
		Calendar go = TravelUi.daysFromNow(3), back = TravelUi.daysFromNow(5);
		TravelUi.pickDate(host, R.id.rl_depart_date, go);
		// Until a return date is picked, the price counts a single day.
		assertEquals("￥25", Ui.text(form, R.id.tv_travel_oder_price));	// one day until the return is picked
		TravelUi.pickDate(host, R.id.rl_return_date, back);
		// Both end days are charged: departure at +3 and return at +5 make three days.
		assertEquals("￥75", Ui.text(form, R.id.tv_travel_oder_price));	// 1 × 25 × (2 + 1)
		Ui.tap(form.findViewById(R.id.btn_plus_adult));
		// A second device doubles it: 2 × 25 × 3 = 150, sent as price 150 and number 2.
		assertEquals("￥150", Ui.text(form, R.id.tv_travel_oder_price));
		Ui.type(form, R.id.et_travel_oder_name, "张伟");
		Ui.type(form, R.id.et_travel_order_phone, "13800138000");
		host.click(form.findViewById(R.id.tv_travel_oder_price_commit));

		JSONObject p = Ui.sent(s, "order/wifiOrder.json");
		assertEquals(TravelUi.midnight(back), p.getLongValue("returnDate"));
		assertEquals(150, p.getIntValue("price"));
		assertEquals(2, p.getIntValue("number"));
		assertEquals(4, paidScreenShowsReply().getIntValue("productType"));
	}

	@Test
	public void wifiOrderChecksAndDateOrder() {
		Activity detail = host.start(Ui.intent(ProductWifiDetailActivity.class).putExtra("bundle_key_product_route_id", "4002"), -1);
		host.settle();
		Ui.go(host, detail.findViewById(R.id.btn_visa_order));
		Activity form = host.current();
		View commit = form.findViewById(R.id.tv_travel_oder_price_commit);
		Ui.tap(commit);
		assertEquals("请选择出团日期", TravelUi.alert());
		// The return is picked first, at +4; a departure on the same day is then refused, so the
		// departure must fall strictly before the return.
		TravelUi.pickDate(host, R.id.rl_return_date, TravelUi.daysFromNow(4));
		TravelUi.pickDate(host, R.id.rl_depart_date, TravelUi.daysFromNow(4));	// not before the return: refused
		assertEquals(form.getString(R.string.common_date_departure_hint), ShadowToast.getTextOfLatestToast());
		Ui.tap(commit);
		// The refused date is not kept, so the departure check still fails.
		assertEquals("请选择出团日期", TravelUi.alert());
		TravelUi.pickDate(host, R.id.rl_depart_date, TravelUi.daysFromNow(1));
		Ui.tap(form.findViewById(R.id.btn_subtract_adult));	// stays at 1
		// Departure at +1 and return at +4 give four charged days at this product's 20 per day.
		assertEquals("￥80", Ui.text(form, R.id.tv_travel_oder_price));	// 1 × 20 × (3 + 1)
		Ui.tap(commit);
		assertEquals("请输入姓名", TravelUi.alert());
		Ui.type(form, R.id.et_travel_oder_name, "张伟");
		Ui.tap(commit);
		assertEquals("请输入手机号码", TravelUi.alert());
	}

	@Test
	public void ticketOrderSumsCategoriesAndGoesToPay() {
		Activity detail = host.start(Ui.intent(ProductTicketDetailActivity.class).putExtra("bundle_key_product_route_id", "5001"), -1);
		host.settle();
		assertEquals("¥ 499", Ui.text(detail, R.id.tv_wifi_price));
		Ui.go(host, detail.findViewById(R.id.btn_visa_order));
		Activity form = host.current(ProductTravelRelatedTicketOrderActiivty.class);
		assertEquals("已售2600份", Ui.text(form, R.id.tv_has_saled));
		ViewGroup categories = (ViewGroup) form.findViewById(R.id.ll_travel_related_ticket_categoryList);
		// Child 0 is the adult category and child 1 the child category; each row has its own plus
		// and minus buttons that reuse the adult ids.
		View adult = categories.getChildAt(0), child = categories.getChildAt(1);
		assertEquals("成人票（12岁及以上）", Ui.text(adult, R.id.tv_travel_related_ticket));
		Ui.tap(adult.findViewById(R.id.btn_plus_adult));
		Ui.tap(adult.findViewById(R.id.btn_plus_adult));
		Ui.tap(child.findViewById(R.id.btn_plus_adult));
		assertEquals("￥1597", Ui.text(form, R.id.tv_travel_oder_price));	// 2 × 589 + 419
		Ui.tap(adult.findViewById(R.id.btn_subtract_adult));
		// One adult removed: 589 + 419 = 1008.
		assertEquals("￥1008", Ui.text(form, R.id.tv_travel_oder_price));
		Ui.tap(form.findViewById(R.id.cb_select));
		Ui.type(form, R.id.et_travel_oder_name, "张伟");
		Ui.type(form, R.id.et_travel_order_phone, "13800138000");
		// Picks seeded address 81, whose text then fills the ticket address row.
		pickFirst(form, R.id.rl_receipt_take_address);
		assertEquals("北京市朝阳区建国路88号", Ui.text(form, R.id.tv_travel_oder_ticket_address));
		Ui.tap(form.findViewById(R.id.rl_receipt_select));
		Ui.choose("是");
		pickFirst(form, R.id.rl_receipt_name);
		host.click(form.findViewById(R.id.tv_travel_oder_price_commit));

		JSONObject p = Ui.sent(s, "order/ticketOrder.json");
		assertEquals(1008, p.getIntValue("price"));
		JSONObject first = p.getJSONArray("ticketOrderCategoryList").getJSONObject(0), second = p.getJSONArray("ticketOrderCategoryList").getJSONObject(1);
		// Categories are sent in display order with their counts: 51, then 52, one ticket each.
		assertEquals("51:1 52:1", first.getString("ticketCategoryId") + ":" + first.getIntValue("number") + " "
				+ second.getString("ticketCategoryId") + ":" + second.getIntValue("number"));
		assertEquals("北京市朝阳区建国路88号", p.getString("address"));
		assertEquals("维德旅行科技有限公司", p.getString("receiptTitle"));
		assertEquals(1, p.getIntValue("receiptNeed"));
		assertEquals(5, paidScreenShowsReply().getIntValue("productType"));
	}

	/** The ticket order form of this ticket, opened from its detail with an address kept from an earlier order. */
	private Activity ticketFormWithARememberedAddress(String id) {
		// Only the address text is set; no id or user is set on the kept entry.
		UserAddressListItem kept = new UserAddressListItem();
		kept.address = "北京市朝阳区建国路88号";
		// Assigned after setUp's reset and before the detail opens, so the form finds it.
		BaseApplication.addressInfo = new ArrayList<UserAddressListItem>(Arrays.asList(kept));
		Activity detail = host.start(Ui.intent(ProductTicketDetailActivity.class).putExtra("bundle_key_product_route_id", id), -1);
		host.settle();
		Ui.go(host, detail.findViewById(R.id.btn_visa_order));
		return host.current();
	}

	/** Agrees to the terms, gives the contact and commits the ticket order. */
	private void agreeNameAndCommit(Activity form) {
		Ui.tap(form.findViewById(R.id.cb_select));
		Ui.type(form, R.id.et_travel_oder_name, "张伟");
		Ui.type(form, R.id.et_travel_order_phone, "13800138000");
		host.click(form.findViewById(R.id.tv_travel_oder_price_commit));
	}

	/** An address kept from an earlier order fills the form; the order still goes out as the signed-in user. */
	@Test
	public void ticketOrderWithARememberedAddressIsTheUsers() {
		Activity form = ticketFormWithARememberedAddress("5003");
		// One ticket of the first category, enough to pass the ticket-count check; no address pick
		// is made, because the kept one fills the address.
		Ui.tap(((ViewGroup) form.findViewById(R.id.ll_travel_related_ticket_categoryList)).getChildAt(0).findViewById(R.id.btn_plus_adult));
		agreeNameAndCommit(form);
		// Even with a kept address that names no user, the order goes out with the signed-in
		// userId 1.
		assertEquals(1, Ui.sent(s, "order/ticketOrder.json").getIntValue("userId"));
		assertEquals(OrderPayActivity.class, host.current().getClass());
	}

	@Test
	public void ticketOrderKeepsTheCentsOfItsPrices() {
		Activity form = ticketFormWithARememberedAddress("5002");
		ViewGroup categories = (ViewGroup) form.findViewById(R.id.ll_travel_related_ticket_categoryList);
		// Prices keep their cents; the category row uses the half-width ¥ and the total uses the
		// full-width ￥.
		assertEquals("¥379.9", Ui.text(categories.getChildAt(0), R.id.tv_adult_price));
		Ui.tap(categories.getChildAt(0).findViewById(R.id.btn_plus_adult));
		Ui.tap(categories.getChildAt(1).findViewById(R.id.btn_plus_adult));
		// 379.9 plus the second category's price gives 669.4, so that price is 289.5.
		assertEquals("￥669.4", Ui.text(form, R.id.tv_travel_oder_price));
		agreeNameAndCommit(form);
		// Compared with a tolerance because the price is read as a double.
		assertEquals(669.4, Ui.sent(s, "order/ticketOrder.json").getDoubleValue("price"), 0.001);
		assertEquals(OrderPayActivity.class, host.current().getClass());
	}

	@Test
	public void ticketOrderChecksRunInOrder() {
		Activity detail = host.start(Ui.intent(ProductTicketDetailActivity.class).putExtra("bundle_key_product_route_id", "5003"), -1);
		host.settle();
		Ui.go(host, detail.findViewById(R.id.btn_visa_order));
		Activity form = host.current();
		View commit = form.findViewById(R.id.tv_travel_oder_price_commit);
		View only = ((ViewGroup) form.findViewById(R.id.ll_travel_related_ticket_categoryList)).getChildAt(0);
		// The single category's count starts at 0, so minus leaves it there and commit asks for a
		// ticket.
		Ui.tap(only.findViewById(R.id.btn_subtract_adult));	// never below 0
		Ui.tap(commit);
		assertEquals("请至少选一张票", TravelUi.alert());
		Ui.tap(only.findViewById(R.id.btn_plus_adult));
		Ui.tap(commit);
		// On the ticket form the agreement is checked right after the ticket count and before the
		// contact, unlike on the visa form.
		assertEquals("未同意条约", TravelUi.alert());
		Ui.tap(form.findViewById(R.id.cb_select));
		Ui.tap(commit);
		assertEquals("请输入姓名", TravelUi.alert());
		Ui.type(form, R.id.et_travel_oder_name, "张伟");
		Ui.tap(commit);
		assertEquals("请输入手机号码", TravelUi.alert());
		Ui.type(form, R.id.et_travel_order_phone, "13800138000");
		Ui.tap(commit);
		// With no address kept or picked, an address is required.
		assertEquals("请选择取货地址", TravelUi.alert());
		pickFirst(form, R.id.rl_receipt_take_address);
		Ui.tap(form.findViewById(R.id.rl_receipt_select));
		Ui.choose("是");
		Ui.tap(commit);
		assertEquals("请选择发票抬头", TravelUi.alert());
		// One ticket at 120; none of the failed commits changed the total.
		assertEquals("￥120", Ui.text(form, R.id.tv_travel_oder_price));
	}
}
