/*
 * Works OrderFillRouteActivity through AppHost as a user would. It opens the screen with a route's
 * order info, picks a date and passengers in the screens the order starts, presses the counters
 * and the commit button, then reads views, toasts, the latest alert dialog and the requests
 * StandInServer received. host, s and the passenger and routeInfo helpers are inherited from
 * OrderTestBase. Results from the date picker and the passenger picker come back through AppHost's
 * result delivery, so the settle after each finish or click is what applies them to the order
 * screen.
 */
package com.velvidex.travel.order;

import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.row;
import static com.velvidex.travel.host.Ui.sent;
import static com.velvidex.travel.host.Ui.text;
import static com.velvidex.travel.host.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.DatePickActivity;
import com.velvidex.travel.data.ProductDailyPriceData;
import com.velvidex.travel.data.ProductSecretPackageOrderInfo;
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.usercenter.UserEditPassengerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import server.StandInServer;

/** Fill a route order (with choosing passengers): the price rule, the checks in their order, the passenger cap. */
@RunWith(RobolectricTestRunner.class)
public class OrderFillRouteTest extends OrderTestBase {

	private OrderFillRouteActivity open(ProductSecretPackageOrderInfo info) {
		Intent i = intent(OrderFillRouteActivity.class).putExtra("bundle_key_order_route_id", info);
		// Request code -1 opens the screen as a root, so nothing is delivered below it when it
		// finishes.
		return host.start(i, -1);
	}

	/** Opens the passenger list from the order, ticks the rows given and presses 完成. */
	private ProductCommonPassengerActivity choose(OrderFillRouteActivity fill, int... rows) {
		host.click(fill.findViewById(R.id.ll_add_passenger));
		ProductCommonPassengerActivity pick = host.current(ProductCommonPassengerActivity.class);
		ListView lv = (ListView) pick.findViewById(R.id.lv_common_passenger);
		// Rows are built fresh from the adapter rather than taken from the laid-out list, so each
		// click acts through whatever listener the adapter set on that view.
		for (int r : rows) row(lv, r).findViewById(R.id.cb_common_passenger_selected).performClick();
		return pick;
	}

	private static String lastDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void fillsOrderFromPickedDateAndPassengersThenOpensPay() throws Exception {
		passenger("李娜", "110101199001011234");
		ProductSecretPackageOrderInfo info = routeInfo(ROUTE);
		ProductDailyPriceData second = info.dailyPrice.get(1);
		OrderFillRouteActivity fill = open(info);
		assertEquals("三亚亚龙湾5日自由行", text(fill, R.id.tv_product_name));

		host.click(fill.findViewById(R.id.rl_depart_date));
		Activity picker = host.current(DatePickActivity.class);
		// The date goes back as a yyyy-MM-dd string of the second daily price's departDate; the
		// remainder check below shows the screen matched it to that daily price.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(second.departDate));
		// The test sets the result and finishes the picker directly instead of using its controls;
		// settle then sees it finishing and, since it was started for a result, hands the intent
		// back to fill.
		picker.setResult(Activity.RESULT_OK, new Intent().putExtra("pickedDate", day));
		picker.finish();
		host.settle();
		assertEquals(day, text(fill, R.id.tv_depart_date));
		assertEquals(String.valueOf(second.remainderCount), text(fill, R.id.tv_product_remainder));

		host.click(choose(fill, 0).findViewById(R.id.tv_right_titles));
		LinearLayout rows = (LinearLayout) fill.findViewById(R.id.ll_passenger);
		assertEquals(1, rows.getChildCount());
		assertEquals("李娜", text(rows.getChildAt(0), R.id.tv_passenger_name));

		type(fill, R.id.et_name, "张伟");
		type(fill, R.id.et_phone, "13800138000");
		fill.findViewById(R.id.cb_select).performClick();
		host.click(fill.findViewById(R.id.btn_order_commit));

		JSONObject sent = sent(s, "order.json");
		assertEquals(second.id, sent.getIntValue("dailyPriceId"));
		// One adult in the default single room leaves one bed empty, so the price is one sales
		// price plus one single supplement.
		assertEquals(second.salesPrice + second.singlePrice, sent.getIntValue("price"));
		assertEquals("110101199001011234", sent.getJSONArray("passengerList").getJSONObject(0).getString("idNo"));
		OrderPayActivity pay = host.current(OrderPayActivity.class);
		assertEquals((second.salesPrice + second.singlePrice) + "元", text(pay, R.id.tv_pay_money));
		assertEquals(1, s.state.list(1, "orders").get(0).getIntValue("payStatus"));
	}

	@Test
	public void priceIsAdultsChildrenAndSingleSupplementWithinTheCountLimits() throws Exception {
		ProductSecretPackageOrderInfo info = routeInfo(ROUTE);
		ProductDailyPriceData d = info.dailyPrice.get(0);
		d.remainderCount = 3;
		OrderFillRouteActivity fill = open(info);
		fill.findViewById(R.id.btn_plus_adult).performClick();		// 2 adults, 1 room
		fill.findViewById(R.id.btn_plus_child).performClick();		// 1 child
		fill.findViewById(R.id.btn_plus_room).performClick();		// 2 rooms: two empty beds
		// Total = 2 × salesPrice + childPrice + 2 × singlePrice: the child is not counted for
		// beds, so 2 adults in 2 rooms pay two supplements.
		assertEquals("￥" + (2 * d.salesPrice + d.childPrice + 2 * d.singlePrice), text(fill, R.id.tv_order_amount));

		// Two adults and a child already fill the 3 places, so a fourth person is refused with a
		// toast.
		fill.findViewById(R.id.btn_plus_adult).performClick();		// 3 places are all taken
		assertEquals("此产品仅剩3个名额，如有特殊需要请联系客服", ShadowToast.getTextOfLatestToast());
		fill.findViewById(R.id.btn_plus_room).performClick();
		fill.findViewById(R.id.btn_plus_room).performClick();		// one room a person at most
		assertEquals("3个人最多可以预定3间房间，如有特殊需要请联系客服", ShadowToast.getTextOfLatestToast());
		// From 3 rooms the presses give 2, then 1, and the third is refused; two adults share that
		// one room, so the total has no supplement.
		for (int i = 0; i < 3; i++) fill.findViewById(R.id.btn_subtract_room).performClick();	// two adults need one room
		assertEquals("2个成人至少需要1间房间，如有特殊需要请联系客服", ShadowToast.getTextOfLatestToast());
		assertEquals("￥" + (2 * d.salesPrice + d.childPrice), text(fill, R.id.tv_order_amount));

		fill.findViewById(R.id.btn_plus_child).performClick();		// children count against the places too
		assertEquals("此产品仅剩3个名额，如有特殊需要请联系客服", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(fill, R.id.tv_child_count));
		fill.findViewById(R.id.btn_plus_room).performClick();
		fill.findViewById(R.id.btn_plus_room).performClick();		// 3 rooms for 3 people
		// Rooms went from 1 to 3 with 3 people; with the child gone 2 people remain, so rooms are
		// cut to 2 and two supplements come back.
		fill.findViewById(R.id.btn_subtract_child).performClick();	// 2 people keep 2 rooms at most
		assertEquals("2", text(fill, R.id.tv_room_count));
		assertEquals("￥" + (2 * d.salesPrice + 2 * d.singlePrice), text(fill, R.id.tv_order_amount));
	}

	@Test
	public void checksRunInTheirOrderAndTheServerGetsNothingUntilAllPass() throws Exception {
		passenger("李娜", "110101199001011234");
		ProductSecretPackageOrderInfo soldOut = routeInfo(ROUTE);
		soldOut.dailyPrice.get(0).remainderCount = 0;
		// With no places left, commit is refused by the sold-out dialog before any other check,
		// even though nothing else is filled in.
		host.click(open(soldOut).findViewById(R.id.btn_order_commit));
		assertEquals("此线路已售完，请选择其他线路", lastDialog());

		OrderFillRouteActivity fill = open(routeInfo(ROUTE));
		host.click(fill.findViewById(R.id.btn_order_commit));
		assertEquals("未同意条约", lastDialog());
		fill.findViewById(R.id.cb_select).performClick();
		host.click(fill.findViewById(R.id.btn_order_commit));
		assertEquals("请输入下单人名", lastDialog());
		type(fill, R.id.et_name, "张伟");
		host.click(fill.findViewById(R.id.btn_order_commit));
		assertEquals("请输入下单人电话", lastDialog());
		// A seven-digit number passes the empty check so the passenger check fires; the phone
		// format is only checked last, once passengers are chosen.
		type(fill, R.id.et_phone, "1380013");
		host.click(fill.findViewById(R.id.btn_order_commit));
		assertEquals("请添加旅客信息", lastDialog());
		host.click(choose(fill, 0).findViewById(R.id.tv_right_titles));
		host.click(fill.findViewById(R.id.btn_order_commit));
		assertEquals(fill.getString(R.string.uc_please_input_valid_phone_num), ShadowToast.getTextOfLatestToast());
		// None of the refused commits may reach order.json, so every check runs before the request
		// is sent.
		for (StandInServer.Call c : s.received()) assertFalse(c.path, c.path.equals("order.json"));

		type(fill, R.id.et_phone, "13800138000");
		host.click(fill.findViewById(R.id.btn_order_commit));
		// current throws an AssertionError unless OrderPayActivity is on top, so this line is the
		// assertion.
		host.current(OrderPayActivity.class);
	}

	@Test
	public void passengersAreCappedAtTheTravellersAndCanBeRemovedFromTheOrder() throws Exception {
		passenger("李娜", "110101199001011234");
		passenger("王芳", "110101199202022345");
		OrderFillRouteActivity fill = open(routeInfo(ROUTE));	// 1 adult
		ProductCommonPassengerActivity pick = choose(fill);
		// Tapping the name instead of the checkbox opens the passenger editor with that passenger
		// in the intent.
		host.click(row((ListView) pick.findViewById(R.id.lv_common_passenger), 0).findViewById(R.id.tv_common_passenger_name));
		Activity editor = host.current(UserEditPassengerActivity.class);
		assertEquals("李娜", ((UserPassengerListItem) editor.getIntent().getSerializableExtra("bundle_key_uc_passenger_info")).name);
		host.back();
		row((ListView) pick.findViewById(R.id.lv_common_passenger), 0).findViewById(R.id.cb_common_passenger_selected).performClick();
		CheckBox second = (CheckBox) row((ListView) pick.findViewById(R.id.lv_common_passenger), 1).findViewById(R.id.cb_common_passenger_selected);
		second.performClick();
		assertEquals("最多只能选择1名乘客", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isChecked());
		host.click(pick.findViewById(R.id.tv_right_titles));

		// The chosen passengers live in the static BaseApplication.passengersInfo, so deleting a
		// row on the order screen has to remove it there as well.
		List<?> chosen = BaseApplication.passengersInfo;
		assertEquals(1, chosen.size());
		LinearLayout rows = (LinearLayout) fill.findViewById(R.id.ll_passenger);
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		assertEquals(0, rows.getChildCount());
		assertTrue(BaseApplication.passengersInfo.isEmpty());
	}

	/** The older passenger picker goes back without a result while its list has not loaded. */
	@Test
	public void passengerPickerGoesBackWhileItsListHasNotLoaded() {
		// With StandInServer stopped the picker's list request gets no answer, so the list stays
		// unloaded; finally starts it again for the tests that follow.
		StandInServer.stop();
		try {
			Activity pick = host.start(intent(OrderFillListPassengerActivity.class), -1);
			host.settle();
			// onBackPressed is called directly rather than through host.back, so nothing settles,
			// the activity stays on the stack and isFinishing is what gets checked.
			pick.onBackPressed();
			assertTrue(pick.isFinishing());
		} finally {
			StandInServer.start();
		}
	}
}
