package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of orders and pay: route orders, pay, order lists and details.
 * Orders live in the user's list "orders" (travel goods orders are added there by TravelGoodsApi), points-store orders
 * in "exchangeOrders" (StoreApi). A route order is priced here from the daily price that the route detail shows and the
 * posted counts (a posted price that differs is refused); its places come off that departure's remainder. Pay never pays: a channel gets its
 * pay data and answers unpaid on the device; paying by balance is refused. Nothing here marks an order paid.
 */
public class OrderApi {

	static final long DAY = 24L * 60 * 60 * 1000;
	/** Per traveller, on special routes (routeType 1): the subsidy or the cash back offered at payment. */
	static final int SUBSIDY = 100, FANXIAN = 150;
	/** Fields of the app's UserOrderListItem, with their empty values. */
	static final Object[] LIST_ITEM = {"productType", 0, "productTitle", "", "productIntro", "", "orderImage", "", "departureDate", 0,
			"payDate", 0, "orderAmount", 0, "payStatus", 1, "orderId", "", "subsidy", 0, "fanxian", 0, "routeType", 0, "productId", "",
			"orderInfoId", 0, "orderInfoList", new JSONArray()};

	public static void register(StandInServer s) {
		s.route("order.json", OrderApi::fillRoute);
		s.route("order/list.json", OrderApi::list);
		s.route("order/routeOrderDetail.json", OrderApi::routeDetail);
		s.route("order/visaOrderDetail.json", c -> travelDetail(c, 3, "visaOrderDetail"));
		s.route("order/wifiOrderDetail.json", c -> travelDetail(c, 4, "wifiOrderDetail"));
		s.route("order/ticketOrderDetail.json", c -> travelDetail(c, 5, "ticketOrderDetail"));
		s.route("pay/toPay.json", OrderApi::toPay);
	}

	/** The daily prices the route detail (ProductApi, route.json) shows for this route, or null. */
	static JSONArray dailyPrices(State state, String routeId) {
		JSONObject q = new JSONObject();
		q.put("id", routeId);
		JSONObject shown = (JSONObject) ProductApi.detail(new StandInServer.Call("route.json", q, null, state));
		return shown.containsKey("routeDisplay") ? shown.getJSONObject("routeDisplay").getJSONArray("dailyPrice") : null;
	}

	/** Places taken on a departure (daily price id) by the orders of every user. */
	static int taken(State state, int dailyPriceId) {
		int n = 0;
		for (State.Account a : state.accounts.values()) {
			for (JSONObject o : state.list(a.id, "orders")) {
				if (o.getIntValue("productType") == 1 && o.getIntValue("dailyPriceId") == dailyPriceId) n += o.getIntValue("adultNum") + o.getIntValue("childNum");
			}
		}
		return n;
	}

	/**
	 * A route order (productType 1) from the daily price, counts, contact and passengers; or a secret-package reservation
	 * (productType 2) at the posted price. Stored unpaid, answered as the app's OrderFillResponse.
	 */
	static Object fillRoute(StandInServer.Call c) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		JSONObject route = ProductApi.route(c.state, c.str("productId"));
		if (route == null) return fail(0, "该线路不存在");
		int type = c.integer("productType", 1), adults = c.integer("adultNum", 0), children = c.integer("childNum", 0);
		int rooms = c.integer("roomNum", 0), routeType = route.getIntValue("routeType"), firstPay = 0;
		double price = c.num("price", 0);
		long depart = 0;
		JSONArray passengers = new JSONArray();
		if (type == 1) {
			JSONObject daily = null;
			JSONArray prices = dailyPrices(c.state, route.getString("id"));
			for (int i = 0; prices != null && i < prices.size(); i++) {
				if (prices.getJSONObject(i).getIntValue("id") == c.integer("dailyPriceId", -1)) daily = prices.getJSONObject(i);
			}
			if (daily == null) return fail(0, "团期已过");
			if (adults < 1 || children < 0) return fail(0, "请选择出行人数");
			int left = daily.getIntValue("remainderCount") - taken(c.state, daily.getIntValue("id"));
			if (adults + children > left) return fail(0, "此产品仅剩" + Math.max(left, 0) + "个名额");
			if (rooms < (adults + 1) / 2 || rooms > adults + children) return fail(0, "房间数有误");
			if (c.str("contactName").trim().isEmpty() || c.str("contactPhone").trim().isEmpty()) return fail(0, "请填写下单人姓名和电话");
			JSONArray posted = c.p.getJSONArray("passengerList");
			if (posted == null || posted.isEmpty() || posted.size() > adults + children) return fail(0, "旅客人数有误");
			for (int i = 0; i < posted.size(); i++) passengers.add(pick(posted.getJSONObject(i), "name", "idType", "idNo", "contactNo"));
			int sum = adults * daily.getIntValue("salesPrice") + children * daily.getIntValue("childPrice")
					+ daily.getIntValue("singlePrice") * (rooms * 2 - adults);
			if ((int) price != sum) return fail(0, "订单金额有误，应为" + sum + "元");
			depart = daily.getLongValue("departDate");
			if (routeType == 3) firstPay = route.getIntValue("firstPay");
		} else if (price <= 0) {
			return fail(0, "订单金额有误");
		}
		boolean special = type == 1 && routeType == 1;
		int orderInfoId = c.state.nextId();
		JSONObject o = new JSONObject(true);
		o.put("orderInfoId", orderInfoId);
		o.put("orderId", "R" + orderInfoId);
		o.put("productType", type);
		o.put("productId", route.getString("id"));
		o.put("productTitle", route.getString("name"));
		o.put("productIntro", route.getString("subTitle"));
		o.put("orderImage", route.getString("mainImg"));
		o.put("departure", route.getString("departure"));
		o.put("departureDate", depart);
		o.put("returnDate", depart == 0 ? 0 : depart + (route.getIntValue("days") - 1) * DAY);
		o.put("routeType", routeType);
		o.put("orderAmount", price);
		o.put("payStatus", 1);
		o.put("payDate", 0);
		o.put("subsidy", special ? SUBSIDY * (adults + children) : 0);
		o.put("fanxian", special ? FANXIAN * (adults + children) : 0);
		o.put("dailyPriceId", c.integer("dailyPriceId", 0));
		o.put("adultNum", adults);
		o.put("childNum", children);
		o.put("roomNum", rooms);
		o.put("contactName", c.str("contactName"));
		o.put("contactPhone", c.str("contactPhone"));
		o.put("passengers", passengers);
		o.put("createdDate", System.currentTimeMillis());
		c.state.list(a.id, "orders").add(o);
		return ok("orderInfoId", orderInfoId, "orderFirstPay", firstPay, "productType", type, "routeType", routeType, "price", price,
				"userBalance", a.annualCount, "subsidy", o.get("subsidy"), "fanxian", o.get("fanxian"), "orderNo", o.getString("orderId"),
				"productId", route.getString("id"));
	}

	/**
	 * The user's orders, newest first: orderType 0 all, 1 all but secret packages, 2 secret packages; payStatus 0 all,
	 * 1 unpaid, 2 paid. A points-store order (its lines in "exchangeOrders", one orderNo) is one item of productType 6.
	 */
	static Object list(StandInServer.Call c) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		int orderType = c.integer("orderType", 0), payStatus = c.integer("payStatus", 0);
		List<JSONObject> all = new ArrayList<JSONObject>(c.state.list(a.id, "orders")), r = new ArrayList<JSONObject>();
		Collections.reverse(all);
		Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
		for (JSONObject line : c.state.list(a.id, "exchangeOrders")) {
			JSONObject o = goods.get(line.getString("orderNo"));
			if (o == null) {
				goods.put(line.getString("orderNo"), o = pick(line, "payStatus", "createdDate", "productId"));
				o.put("productType", 6);
				o.put("orderId", line.getString("orderNo"));
				o.put("orderInfoList", new JSONArray());
				all.add(o);
			}
			JSONObject item = pick(line, "productId", "isReal", "number");
			item.put("listImage", line.getString("listImg"));
			item.put("productTitle", line.getString("productName"));
			item.put("exchangeCodes", line.containsKey("exchangeCode") ? line.get("exchangeCode") : new JSONArray());
			item.put("singlePrice", line.getDoubleValue("orderAmount") / Math.max(1, line.getIntValue("number")));
			o.getJSONArray("orderInfoList").add(item);
			o.put("orderAmount", o.getDoubleValue("orderAmount") + line.getDoubleValue("orderAmount"));
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(y.getLongValue("createdDate"), x.getLongValue("createdDate"));
			}
		});
		for (JSONObject o : all) {
			int type = o.getIntValue("productType"), status = o.getIntValue("payStatus");
			if ((orderType == 1 && type == 2) || (orderType == 2 && type != 2)) continue;
			if ((payStatus == 1 && status == 3) || (payStatus == 2 && status != 3)) continue;
			JSONObject item = new JSONObject(true);
			for (int k = 0; k < LIST_ITEM.length; k += 2) item.put((String) LIST_ITEM[k], o.containsKey(LIST_ITEM[k]) ? o.get(LIST_ITEM[k]) : LIST_ITEM[k + 1]);
			item.put("userBalance", type == 6 ? a.balance : a.annualCount);
			r.add(item);
		}
		return ok("orderList", r);
	}

	/** The user's order of this orderInfoId whose productType is one of types, or null. */
	static JSONObject order(StandInServer.Call c, int... types) {
		for (JSONObject o : c.state.list(c.userId(), "orders")) {
			if (o.getIntValue("orderInfoId") != c.integer("orderInfoId", -1)) continue;
			for (int t : types) if (o.getIntValue("productType") == t) return o;
		}
		return null;
	}

	/** A route or secret-package order as the app's OrderDetail, with its passengers. */
	static Object routeDetail(StandInServer.Call c) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		JSONObject o = order(c, 1, 2);
		if (o == null) return fail(0, "订单不存在");
		JSONObject d = pick(o, "productTitle", "productIntro", "departure", "returnDate", "payStatus", "subsidy", "fanxian", "productType",
				"routeType", "productId", "contactName", "contactPhone", "passengers");
		d.put("main_img", o.getString("orderImage"));
		d.put("productName", o.getString("productTitle"));
		d.put("departDate", o.getLongValue("departureDate"));
		d.put("amountPay", o.getDoubleValue("orderAmount"));
		d.put("price", o.getDoubleValue("orderAmount"));
		d.put("orderNo", o.getString("orderId"));
		d.put("number", o.getString("orderId"));
		d.put("userBalance", a.annualCount);
		return ok("routeOrderInfo", d);
	}

	/** A visa (3), wifi (4) or ticket (5) order as the app's OrderVisaDetail / OrderWifiDetail / OrderTicketDetail. */
	static Object travelDetail(StandInServer.Call c, int type, String key) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		JSONObject o = order(c, type);
		if (o == null) return fail(0, "订单不存在");
		JSONObject d = pick(o, "orderId", "payStatus", "payDate", "contactName", "other", "receiptNeed", "mode", "address");
		d.put("img", o.getString("orderImage"));
		d.put("title", o.getString("productTitle"));
		d.put("orderNumber", o.getString("orderId"));
		d.put("price", o.getDoubleValue("orderAmount"));
		d.put("userBalance", a.annualCount);
		if (type == 5) {
			d.put("contactPhone", o.getString("contactPhone"));
			d.put("receiptTitle", o.getString("receiptTitle"));
			d.put("ticketOrderCategoryDetailList", o.containsKey("ticketOrderCategoryDetailList") ? o.get("ticketOrderCategoryDetailList") : new JSONArray());
		} else {
			d.put("name", o.getString("productTitle"));
			d.put("departDate", o.getLongValue("departureDate"));
			d.put("returnDate", o.getLongValue("returnDate"));
			d.put("number", o.getIntValue("number"));
			d.put("phoneNo", o.getString("contactPhone"));
			d.put("receipTitle", o.getString("receiptTitle"));
		}
		return ok(key, d);
	}

	/**
	 * Pay data for an unpaid order (venderId 1 Alipay, 2 WeChat, 3 UnionPay); the channel answers on the device. The
	 * balance (annualCount; points for store orders) is never taken: short of the amount it is refused, otherwise the
	 * balance payment is not available here. The order stays unpaid either way.
	 */
	static Object toPay(StandInServer.Call c) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		String orderNo = c.str("orderNo");
		double amount = -1, balance = a.annualCount;
		int status = 0;
		for (JSONObject o : c.state.list(a.id, "orders")) {
			if (orderNo.equals(o.getString("orderId"))) {
				amount = o.getDoubleValue("orderAmount");
				status = o.getIntValue("payStatus");
			}
		}
		for (JSONObject o : c.state.list(a.id, "exchangeOrders")) {
			if (orderNo.equals(o.getString("orderNo"))) {
				amount = Math.max(amount, 0) + o.getDoubleValue("orderAmount");
				status = o.getIntValue("payStatus");
				balance = a.balance;
			}
		}
		if (amount < 0) return fail(0, "订单不存在");
		if (status == 3) return fail(0, "订单已支付");
		double pay = c.num("orderAmount", -1);
		if (pay <= 0 || pay > amount) return fail(0, "支付金额有误");
		String vender = c.str("venderId");
		if ("1".equals(c.str("isUseBalance"))) {
			if (balance < pay) return fail(0, "余额不足，请选择其他支付方式");
			if ("0".equals(vender)) return fail(0, "余额支付暂不可用，订单未支付");
		}
		if (!"1".equals(vender) && !"2".equals(vender) && !"3".equals(vender)) return fail(0, "请选择支付方式");
		int id = c.state.nextId();
		JSONObject payInfo = new JSONObject(true);
		payInfo.put("sign", "sign" + id);
		payInfo.put("appId", "YOUR_WECHAT_APP_ID");
		payInfo.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		payInfo.put("packageValue", "Sign=WXPay");
		payInfo.put("partnerId", "stand-in-partner");
		payInfo.put("nonceStr", "nonce" + id);
		payInfo.put("prepayId", "wx" + id);
		payInfo.put("tn", String.valueOf(200000000000L + id));
		return ok("payUrl", "", "outTradeNo", orderNo + "-" + id, "alipayCallback", c.state.seed("app").getString("alipayCallback"),
				"extParams", "", "payInfo", payInfo);
	}
}
