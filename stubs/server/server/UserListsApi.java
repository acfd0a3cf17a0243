package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in server paths of user lists: passengers, addresses, invoices, wishes (kept per user in
 * State.list), feedback, red envelopes (seed data/hongbao.json).
 */
public class UserListsApi {

	/** cardType "1".."5" -> cardTypeName, in the order of the app's array uc_passenger_card_type. */
	static final String[] CARD_TYPES = {"身份证", "护照", "军官证", "港澳通行证", "台湾通行证"};

	public static void register(StandInServer s) {
		s.route("usercomm/passenger/list.json", c -> c.user() == null ? loginFirst() : passengers(c));
		s.route("usercomm/passenger/add.json", c -> savePassenger(c, false));
		s.route("usercomm/passenger/update.json", c -> savePassenger(c, true));
		s.route("usercomm/passenger/delete.json", c -> c.user() == null ? loginFirst()
				: remove(c, "passengers", c.integer("id", 0)) ? passengers(c) : fail(0, "常用旅客不存在"));

		s.route("usercomm/address/list.json", c -> c.user() == null ? loginFirst() : ok("addresses", c.state.list(c.userId(), "addresses")));
		s.route("usercomm/address/add.json", c -> saveText(c, "addresses", "address", "address", false, "请填写联系地址"));
		s.route("usercomm/address/update.json", c -> saveText(c, "addresses", "address", "address", true, "请填写联系地址"));
		s.route("usercomm/address/delete.json", c -> c.user() == null ? loginFirst()
				: remove(c, "addresses", c.integer("id", 0)) ? ok("addresses", c.state.list(c.userId(), "addresses")) : fail(0, "地址不存在"));

		s.route("usercomm/invoice/list.json", c -> c.user() == null ? loginFirst() : ok("invoices", c.state.list(c.userId(), "invoices")));
		s.route("usercomm/invoice/add.json", c -> saveText(c, "invoices", "invoice", "invoiceTitle", false, "请填写发票抬头"));
		s.route("usercomm/invoice/update.json", c -> saveText(c, "invoices", "invoice", "invoiceTitle", true, "请填写发票抬头"));
		s.route("usercomm/invoice/delete.json", c -> c.user() == null ? loginFirst()
				: remove(c, "invoices", c.integer("id", 0)) ? ok("invoices", c.state.list(c.userId(), "invoices")) : fail(0, "发票抬头不存在"));

		s.route("wishList/list.json", c -> c.user() == null ? loginFirst() : ok("wishLists", c.state.list(c.userId(), "wishes")));
		s.route("wishList/add.json", c -> saveWish(c, false));
		s.route("wishList/update.json", c -> saveWish(c, true));
		s.route("wishList/delete.json", c -> c.user() == null ? loginFirst()
				: remove(c, "wishes", c.integer("wishListId", 0)) ? ok("wishLists", c.state.list(c.userId(), "wishes")) : fail(0, "旅游意向不存在"));

		s.route("userFeedBack.json", UserListsApi::feedback);
		s.route("hongbao/list.json", UserListsApi::hongbao);
	}

	private static Object loginFirst() {
		return fail(0, "请先登录");
	}

	private static Object passengers(StandInServer.Call c) {
		List<JSONObject> l = c.state.list(c.userId(), "passengers");
		return ok("totalCount", l.size(), "passengers", l);
	}

	/** The entry of the user's list with this id, or null. */
	private static JSONObject find(StandInServer.Call c, String list, int id) {
		for (JSONObject o : c.state.list(c.userId(), list)) if (o.getIntValue("id") == id) return o;
		return null;
	}

	private static boolean remove(StandInServer.Call c, String list, int id) {
		return c.state.list(c.userId(), list).remove(find(c, list, id));
	}

	/** A new entry (id, userId) at the end of the user's list, or the existing one named by "id" for an update. */
	private static JSONObject entry(StandInServer.Call c, String list, boolean update) {
		if (update) return find(c, list, c.integer("id", 0));
		JSONObject o = new JSONObject(true);
		o.put("id", c.state.nextId());
		o.put("userId", c.userId());
		c.state.list(c.userId(), list).add(o);
		return o;
	}

	static Object savePassenger(StandInServer.Call c, boolean update) {
		if (c.user() == null) return loginFirst();
		int type = c.integer("cardType", 0);
		if (c.str("name").trim().isEmpty() || c.str("cardNo").trim().isEmpty() || c.str("mobile").trim().isEmpty()) return fail(0, "请填写完整的旅客信息");
		if (type < 1 || type > CARD_TYPES.length) return fail(0, "请选择正确的证件类型");
		if (update && find(c, "passengers", c.integer("id", 0)) == null) return fail(0, "常用旅客不存在");
		JSONObject o = entry(c, "passengers", update);
		o.putAll(pick(c.p, "name", "cardNo", "mobile"));
		o.put("cardType", String.valueOf(type));
		o.put("cardTypeName", CARD_TYPES[type - 1]);
		if (!update) {
			o.put("status", 0);
			o.put("isDefault", 0);
			o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		return ok("passenger", o);
	}

	/** Addresses and invoices: one text field (request key in, stored as out). */
	static Object saveText(StandInServer.Call c, String list, String in, String out, boolean update, String empty) {
		if (c.user() == null) return loginFirst();
		if (c.str(in).trim().isEmpty()) return fail(0, empty);
		if (update && find(c, list, c.integer("id", 0)) == null) return fail(0, "记录不存在");
		JSONObject o = entry(c, list, update);
		o.put(out, c.str(in));
		return ok(out, c.str(in), "id", o.getIntValue("id"));
	}

	/** departDate comes ";"-joined and is kept as a list (first = earliest, last = latest). */
	static Object saveWish(StandInServer.Call c, boolean update) {
		if (c.user() == null) return loginFirst();
		for (String k : new String[] {"name", "departure", "arrived", "departDate"}) {
			if (c.str(k).trim().isEmpty()) return fail(0, "请填写完整的旅游意向");
		}
		if (update && find(c, "wishes", c.integer("id", 0)) == null) return fail(0, "旅游意向不存在");
		JSONObject o = entry(c, "wishes", update);
		o.putAll(pick(c.p, "name", "departure", "arrived"));
		o.put("days", c.integer("days", 0));
		o.put("minPrice", c.integer("minPrice", 0));
		o.put("maxPrice", c.integer("maxPrice", 0));
		o.put("departDate", new JSONArray(new ArrayList<Object>(Arrays.asList((Object[]) c.str("departDate").split(";")))));
		return ok("id", o.getIntValue("id"));
	}

	/** Kept with the sender's userId (0 when not logged in); the message must not be empty. */
	static Object feedback(StandInServer.Call c) {
		if (c.str("message").trim().isEmpty()) return fail(0, "请填写反馈内容");
		JSONObject o = pick(c.p, "message", "mobile", "email", "userId");
		o.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		c.state.list(0, "feedback").add(o);
		return ok();
	}

	/** The user's red envelopes from the seed data/hongbao.json. */
	static Object hongbao(StandInServer.Call c) {
		if (c.user() == null) return loginFirst();
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = c.state.seed("hongbao").getJSONArray("hongbao");
		for (JSONObject h : all == null ? new ArrayList<JSONObject>() : all.toJavaList(JSONObject.class)) {
			if (h.getIntValue("userId") == c.userId()) list.add(pick(h, "hongBaoId", "message"));
		}
		return ok("hongbaoList", list);
	}
}
