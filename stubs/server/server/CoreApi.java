/*
 * Stand-in for the app's server, for tests and the start command (not part of the app): the paths of the start
 * (splash sync, push binding, home, destinations, store home, cart count, user profile).
 */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.page;
import static server.StandInServer.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CoreApi {

	/** Fields of the app's HomeProductListItem and GoodsDetailInfo. */
	static final String[] HOME_ROUTE = {"id", "name", "mainImg", "subTitle", "departure", "destination", "nights", "days", "type",
			"pCategory", "homePageIntro", "primePrice", "salesPrice", "onSaleDate", "offSaleDate", "detailImgList"};
	static final String[] GOODS_ITEM = {"id", "title", "tags", "tagImgs", "price", "surplusCount", "limitPerDay", "isReal", "listImg"};

	public static void register(StandInServer s) {
		s.route("synchronization.json", CoreApi::synchronization);
		s.route("getui/bind.json", CoreApi::getuiBind);
		s.route("getui/init.json", CoreApi::getuiInit);
		s.route("home.json", CoreApi::home);
		s.route("destination.json", CoreApi::destination);
		s.route("exchange/home.json", CoreApi::storeHome);
		s.route("exchange/list.json", CoreApi::storeList);
		s.route("cart/count.json", CoreApi::cartCount);
		s.route("user/userinfo.json", CoreApi::userInfo);
	}

	/**
	 * Cities, festivals (date as ms), withdraw flag and the update info. The code tells the app what its push
	 * registration needs: 1403 for a device (imei) not yet registered (getui/init), 807 for one registered without
	 * a push cid (getui/bind), else 1.
	 */
	static Object synchronization(StandInServer.Call c) throws Exception {
		JSONObject cities = c.state.seed("cities"), app = c.state.seed("app");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		JSONArray festivals = new JSONArray();
		for (JSONObject f : cities.getJSONArray("specialFestivals").toJavaList(JSONObject.class)) {
			JSONObject o = pick(f, "id", "name", "nation");
			o.put("date", day.parse(f.getString("date")).getTime());
			festivals.add(o);
		}
		JSONObject r = ok("abroadCityList", cities.getJSONArray("abroadCityList"), "nationList", cities.getJSONArray("nationList"),
				"domesticCityList", cities.getJSONArray("domesticCityList"), "specialFestivals", festivals,
				"withDraw", app.getString("withDraw"), "forcedUpdating", app.getIntValue("forcedUpdating"),
				"androidVersion", app.getIntValue("androidVersion"), "androidDownloadUrl", app.getString("androidDownloadUrl"),
				"appUpdateMessage", app.getString("appUpdateMessage"));
		JSONObject device = device(c);
		if (device == null) r.put("bstatus", fail(1403, "设备未注册推送").get("bstatus"));
		else if (device.getString("cid").isEmpty()) r.put("bstatus", fail(807, "设备未绑定推送").get("bstatus"));
		return r;
	}

	/** The push registration of the calling device (list "pushDevices", by imei), or null. */
	static JSONObject device(StandInServer.Call c) {
		for (JSONObject d : c.state.list(0, "pushDevices")) if (c.str("imei").equals(d.getString("imei"))) return d;
		return null;
	}

	/** Binds the push cid to the registered device. */
	static Object getuiBind(StandInServer.Call c) {
		JSONObject d = device(c);
		if (d == null) return fail(0, "设备未注册推送");
		d.put("cid", c.str("cid"));
		d.put("userId", c.userId());
		return ok();
	}

	/** Registers the device (by imei) with its push cid ("" while it has none). */
	static Object getuiInit(StandInServer.Call c) {
		List<JSONObject> devices = c.state.list(0, "pushDevices");
		devices.removeIf(d -> c.str("imei").equals(d.getString("imei")));
		JSONObject d = pick(c.p, "imei", "userId");
		d.put("cid", c.str("cid"));
		devices.add(d);
		return ok();
	}

	/** Hot routes (departure city filter, routeType filter unless type 0, paging), banners, season destinations. */
	static Object home(StandInServer.Call c) {
		String city = c.str("city");
		int type = c.integer("type", 0);
		List<JSONObject> routes = new ArrayList<JSONObject>();
		for (JSONObject r : c.state.seed("catalog").getJSONArray("routes").toJavaList(JSONObject.class)) {
			if (r.getIntValue("home") == 1 && (city.isEmpty() || city.equals(r.getString("departure")))
					&& (type == 0 || type == r.getIntValue("routeType"))) routes.add(pick(r, HOME_ROUTE));
		}
		List<JSONObject> seasons = new ArrayList<JSONObject>();
		for (JSONObject area : c.state.seed("destinations").getJSONArray("areas").toJavaList(JSONObject.class)) {
			for (JSONObject sub : area.getJSONArray("subAreaList").toJavaList(JSONObject.class)) {
				if (sub.getIntValue("isHomepage") == 1) seasons.add(sub);
			}
		}
		JSONObject app = c.state.seed("app");
		return ok("bannerList", c.state.seed("home").getJSONArray("bannerList"),
				"routeHomeList", page(routes, c.integer("page", 1), c.integer("count", 6)), "totalCount", routes.size(),
				"areaItemList", seasons, "hongBaoUrl", app.getString("hongBaoUrl"),
				"contactNumber", app.getString("contactNumber"), "alipayCallback", app.getString("alipayCallback"));
	}

	static Object destination(StandInServer.Call c) {
		return ok("areaList", c.state.seed("destinations").getJSONArray("areas"));
	}

	/** Hot goods, the categories (number = goods in it) and the goods of exchangeType ("0" = all), paged. */
	static Object storeHome(StandInServer.Call c) {
		List<JSONObject> hot = new ArrayList<JSONObject>(), all = goods(c.state, "0");
		for (JSONObject g : all) if (g.getIntValue("isHot") == 1) hot.add(pick(g, GOODS_ITEM));
		JSONArray types = new JSONArray();
		for (JSONObject t : c.state.seed("goods").getJSONArray("types").toJavaList(JSONObject.class)) {
			JSONObject o = pick(t, "id", "type");
			o.put("number", goods(c.state, t.getString("id")).size());
			types.add(o);
		}
		List<JSONObject> list = goods(c.state, c.str("exchangeType"));
		return ok("hotExchanges", hot, "hotExchangeCount", hot.size(), "exchangeTypes", types,
				"exchangeList", items(page(list, c.integer("page", 1), c.integer("count", 10))), "exchangeCount", list.size());
	}

	static Object storeList(StandInServer.Call c) {
		List<JSONObject> list = goods(c.state, c.str("exchangeType"));
		return ok("exchangeList", items(page(list, c.integer("page", 1), c.integer("count", 10))), "exchangeCount", list.size());
	}

	/** The goods of a category id ("0" or "" = all), in seed order. */
	static List<JSONObject> goods(State state, String type) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject g : state.seed("goods").getJSONArray("goods").toJavaList(JSONObject.class)) {
			if (type.isEmpty() || type.equals("0") || type.equals(g.getString("typeId"))) r.add(g);
		}
		return r;
	}

	private static List<JSONObject> items(List<JSONObject> goods) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject g : goods) r.add(pick(g, GOODS_ITEM));
		return r;
	}

	/** Lines and pieces in the user's cart (list "cart" of ShoppingCartData objects). */
	static Object cartCount(StandInServer.Call c) {
		if (c.user() == null) return fail(0, "用户不存在");
		List<JSONObject> cart = c.state.list(c.userId(), "cart");
		int sum = 0;
		for (JSONObject item : cart) sum += item.getIntValue("count");
		return ok("listCount", cart.size(), "sumItemCount", sum);
	}

	static Object userInfo(StandInServer.Call c) {
		State.Account a = c.user();
		return a == null ? fail(0, "用户不存在") : ok("user", a.profile());
	}
}
