package com.velvidex.travel.order;

import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.sent;
import static com.velvidex.travel.host.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.response.order.OrderFillResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pay: what the screen shows, every channel leaves the order unpaid, the balance is refused when short. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends OrderTestBase {

	private OrderPayActivity open(JSONObject fillReply) {
		// The order post's reply is mapped onto OrderFillResponse and passed as the pay screen's
		// only extra.
		OrderFillResponse r = JSON.toJavaObject(fillReply, OrderFillResponse.class);
		return host.start(intent(OrderPayActivity.class).putExtra("bundle_key_order_fill_result", r), -1);
	}

	/** Reads the dialog the screen shows and closes it with its button. */
	private static String closeDialog() {
		// The text must be read first: after the confirm click the dialog is no longer showing,
		// and dialogText would then return null.
		String text = dialogText();
		Dialog d = ShadowDialog.getLatestDialog();
		// The click happens only when a dialog is showing, so this can be called when none
		// appeared; the returned text is then null.
		if (d != null && d.isShowing()) d.findViewById(R.id.btn_confirm).performClick();
		return text;
	}

	@Test
	public void everyChannelLeavesTheOrderUnpaid() throws Exception {
		JSONObject order = routeOrder(ROUTE);
		int price = order.getIntValue("price");
		OrderPayActivity pay = open(order);
		assertEquals(price + "元", text(pay, R.id.tv_pay_money));
		assertEquals("立减100元", text(pay, R.id.cb_select_subsidy));
		assertEquals("返现150元", text(pay, R.id.cb_select_fanxian));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_discount).getVisibility());
		assertEquals("可用余额1234元", text(pay, R.id.tv_balance));

		host.click(pay.findViewById(R.id.rl_alipay));
		assertEquals("用户取消", closeDialog());
		host.click(pay.findViewById(R.id.rl_wechat));
		// Pressing WeChat keeps the pay screen current instead of starting another activity.
		assertEquals(pay, host.current());
		assertEquals(pay.getString(R.string.order_pay_cancel_repay), closeDialog());
		host.click(pay.findViewById(R.id.rl_unipay));
		assertEquals(pay.getString(R.string.order_pay_cancel_repay), closeDialog());

		// For each toPay call, in the order received, this appends the venderId and whether the
		// orderNo matched. Alipay, WeChat and UnionPay give 1true,2true,3true.
		String venders = "";
		for (server.StandInServer.Call c : s.received()) {
			if (c.path.equals("pay/toPay.json")) venders += c.str("venderId") + c.str("orderNo").equals(order.getString("orderNo")) + ",";
		}
		assertEquals("1true,2true,3true,", venders);
		// The first stored order keeps payStatus 1, and a list query for payStatus 2 returns
		// nothing.
		assertEquals(1, s.state.list(1, "orders").get(0).getIntValue("payStatus"));
		JSONObject listed = post("order/list.json", "{\"userId\":1,\"orderType\":0,\"payStatus\":2}");
		assertEquals(0, listed.getJSONArray("orderList").size());
	}

	@Test
	public void oneDiscountStaysTickedAndOtherRouteTypesSendNone() throws Exception {
		OrderPayActivity pay = open(routeOrder(ROUTE));
		CheckBox subsidy = (CheckBox) pay.findViewById(R.id.cb_select_subsidy);
		// After the click the subsidy box must be checked, and the Alipay request then carries
		// benefitType 1.
		subsidy.performClick();
		assertTrue(subsidy.isChecked());
		host.click(pay.findViewById(R.id.rl_alipay));
		assertEquals("1", sent(s, "pay/toPay.json").getString("benefitType"));
		closeDialog();

		JSONObject other = routeOrder(ROUTE);
		// The same order reply with routeType changed to 2 is opened as a fresh pay screen.
		other.put("routeType", 2);
		host.click(open(other).findViewById(R.id.rl_alipay));
		assertEquals("0", sent(s, "pay/toPay.json").getString("benefitType"));	// no benefit
	}

	@Test
	public void balanceShortOfTheAmountIsRefusedByTheServer() throws Exception {
		OrderPayActivity pay = open(routeOrder(ROUTE));
		View sw = pay.findViewById(R.id.view_switch);
		long now = SystemClock.uptimeMillis();
		// The switch is toggled by a raw DOWN and then UP touch at (5,5) with the same timestamps,
		// not by performClick.
		sw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		host.click(pay.findViewById(R.id.rl_alipay));

		// The request sends isUseBalance 1, the server's refusal text comes back in the dialog,
		// and the order keeps payStatus 1.
		assertEquals("1", sent(s, "pay/toPay.json").getString("isUseBalance"));
		assertEquals("余额不足，请选择其他支付方式", closeDialog());
		assertEquals(1, s.state.list(1, "orders").get(0).getIntValue("payStatus"));
	}
}
