package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.page;
import static server.StandInServer.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in server paths of points store: goods detail, the user's cart (list "cart" of ShoppingCartData,
 * one row per goods, id = the goods' sequence), exchange orders (list "exchangeOrders", one entry per goods line, in
 * the app's GoodsOrderListDetailInfo form). Orders stay unpaid (payStatus 1).
 */
public class StoreApi {

	public static void register(StandInServer s) {
		s.route("exchange/detail.json", StoreApi::detail);
		s.route("cart.json", StoreApi::cart);
		s.route("cart/add.json", c -> changeCart(c, 1));
		s.route("cart/remove.json", c -> changeCart(c, -1));
		s.route("cart/check.json", StoreApi::check);
		s.route("exchangeOrder.json", StoreApi::exchange);
		s.route("exchangeOrder/list.json", StoreApi::exchangeList);
	}

	/** The goods of the seed with this id (the seed object itself), or null. */
	static JSONObject goods(State state, String id) {
		JSONArray all = state.seed("goods").getJSONArray("goods");
		for (int i = 0; i < all.size(); i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
		return null;
	}

	static Object detail(StandInServer.Call c) {
		JSONObject g = goods(c.state, c.str("exchangeId"));
		if (g == null) return fail(0, "商品不存在");
		JSONObject o = pick(g, "id", "sequence", "title", "price", "deadline", "totalCount", "limitPerDay", "listImg", "detail",
				"detailImgs", "isHot", "isReal", "supplier", "surplusCount");
		o.put("tag", g.getJSONArray("tags"));
		o.put("tagImg", g.getJSONArray("tagImgs"));
		o.put("exchangeNum", g.getIntValue("totalCount") - g.getIntValue("surplusCount"));
		o.put("shareCount", 0);
		o.put("type", "");
		for (JSONObject t : c.state.seed("goods").getJSONArray("types").toJavaList(JSONObject.class)) {
			if (t.getString("id").equals(g.getString("typeId"))) o.put("type", t.getString("type"));
		}
		return ok("exchangeForDisplay", o);
	}

	/** The user's cart rows, lines and pieces. */
	static Object cart(StandInServer.Call c) {
		if (c.user() == null) return fail(0, "请先登录");
		return cartReply(c.state.list(c.userId(), "cart"));
	}

	private static JSONObject cartReply(List<JSONObject> cart) {
		int sum = 0;
		for (JSONObject row : cart) sum += row.getIntValue("count");
		return ok("cart", new ArrayList<JSONObject>(cart), "listCount", cart.size(), "sumItemCount", sum);
	}

	private static JSONObject row(List<JSONObject> cart, String key, String value) {
		for (JSONObject row : cart) if (row.getString(key).equals(value)) return row;
		return null;
	}

	/**
	 * Adds (sign 1) or removes (sign -1) each posted row's count to the user's row of that goods; a new goods gets a
	 * row (title, price, image from the goods), a row at 0 or below is dropped.
	 */
	static Object changeCart(StandInServer.Call c, int sign) {
		List<JSONObject> items = c.p.containsKey("cart") ? c.p.getJSONArray("cart").toJavaList(JSONObject.class) : new ArrayList<JSONObject>();
		// the app's remove names the user on the rows only
		int userId = c.userId() == 0 && !items.isEmpty() ? items.get(0).getIntValue("userId") : c.userId();
		if (c.state.account(userId) == null) return fail(0, "请先登录");
		List<JSONObject> cart = c.state.list(userId, "cart");
		for (JSONObject item : items) {
			if (goods(c.state, item.getString("productId")) == null) return fail(0, "商品不存在");
			if (sign < 0 && row(cart, "productId", item.getString("productId")) == null) return fail(0, "购物车中没有该商品");
		}
		for (JSONObject item : items) {
			JSONObject g = goods(c.state, item.getString("productId")), row = row(cart, "productId", g.getString("id"));
			if (row == null) {
				row = new JSONObject(true);
				row.put("id", g.getIntValue("sequence"));
				row.put("userId", userId);
				row.put("productId", g.getString("id"));
				row.put("productType", 6);
				row.put("count", 0);
				row.put("singlePrice", g.getDoubleValue("price"));
				row.put("productTitle", g.getString("title"));
				row.put("productImg", g.getString("listImg"));
				row.put("supplierId", g.getIntValue("supplier"));
				row.put("createdDate", System.currentTimeMillis());
				cart.add(row);
			}
			row.put("count", row.getIntValue("count") + sign * item.getIntValue("count"));
			if (sign > 0) row.put("checked", item.getIntValue("checked"));
			if (row.getIntValue("count") <= 0) cart.remove(row);
		}
		return cartReply(cart);
	}

	/** Sets checked (0/1) of the user's rows by id (ids no longer in the cart are passed over). */
	static Object check(StandInServer.Call c) {
		if (c.user() == null) return fail(0, "请先登录");
		List<JSONObject> cart = c.state.list(c.userId(), "cart");
		List<JSONObject> items = c.p.containsKey("cart") ? c.p.getJSONArray("cart").toJavaList(JSONObject.class) : new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			JSONObject row = row(cart, "id", item.getString("id"));
			if (row != null) row.put("checked", item.getIntValue("checked"));
		}
		return cartReply(cart);
	}

	/** Pieces of the goods (null: of all goods) the user ordered today. */
	private static int today(List<JSONObject> orders, String productId) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int n = 0;
		for (JSONObject o : orders) {
			if ((productId == null || o.getString("productId").equals(productId))
					&& day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.getLongValue("createdDate"))))) n += o.getIntValue("number");
		}
		return n;
	}

	/**
	 * An exchange order of the posted goods lines: contact and (for mode 1, express) address required, each line within
	 * stock and the goods' daily limit; the amount is the goods' points times the numbers. Stock goes down, the lines
	 * leave the cart, the order stays unpaid.
	 */
	static Object exchange(StandInServer.Call c) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		List<JSONObject> lines = c.p.containsKey("productInfoList") ? c.p.getJSONArray("productInfoList").toJavaList(JSONObject.class) : new ArrayList<JSONObject>();
		if (lines.isEmpty()) return fail(0, "请选择要兑换的商品");
		if (c.str("contactName").isEmpty() || c.str("contactPhone").isEmpty()) return fail(0, "请填写联系人和电话");
		int mode = c.integer("mode", 2);
		if (mode == 1 && c.str("address").isEmpty()) return fail(0, "请选择收货地址");
		List<JSONObject> orders = c.state.list(c.userId(), "exchangeOrders");
		double amount = 0;
		for (JSONObject line : lines) {
			JSONObject g = goods(c.state, line.getString("productId"));
			int n = line.getIntValue("number");
			if (g == null || n < 1) return fail(0, "商品不存在");
			if (n > g.getIntValue("surplusCount")) return fail(0, g.getString("title") + " 库存不足");
			if (today(orders, g.getString("id")) + n > g.getIntValue("limitPerDay")) return fail(0, g.getString("title") + " 超过每日兑换上限");
			amount += g.getDoubleValue("price") * n;
		}
		String orderNo = "E" + c.state.nextId();
		long now = System.currentTimeMillis();
		List<JSONObject> cart = c.state.list(c.userId(), "cart");
		JSONArray resp = new JSONArray();
		for (JSONObject line : lines) {
			JSONObject g = goods(c.state, line.getString("productId")), o = new JSONObject(true);
			int n = line.getIntValue("number");
			o.put("id", c.state.nextId());
			o.put("orderNo", orderNo);
			o.put("userId", c.userId());
			o.put("productId", g.getString("id"));
			o.put("productType", 6);
			o.put("listImg", g.getString("listImg"));
			o.put("productName", g.getString("title"));
			o.put("number", n);
			o.put("orderAmount", g.getDoubleValue("price") * n);
			o.put("annualPoint", g.getDoubleValue("price") * n);
			o.put("contactName", c.str("contactName"));
			o.put("contactPhone", c.str("contactPhone"));
			o.put("other", c.str("other"));
			o.put("mode", mode);
			o.put("address", c.str("address"));
			o.put("createdDate", now);
			o.put("isReal", g.getIntValue("isReal"));
			o.put("exchangeCode", new JSONArray());	// codes come with payment
			o.put("payStatus", 1);
			orders.add(0, o);
			g.put("surplusCount", g.getIntValue("surplusCount") - n);
			JSONObject row = row(cart, "productId", g.getString("id"));
			if (row != null) {
				row.put("count", row.getIntValue("count") - n);
				if (row.getIntValue("count") <= 0) cart.remove(row);
			}
			JSONObject r = new JSONObject(true);
			r.put("exchangeId", g.getString("id"));
			r.put("exchangeCountOfToday", today(orders, g.getString("id")));
			r.put("maxExchangeCount", g.getIntValue("limitPerDay"));
			resp.add(r);
		}
		return ok("productType", 6, "price", amount, "balance", a.balance, "subsidy", 0, "fanxian", 0, "orderNo", orderNo,
				"exchangeCountOfToday", today(orders, null), "exchangeOrderRespInfoList", resp);
	}

	/** The user's exchange lines, newest first, paged. */
	static Object exchangeList(StandInServer.Call c) {
		if (c.user() == null) return fail(0, "请先登录");
		List<JSONObject> orders = c.state.list(c.userId(), "exchangeOrders");
		return ok("totalCount", orders.size(), "exchangeOrderListForDisplays", page(orders, c.integer("page", 1), c.integer("count", 10)));
	}
}
