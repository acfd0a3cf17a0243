package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.page;
import static server.StandInServer.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of travel goods: visa, wifi and ticket lists, details and orders.
 * Products come from data/travelgoods.json. An order is priced here from the product and the posted counts (a posted
 * price that differs is refused), stored unpaid (payStatus 1) in the user's list "orders" and answered as the app's
 * OrderFillResponse.
 */
public class TravelGoodsApi {

	static final String[] KINDS = {"", "visas", "wifis", "tickets"};
	static final String[] NAMES = {"", "签证", "无线WIFI", "门票"};
	static final long DAY = 24L * 60 * 60 * 1000;

	public static void register(StandInServer s) {
		s.route("travelRelated/list.json", TravelGoodsApi::list);
		s.route("travelRelated/visaDetail.json", c -> detail(c, 1, "visaDetail"));
		s.route("travelRelated/wifiDetail.json", c -> detail(c, 2, "wifiDetail"));
		s.route("travelRelated/ticketDetail.json", c -> detail(c, 3, "ticketDetail"));
		s.route("order/visaOrder.json", c -> order(c, 1));
		s.route("order/wifiOrder.json", c -> order(c, 2));
		s.route("order/ticketOrder.json", c -> order(c, 3));
	}

	static List<JSONObject> products(State state, int type) {
		JSONArray a = state.seed("travelgoods").getJSONArray(KINDS[type]);
		return a == null ? new ArrayList<JSONObject>() : a.toJavaList(JSONObject.class);
	}

	static JSONObject product(State state, int type, String id) {
		for (JSONObject p : products(state, type)) if (p.getString("id").equals(id)) return p;
		return null;
	}

	/** One category (the type asked for) with its total and the asked page of rows. */
	static Object list(StandInServer.Call c) {
		int type = c.integer("type", 0);
		if (type < 1 || type > 3) return fail(0, "未知的分类");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : products(c.state, type)) {
			JSONObject r = pick(p, "id", "subTitle", "img", "saleNum");
			r.put("name", p.getString("title"));
			r.put("salesPrice", p.getIntValue("salesPrice"));
			rows.add(r);
		}
		JSONObject category = new JSONObject(true);
		category.put("type", type);
		category.put("name", NAMES[type]);
		category.put("title", NAMES[type]);
		category.put("salesUnit", "份");
		category.put("totalCount", rows.size());
		category.put("list", page(rows, c.integer("page", 1), c.integer("count", 10)));
		JSONArray categories = new JSONArray();
		categories.add(category);
		return ok("travelRelatedCategoryList", categories);
	}

	static Object detail(StandInServer.Call c, int type, String key) {
		JSONObject p = product(c.state, type, c.str("id"));
		return p == null ? fail(0, "该产品不存在") : ok(key, p);
	}

	/** Checks the posted order, prices it from the product, stores it unpaid and answers OrderFillResponse. */
	static Object order(StandInServer.Call c, int type) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		JSONObject p = product(c.state, type, c.str("productId"));
		if (p == null) return fail(0, "该产品不存在");
		double unit = p.getDoubleValue("salesPrice");
		String name = type == 3 ? c.str("contactName") : c.str("name"), phone = type == 3 ? c.str("contactPhone") : c.str("phoneNum");
		if (name.trim().isEmpty() || phone.trim().isEmpty()) return fail(0, "请填写联系人姓名和电话");
		if (c.integer("receiptNeed", 0) == 1 && c.str("receiptTitle").trim().isEmpty()) return fail(0, "请选择发票抬头");
		long depart = (long) c.num("departDate", 0), back = (long) c.num("returnDate", 0);
		int number = c.integer("number", 0);
		double price;
		JSONArray categories = new JSONArray();
		if (type == 3) {
			number = 0;
			double sum = 0;
			JSONArray posted = c.p.getJSONArray("ticketOrderCategoryList");
			for (JSONObject cat : p.getJSONArray("categoryList").toJavaList(JSONObject.class)) {
				int n = 0;
				for (int i = 0; posted != null && i < posted.size(); i++) {
					if (cat.getString("id").equals(posted.getJSONObject(i).getString("ticketCategoryId"))) n = posted.getJSONObject(i).getIntValue("number");
				}
				if (n < 0) return fail(0, "票数有误");
				number += n;
				sum += n * Math.round(cat.getDoubleValue("salesPrice") * 100);	// cents
				JSONObject d = pick(cat, "name");
				d.put("price", cat.getDoubleValue("salesPrice"));
				d.put("number", n);
				categories.add(d);
			}
			if (number == 0) return fail(0, "请至少选一张票");
			if (c.str("address").trim().isEmpty()) return fail(0, "请选择取票地址");
			price = sum / 100;
		} else {
			if (number < 1) return fail(0, "请选择数量");
			if (depart <= 0 || back <= depart) return fail(0, "返回日期需晚于出发日期");
			if (type == 1 && c.integer("mode", 0) == 1 && c.str("address").trim().isEmpty()) return fail(0, "请选择取货地址");
			price = type == 1 ? (int) (unit * number) : (int) (number * unit * (Math.round((back - depart) / (double) DAY) + 1));
		}
		if (Math.round(c.num("price", -1) * 100) != Math.round(price * 100)) return fail(0, "订单金额有误，应为" + new DecimalFormat("0.##").format(price) + "元");
		int orderInfoId = c.state.nextId();
		String orderNo = "TG" + orderInfoId;
		JSONObject o = new JSONObject(true);
		o.put("orderInfoId", orderInfoId);
		o.put("orderId", orderNo);
		o.put("productType", type + 2);
		o.put("productId", p.getString("id"));
		o.put("productTitle", p.getString("title"));
		o.put("productIntro", p.getString("subTitle"));
		o.put("orderImage", p.getString("img"));
		o.put("departureDate", depart);
		o.put("returnDate", back);
		o.put("orderAmount", price);
		o.put("payStatus", 1);
		o.put("payDate", 0);
		o.put("number", number);
		o.put("contactName", name);
		o.put("contactPhone", phone);
		o.put("other", c.str("other"));
		o.put("receiptNeed", c.integer("receiptNeed", 0));
		o.put("receiptTitle", c.str("receiptTitle"));
		o.put("mode", type == 3 ? 1 : c.integer("mode", 0));	// tickets always go by express to the posted address
		o.put("address", c.str("address"));
		o.put("ticketOrderCategoryDetailList", categories);
		o.put("createdDate", System.currentTimeMillis());
		c.state.list(a.id, "orders").add(o);
		return ok("orderInfoId", orderInfoId, "orderFirstPay", 0, "productType", type + 2, "routeType", 0, "price", price,
				"userBalance", a.annualCount, "subsidy", 0, "fanxian", 0, "orderNo", orderNo, "productId", p.getString("id"));
	}
}
