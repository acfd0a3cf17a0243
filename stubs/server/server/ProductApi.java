/*
 * Stand-in for the app's server, for tests and the start command (not part of the app): the paths of product
 * browsing: hot keywords, keyword search (sections or one section paged), route lists by type with the
 * filter, route detail, secret-package pre-sale. Routes are catalog.json's plus product.json's (routes and
 * secretPackages, routeType 3); a route's detail is derived from its fields and product.json's details.
 */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductApi {

	private static final long DAY = 24L * 60 * 60 * 1000;

	public static void register(StandInServer s) {
		s.route("search/getHotKeywords.json", c -> {
			List<Object> words = c.state.seed("product").getJSONArray("hotKeywords");
			return ok("hotKeywords", page(words, 1, c.integer("count", 10)));
		});
		s.route("search.json", ProductApi::search);
		s.route("route/list.json", ProductApi::list);
		s.route("route.json", ProductApi::detail);
		s.route("route/shenmituan.json", ProductApi::readySale);
	}

	/** Every route: catalog.json's, product.json's and the secret packages (routeType 3), in that order. */
	static List<JSONObject> routes(State state) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		all.addAll(state.seed("catalog").getJSONArray("routes").toJavaList(JSONObject.class));
		JSONObject product = state.seed("product");
		all.addAll(product.getJSONArray("routes").toJavaList(JSONObject.class));
		all.addAll(product.getJSONArray("secretPackages").toJavaList(JSONObject.class));
		return all;
	}

	/** The route of that id, or null. */
	static JSONObject route(State state, String id) {
		for (JSONObject r : routes(state)) if (r.getString("id").equals(id)) return r;
		return null;
	}

	static boolean hasFlight(State state, JSONObject r) {
		return r.getIntValue("flightInclude") == 1 || state.seed("product").getJSONArray("flightRoutes").contains(r.getString("id"));
	}

	/** The routes of a list type (0 = all but the secret packages) that match the request's keyword, category, city and filter. */
	static List<JSONObject> find(StandInServer.Call c, int type) {
		String keyword = c.str("keyword").trim(), category = c.str("category"), city = c.str("city");
		double priceStart = c.num("priceStart", 0), priceStop = c.num("priceStop", 0);
		int daysStart = c.integer("daysStart", 0), daysStop = c.integer("daysStop", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : routes(c.state)) {
			int routeType = r.getIntValue("routeType");
			if (type == 0 ? routeType == 3 : routeType != type) continue;
			if (!keyword.isEmpty() && !(r.getString("name") + r.getString("subTitle") + r.getString("destination")
					+ r.getString("departure")).contains(keyword)) continue;
			if (!category.isEmpty() && !category.equals(r.getString("pCategory"))) continue;
			if (!city.isEmpty() && !city.equals(r.getString("departure"))) continue;
			// a stop of 0 or -1 (不限) sets no upper bound
			double price = r.getDoubleValue("salesPrice");
			if (price < priceStart || (priceStop > 0 && price > priceStop)) continue;
			int days = r.getIntValue("days");
			if (days < daysStart || (daysStop > 0 && days > daysStop)) continue;
			if (c.integer("flightInclude", 0) == 1 && !hasFlight(c.state, r)) continue;
			found.add(r);
		}
		return found;
	}

	/** A route as the app's ProductRouteListItem; isPayedSMT = the user has paid the deposit of this secret package. */
	static JSONObject item(StandInServer.Call c, JSONObject r) {
		JSONObject o = new JSONObject(true);
		o.put("id", r.getString("id"));
		o.put("routeImg", r.getString("mainImg"));
		o.put("routeName", r.getString("name"));
		o.put("subTitle", r.getString("subTitle"));
		o.put("routeDepartDate", day(departDates().get(0)));
		o.put("routeSalePrice", r.getDoubleValue("salesPrice"));
		o.put("routePrimePrice", r.getDoubleValue("primePrice"));
		o.put("routeType", r.getIntValue("routeType"));
		o.put("routeEndtime", r.getIntValue("routeType") == 2 ? r.getLongValue("offSaleDate") : 0);
		int paid = 0;
		for (JSONObject order : c.state.list(c.userId(), "orders")) {
			if (r.getString("id").equals(order.getString("productId")) && order.getIntValue("productType") == 2
					&& order.getIntValue("payStatus") >= 2) paid = 1;
		}
		o.put("isPayedSMT", paid);
		o.put("redEnvelopes", 0);
		o.put("tagImgs", new JSONArray());
		return o;
	}

	static List<JSONObject> items(StandInServer.Call c, List<JSONObject> routes) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject route : routes) r.add(item(c, route));
		return r;
	}

	/** isTypeSearch 1: both sections (精选 1, 限时 2) with their first 5 routes; otherwise one section (type) paged. */
	static Object search(StandInServer.Call c) {
		if (c.integer("isTypeSearch", 0) == 1) {
			JSONArray sections = new JSONArray();
			for (int type = 1; type <= 2; type++) {
				List<JSONObject> found = find(c, type);
				JSONObject section = new JSONObject(true);
				section.put("routeType", type);
				section.put("routeListName", type == 1 ? "特色精选" : "限时");
				section.put("totalCount", found.size());
				section.put("routeList", items(c, page(found, 1, 5)));
				sections.add(section);
			}
			return ok("routeTypeLists", sections);
		}
		return list(c);
	}

	/** route/list.json: the routes of a type (0 all, 1 精选, 2 限时, 3 神秘团), paged. */
	static Object list(StandInServer.Call c) {
		int type = c.integer("type", 0);
		List<JSONObject> found = find(c, type);
		return ok("type", type, "totalCount", found.size(),
				"routeList", items(c, page(found, c.integer("page", 1), c.integer("count", 10))));
	}

	/** The next six departures: one a week from tomorrow (midnight). */
	static List<Long> departDates() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		List<Long> dates = new ArrayList<Long>();
		for (int i = 0; i < 6; i++) dates.add(day.getTimeInMillis() + DAY + i * 7 * DAY);
		return dates;
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** route.json: the route's RouteDisplayData; a route that does not exist answers without routeDisplay. */
	static Object detail(StandInServer.Call c) {
		JSONObject r = route(c.state, c.str("id"));
		if (r == null) return ok();
		JSONObject more = c.state.seed("product").getJSONObject("details").getJSONObject(r.getString("id"));
		if (more == null) more = new JSONObject();
		String id = r.getString("id"), from = r.getString("departure"), to = r.getString("destination");
		int days = r.getIntValue("days"), nights = r.getIntValue("nights"), sales = r.getIntValue("salesPrice");
		int child = sales * 7 / 10;
		boolean flight = hasFlight(c.state, r), secret = r.getIntValue("routeType") == 3;

		JSONObject d = new JSONObject(true);
		d.put("id", id);
		d.put("name", r.getString("name"));
		d.put("pCategory", r.getString("pCategory"));
		d.put("routeType", r.getIntValue("routeType"));
		d.put("days", days);
		d.put("nights", nights);
		d.put("tripBrief", r.getString("homePageIntro"));
		d.put("primePrice", r.getDoubleValue("primePrice"));
		d.put("salePrice", (double) sales);
		d.put("childPrice", (double) child);
		d.put("priceGap", (double) (sales - child));
		d.put("avgPrice", secret ? r.getDoubleValue("avgPrice") : 0);
		d.put("hotelFlightPrice", secret ? r.getDoubleValue("hotelFlightPrice") : 0);
		d.put("shenmituanFirstPay", secret ? r.getDoubleValue("firstPay") : 0);
		d.put("onSaleTime", r.getLongValue("onSaleDate"));
		d.put("offSaleTime", r.getLongValue("offSaleDate"));
		d.put("departCity", from);
		d.put("destCity", to);
		List<Long> dates = departDates();
		d.put("departDate", day(dates.get(0)));
		JSONArray daily = new JSONArray();
		for (int i = 0; i < dates.size(); i++) {
			JSONObject p = new JSONObject(true);
			p.put("id", Integer.parseInt(id) * 10 + i);
			p.put("version", 1);
			p.put("departDate", dates.get(i));
			p.put("singlePrice", nights * 100);
			p.put("salesPrice", sales);
			p.put("childPrice", child);
			p.put("remainderCount", 20 - 3 * i);
			daily.add(p);
		}
		d.put("dailyPrice", daily);
		d.put("detailImgList", r.getJSONArray("detailImgList"));
		d.put("videoList", more.containsKey("videoList") ? more.getJSONArray("videoList") : new JSONArray());

		JSONObject routeDetail = new JSONObject(true);
		routeDetail.put("id", id);
		routeDetail.put("days", days);
		routeDetail.put("serviceContains", more.containsKey("serviceContains") ? more.getString("serviceContains")
				: (flight ? "往返机票\n" : "") + nights + "晚酒店住宿\n行程所列景点首道门票");
		routeDetail.put("serviceNotContains", more.containsKey("serviceNotContains") ? more.getString("serviceNotContains")
				: (flight ? "" : "往返大交通\n") + "单房差\n个人消费");
		routeDetail.put("specialDesc", more.containsKey("specialDesc") ? more.getString("specialDesc") : r.getString("homePageIntro"));
		routeDetail.put("relatedService", more.containsKey("relatedService") ? more.getString("relatedService") : "出行前一天客服电话确认行程");
		routeDetail.put("phoneNumber", c.state.seed("app").getString("contactNumber"));
		d.put("routeDetail", routeDetail);

		JSONArray trips = more.getJSONArray("routeDailyTripList");
		if (trips == null) {
			trips = new JSONArray();
			for (int i = 1; i <= days; i++) {
				JSONObject t = new JSONObject(true);
				t.put("routeId", id);
				t.put("day", i);
				t.put("img", "");
				t.put("city", to);
				t.put("hotelName", i < days ? to + "精选酒店" : "");
				t.put("meal", i == 1 ? "无" : "早餐");
				t.put("detail", i == 1 ? from + "出发，抵达" + to : i == days ? "返回" + from + "，结束行程" : to + "游览");
				trips.add(t);
			}
		}
		d.put("routeDailyTripList", trips);
		JSONArray hotels = more.getJSONArray("tripHotelList");
		if (hotels == null) {
			hotels = new JSONArray();
			JSONObject h = new JSONObject(true);
			h.put("city", to);
			h.put("img", "");
			h.put("name", to + "精选酒店");
			h.put("address", to + "市中心");
			h.put("detail", nights + "晚住宿\n含早餐");
			hotels.add(h);
		}
		d.put("tripHotelList", hotels);
		JSONArray vehicles = new JSONArray();
		if (flight) {
			vehicles.add(flight(id, 0, from, to, dates.get(0) + 8 * 60 * 60 * 1000L));
			vehicles.add(flight(id, 2, to, from, dates.get(0) + (days - 1) * DAY + 15 * 60 * 60 * 1000L));
		}
		d.put("vehicleList", vehicles);
		return ok("routeDisplay", d);
	}

	/** A flight of the route: status 0 go, 2 return; three hours long. */
	private static JSONObject flight(String id, int status, String from, String to, long depart) {
		JSONObject v = new JSONObject(true);
		v.put("id", Integer.parseInt(id) * 10 + status);
		v.put("status", status);
		v.put("type", "飞机");
		v.put("departCity", from);
		v.put("arriveCity", to);
		v.put("flightCompany", "东方航空");
		v.put("vehicleNo", "MU" + (5100 + Integer.parseInt(id) % 100 * 2 + status / 2));
		v.put("cabin", "经济舱");
		v.put("departTime", depart);
		v.put("arriveTime", depart + 3 * 60 * 60 * 1000L);
		return v;
	}

	/** route/shenmituan.json: a secret package's pre-sale data; places left = the seed's less the orders made for it. */
	static Object readySale(StandInServer.Call c) {
		JSONObject r = route(c.state, c.str("routeId"));
		if (r == null || r.getIntValue("routeType") != 3) return fail(0, "该神秘团不存在");
		int bought = 0;
		for (State.Account a : c.state.accounts.values()) {
			for (JSONObject order : c.state.list(a.id, "orders")) {
				if (r.getString("id").equals(order.getString("productId")) && order.getIntValue("productType") == 2) bought++;
			}
		}
		return ok("routeId", r.getString("id"), "id", Integer.parseInt(r.getString("id")), "area", r.getString("area"),
				"days", r.getIntValue("days"), "nights", r.getIntValue("nights"), "imgs", r.getJSONArray("detailImgList"),
				"properties", r.getJSONArray("properties"), "totalPrice", r.getDoubleValue("totalPrice"),
				"minPrice", r.getDoubleValue("minPrice"), "maxPrice", r.getDoubleValue("maxPrice"),
				"reminderCount", Math.max(0, r.getIntValue("reminderCount") - bought), "buyCount", bought);
	}
}
