// Stand-in for the app's server: routes, their car types and prices, drivers' own prices and the drivers a guest can pick.
package com.renlavex.lvxingyongche.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * UcRoute/getRouteList, UcRoute/getRouteDetail, routeCar/getList, popular/getList, quotedView/getList,
 * quoted/setPrice, driver/targetList, driver/startCity.
 */
public class RouteApi implements Api {

	/** What a guest pays on a driver's own price: the price plus 20% (SetPrize_Dialog shows "a+a*20%"). */
	static final double GUEST_RATE = 1.2;

	@Override
	public void register(BackendServer server) {
		server.on("UcRoute/getRouteList.json", this::routeList);
		server.on("UcRoute/getRouteDetail.json", this::routeDetail);
		server.on("routeCar/getList.json", this::routeCars);
		server.on("popular/getList.json", this::keywords);
		server.on("quotedView/getList.json", this::quotedRoutes);
		server.on("quoted/setPrice.json", this::setPrice);
		server.on("driver/targetList.json", this::targetList);
		server.on("driver/startCity.json", this::startCity);
	}

	/** dayNum buckets of CharterActivity: 0 any, 1 ≤1 day, 2 2-3, 3 4-6, 4 7-10, 5 more than 10. */
	static boolean inDays(int dayNum, int days) {
		switch (dayNum) {
		case 1:
			return days <= 1;
		case 2:
			return days >= 2 && days <= 3;
		case 3:
			return days >= 4 && days <= 6;
		case 4:
			return days >= 7 && days <= 10;
		case 5:
			return days > 10;
		default:
			return true;
		}
	}

	/** Routes by title (contained), routeIsAbroad, areaId (the start city; "-2" or none = all), dayNum; paged; each with routepicurl and routeprice. */
	private Reply routeList(Request req) {
		String title = req.param("title");
		String abroad = req.param("routeIsAbroad");
		String areaId = req.param("areaId");
		int dayNum = req.intParam("dayNum", 0);
		List<Store.Route> list = new ArrayList<>();
		for (Store.Route r : req.store.routes) {
			if (r.routetitle.contains(title) && (abroad.isEmpty() || abroad.equals(String.valueOf(r.routeisabroad)))
					&& (areaId.isEmpty() || areaId.equals("-2") || areaId.equals(r.routestartcity))
					&& inDays(dayNum, r.routeduration)) {
				list.add(r);
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (Store.Route r : req.page(list)) {
			// DriverCharterActivity reads one picture and one price (the first car type's charter price) per row
			JsonObject row = OrderApi.tree(r);
			row.addProperty("routepicurl", r.pics.isEmpty() ? null : r.pics.get(0).routepicurl);
			row.addProperty("routeprice", r.routecartype.isEmpty() ? null : r.routecartype.get(0).charteredper);
			rows.add(row);
		}
		return Reply.ok(rows);
	}

	/** The route with its car types (names added), pictures, routedriverqty (drivers who priced it) and routebookqty (people booked). */
	private Reply routeDetail(Request req) {
		Store.Route r = req.store.route(req.longParam("routeid"));
		if (r == null) {
			return Reply.fail(0, "线路不存在");
		}
		JsonObject data = OrderApi.tree(r);
		JsonArray cars = new JsonArray();
		for (Store.RouteCar rc : r.routecartype) {
			JsonObject car = OrderApi.tree(rc);
			Store.CarType type = req.store.carType(rc.cartypeid);
			car.addProperty("cartypename", type == null ? null : type.cartypename);
			cars.add(car);
		}
		data.add("routecartype", cars);
		data.addProperty("routedriverqty", pricedDrivers(req.store, r.routeid, 0).size());
		int people = 0;
		for (Store.Order o : req.store.orders.values()) {
			if (o.routeid == r.routeid && o.orderstatus >= 1 && o.orderstatus != 3) {
				people += Math.max(1, o.orderpeoplenum);
			}
		}
		data.addProperty("routebookqty", people);
		return Reply.ok(data);
	}

	/** The car types of the route (routeId) with the route's prices for each; paged. */
	private Reply routeCars(Request req) {
		Store.Route r = req.store.route(req.longParam("routeId"));
		if (r == null) {
			return Reply.fail(0, "线路不存在");
		}
		List<JsonObject> list = new ArrayList<>();
		for (Store.RouteCar rc : r.routecartype) {
			Store.CarType type = req.store.carType(rc.cartypeid);
			if (type != null && type.cartypeisdel == 0) {
				JsonObject car = OrderApi.tree(type);
				car.addProperty("routeid", r.routeid);
				car.addProperty("charteredper", rc.charteredper);
				car.addProperty("charteredprepay", rc.charteredprepay);
				car.addProperty("carpoolper", rc.carpoolper);
				car.addProperty("carpoolprepay", rc.carpoolprepay);
				list.add(car);
			}
		}
		return Reply.ok(req.page(list));
	}

	/** data.list [{keyword}]: the hot search words. */
	private Reply keywords(Request req) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String k : req.store.keywords) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("keyword", k);
			list.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", list);
		return Reply.ok(data);
	}

	/** The approved drivers (of the car type, when cartypeid > 0) who priced the route, with their price. */
	static Map<Store.Driver, Store.RoutePrice> pricedDrivers(Store store, long routeid, long cartypeid) {
		Map<Store.Driver, Store.RoutePrice> map = new LinkedHashMap<>();
		for (Store.RoutePrice p : store.routePrices) {
			Store.Driver d = store.approvedDriver(p.userid);
			if (p.routeid == routeid && d != null && (cartypeid <= 0 || d.cartypeid == cartypeid)) {
				map.put(d, p);
			}
		}
		return map;
	}

	/** A price as the app shows it: "600", "600.5". */
	static String price(double v) {
		return new BigDecimal(String.valueOf(Store.round2(v))).stripTrailingZeros().toPlainString();
	}

	/**
	 * The driver's routes (those starting in his service cities, all when he has none): type "1" not
	 * priced by him, "2" priced; with the lowest and highest prices of all drivers and his own; paged.
	 */
	private Reply quotedRoutes(Request req) {
		Store.User u = req.user();
		Store.Driver d = req.store.driver(u.uid);
		boolean priced = req.param("type").equals("2");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Route r : req.store.routes) {
			if (d != null && !d.cityids.isEmpty() && !d.cityids.contains(r.routestartcity)) {
				continue;
			}
			Store.RoutePrice own = null;
			double[] charter = {Double.NaN, Double.NaN};
			double[] carpool = {Double.NaN, Double.NaN};
			for (Store.RoutePrice p : req.store.routePrices) {
				if (p.routeid == r.routeid) {
					own = p.userid == u.uid ? p : own;
					range(charter, Double.parseDouble(p.charteredper));
					range(carpool, Double.parseDouble(p.carpoolper));
				}
			}
			if (priced != (own != null)) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("routeid", r.routeid);
			row.put("routetitle", r.routetitle);
			row.put("charteredpermin", Double.isNaN(charter[0]) ? null : price(charter[0]));
			row.put("charteredpermax", Double.isNaN(charter[1]) ? null : price(charter[1]));
			row.put("carpoolpermin", Double.isNaN(carpool[0]) ? null : price(carpool[0]));
			row.put("carpoolpermax", Double.isNaN(carpool[1]) ? null : price(carpool[1]));
			row.put("charteredper", own == null ? null : own.charteredper);
			row.put("carpoolper", own == null ? null : own.carpoolper);
			list.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", req.page(list));
		return Reply.ok(data);
	}

	private static void range(double[] minMax, double v) {
		minMax[0] = Double.isNaN(minMax[0]) ? v : Math.min(minMax[0], v);
		minMax[1] = Double.isNaN(minMax[1]) ? v : Math.max(minMax[1], v);
	}

	/** The caller's own charter (chatPrice) and carpool (poorPrice) prices for the route, per day. */
	private Reply setPrice(Request req) {
		Store.User u = req.user();
		Store.Route r = req.store.route(req.longParam("routeid"));
		double charter = req.money("chatPrice");
		double carpool = req.money("poorPrice");
		if (r == null) {
			return Reply.fail(0, "线路不存在");
		}
		if (Double.isNaN(charter) || Double.isNaN(carpool) || charter < 0.01 || carpool < 0.01) {
			return Reply.fail(0, "请输入正确的报价");
		}
		Store.RoutePrice p = null;
		for (Store.RoutePrice other : req.store.routePrices) {
			if (other.userid == u.uid && other.routeid == r.routeid) {
				p = other;
			}
		}
		if (p == null) {
			p = new Store.RoutePrice();
			p.userid = u.uid;
			p.routeid = r.routeid;
			req.store.routePrices.add(p);
		}
		p.charteredper = price(charter);
		p.carpoolper = price(carpool);
		p.quotedtime = System.currentTimeMillis();
		return Reply.ok("报价成功", null);
	}

	/** Age in years from an 18-digit licence (ID) number, "" when it has no birth year. */
	static String age(String licno) {
		try {
			int year = Integer.parseInt(licno.substring(6, 10));
			return String.valueOf(java.time.Year.now().getValue() - year);
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * data {list, count}: the approved drivers of carTypeid who priced routeid, with the guest's
	 * price (the driver's plus 20%) and their reviews; priority "1" sorts by the good-review ratio
	 * (typeReview), otherwise by the charter price (typePrice); "ASC" low to high, else high to low.
	 */
	private Reply targetList(Request req) {
		List<Map<String, Object>> list = new ArrayList<>();
		Map<Store.Driver, Store.RoutePrice> priced = pricedDrivers(req.store, req.longParam("routeid"), req.longParam("carTypeid"));
		for (Map.Entry<Store.Driver, Store.RoutePrice> e : priced.entrySet()) {
			Store.Driver d = e.getKey();
			Store.User u = req.store.user(d.userid);
			int good = ReviewApi.count(req.store, d.userid, "1", "1");
			int bad = ReviewApi.count(req.store, d.userid, "1", "2");
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("userid", d.userid);
			row.put("usernick", u.usernick == null ? d.drivername : u.usernick);
			row.put("userpic", u.userpic);
			row.put("driverage", age(d.driverlicno));
			row.put("driverlicno", d.driverlicno);
			row.put("drviercarbrand", d.drviercarbrand);
			row.put("cartypeid", d.cartypeid);
			row.put("routeid", e.getValue().routeid);
			row.put("charteredper", price(Double.parseDouble(e.getValue().charteredper) * GUEST_RATE));
			row.put("carpoolper", price(Double.parseDouble(e.getValue().carpoolper) * GUEST_RATE));
			row.put("drviergoodreview", String.valueOf(good));
			row.put("drvierbadreview", String.valueOf(bad));
			row.put("goodreviewratio", good + bad == 0 ? "0" : price(100.0 * good / (good + bad)));
			row.put("drivervalidatestatus", 2);
			row.put("driverstatusinfo", d.driverstatusinfo);
			row.put("driverisdel", 0);
			row.put("driverdutystatus", 1);
			list.add(row);
		}
		String key = req.param("priority").equals("1") ? "goodreviewratio" : "charteredper";
		Comparator<Map<String, Object>> order = Comparator.comparingDouble(row -> Double.parseDouble((String) row.get(key)));
		if (key.equals("goodreviewratio")) {
			order = order.thenComparingDouble(row -> Double.parseDouble((String) row.get("drviergoodreview")));
		}
		boolean ascending = req.param(key.equals("charteredper") ? "typePrice" : "typeReview").equals("ASC");
		list.sort(ascending ? order : order.reversed());
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", req.page(list));
		data.put("count", list.size());
		return Reply.ok(data);
	}

	/** data.list [{areaid, areaname}]: the caller's service cities; data is an object on a refusal too. */
	private Reply startCity(Request req) {
		Store.Driver d = req.store.driver(req.user().uid);
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", list);
		if (d == null) {
			return Reply.fail(0, "您还未申请车主认证", data);
		}
		for (String id : d.cityids) {
			Map<String, Object> city = new LinkedHashMap<>();
			city.put("areaid", id);
			city.put("areaname", req.store.areaName(id));
			list.add(city);
		}
		return Reply.ok(data);
	}
}
