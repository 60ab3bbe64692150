// Stand-in for the app's server: a guest's orders (publish, lists, details, cancel and refunds, custom-trip payments).
package com.renlavex.lvxingyongche.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * order/ pub, personalOrder, getUcOrderList, getOrderById, beforeCancel, cancel, getOrderson,
 * driverInfo, companyInfo; aborderinfo/ pub, getabOrderList, aborderDetail, getAborderDetail,
 * beforeCancel, cancel, isdeposit, getDealMoney; ucdriverorder/isorder; wxpay/prepay; alipay/sign.
 */
public class OrderApi implements Api {

	static final long DAY = 24L * 3600 * 1000;

	/** The cancel rules (see cancelRule) with the statuses the domestic and the abroad callers handle. */
	private static final int[] DOMESTIC = {1, 301, 302, 306};
	private static final int[] ABROAD = {1, 241, 242, 211};
	private static final String[] CANCEL_TEXT = {"取消后将全额退还您,确定要取消吗?",
			"司机已接单，取消将扣除已付金额的20%作为司机补偿，确定要取消吗?", "距离出发已不足7天，订单不可取消",
			"订单当前状态不能取消"};

	@Override
	public void register(BackendServer server) {
		server.on("order/pub.json", this::pub);
		server.on("aborderinfo/pub.json", this::abroadPub);
		server.on("order/personalOrder.json", this::personalOrder);
		server.on("order/getUcOrderList.json", req -> guestOrders(req, 0));
		server.on("aborderinfo/getabOrderList.json", req -> guestOrders(req, 1));
		server.on("order/getOrderById.json", req -> Reply.ok(order(req)));
		server.on("aborderinfo/aborderDetail.json", req -> Reply.ok(order(req)));
		server.on("aborderinfo/getAborderDetail.json", req -> Reply.ok(order(req)));
		server.on("order/beforeCancel.json", req -> beforeCancel(req, DOMESTIC));
		server.on("aborderinfo/beforeCancel.json", req -> beforeCancel(req, ABROAD));
		server.on("order/cancel.json", req -> cancel(req, DOMESTIC));
		server.on("aborderinfo/cancel.json", req -> cancel(req, ABROAD));
		server.on("aborderinfo/isdeposit.json", this::isDeposit);
		server.on("aborderinfo/getDealMoney.json", this::dealMoney);
		server.on("order/getOrderson.json", this::childOrder);
		server.on("order/driverInfo.json", this::driverInfo);
		server.on("order/companyInfo.json", this::companyInfo);
		server.on("ucdriverorder/isorder.json", this::isOrder);
		server.on("wxpay/prepay.json", this::wechatPrepay);
		server.on("alipay/sign.json", this::alipaySign);
	}

	// ---- Helpers the other order modules share ----

	/** A record as a JSON object (all its keys, nulls kept), to add keys to. */
	static JsonObject tree(Object record) {
		return Reply.GSON.toJsonTree(record).getAsJsonObject();
	}

	/** The id in orderId (or orderid, as the grab calls send it); -1 when missing. */
	static long id(Request req) {
		try {
			return Long.parseLong(req.param("orderId", "orderid"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The order named by the request, or the refusal. */
	static Store.Order order(Request req) {
		Store.Order o = req.store.orders.get(id(req));
		if (o == null) {
			throw Reply.fail(0, "订单不存在");
		}
		return o;
	}

	/** The order, when the caller is the guest who published it. */
	static Store.Order ownOrder(Request req) {
		Store.User u = req.user();
		Store.Order o = order(req);
		if (o.userid != u.uid) {
			throw Reply.fail(0, "订单不存在");
		}
		return o;
	}

	/** A list filter: "" or "-2" takes all, else the value must equal it. */
	static boolean matches(String filter, int value) {
		return filter.isEmpty() || filter.equals("-2") || filter.equals(String.valueOf(value));
	}

	/** How many orders the user cancelled since midnight (a third is refused: 330). */
	static int cancelsToday(Store.User u) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int n = 0;
		for (long t : u.canceltimes) {
			n += t >= c.getTimeInMillis() ? 1 : 0;
		}
		return n;
	}

	/** A time sent as ms, or as text beginning "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; 0 when neither. */
	static long time(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			// text
		}
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(pattern).parse(s).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		return 0;
	}

	private static Map<String, Object> orderid(Store.Order o) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("orderid", o.orderid);
		return data;
	}

	// ---- Publishing ----

	/**
	 * A charter (ordertype 1) or carpool (2) order on a route: unpaid (0) until its deposit
	 * (orderprice) is paid. traveltime/endtime come as "yyyy-MM-dd 23:00:00,000". With
	 * designatedDid only that driver sees it in the grab hall.
	 */
	private Reply pub(Request req) {
		Store.User u = req.user();
		int type = req.intParam("ordertype", 0);
		Store.Route route = req.store.route(req.longParam("routeid"));
		Store.CarType car = req.store.carType(req.longParam("cartypeid"));
		double deposit = req.money("orderprice");
		double total = req.money("rentalcost");
		double tip = req.money("tipping");
		long travel = time(req.param("traveltime"));
		long driver = Math.max(0, req.longParam("designatedDid"));
		if ((type != 1 && type != 2) || route == null) {
			return Reply.fail(0, "线路或订单类型有误");
		}
		if (car == null) {
			return Reply.fail(0, "请选择车辆");
		}
		if (travel == 0) {
			return Reply.fail(0, "请选择出行日期");
		}
		if (type == 2 && req.intParam("orderpeoplenum", 0) < 1) {
			return Reply.fail(0, "请选择出行人数");
		}
		if (Double.isNaN(deposit) || deposit < 0.01 || Double.isNaN(total) || total < deposit) {
			return Reply.fail(0, "订单金额有误");
		}
		if (driver != 0 && req.store.approvedDriver(driver) == null) {
			return Reply.fail(0, "所选司机不存在");
		}
		Store.Order o = new Store.Order();
		o.userid = u.uid;
		o.ordertype = type;
		o.routeid = route.routeid;
		o.routetitle = route.routetitle;
		o.routeisrefund = route.routeisrefund;
		o.ordername = req.param("ordername").isEmpty() ? route.routetitle : req.param("ordername");
		o.cartypeid = car.cartypeid;
		o.cartypename = car.cartypename;
		o.areaid = req.param("areaid").isEmpty() ? route.routestartcity : req.param("areaid");
		o.orderisforeign = req.param("orderisforeign").equals("1") ? 1 : 0;
		o.orderpeoplenum = type == 2 ? req.intParam("orderpeoplenum", 0) : 0;
		o.orderprice = Store.round2(deposit);
		o.rentalcost = Store.round2(total);
		o.ordertipping = Double.isNaN(tip) || tip < 0 ? 0 : Store.round2(tip);
		o.ordertraveltime = travel;
		o.tripday = route.routeduration;
		long end = time(req.param("endtime"));
		o.orderenddate = end > 0 ? end : travel + (route.routeduration - 1) * DAY;
		o.designateddid = driver;
		req.store.addOrder(o);
		req.store.notice(u.uid, "1", "订单通知", "您的订单“" + o.ordername + "”已提交，请尽快支付定金。", o.orderid);
		return Reply.ok("发布成功", orderid(o));
	}

	/** An abroad route's order (ordertype 1, orderisforeign 1): its deposit is the route's routeabearnest. */
	private Reply abroadPub(Request req) {
		Store.User u = req.user();
		Store.Route route = req.store.route(req.longParam("routeid"));
		long arrive = time(req.param("flightarrivedate"));
		int people = req.intParam("orderpeoplenum", 0);
		if (route == null || route.routeisabroad != 1) {
			return Reply.fail(0, "线路不存在");
		}
		if (arrive == 0) {
			return Reply.fail(0, "请选择到达日期");
		}
		if (people < 1) {
			return Reply.fail(0, "请输入人数");
		}
		if (!req.param("orderprice").isEmpty() && Math.abs(req.money("orderprice") - route.routeabearnest) > 0.005) {
			return Reply.fail(0, "订金金额有误");
		}
		Store.Order o = new Store.Order();
		o.userid = u.uid;
		o.ordertype = 1;
		o.orderisforeign = 1;
		o.routeid = route.routeid;
		o.routetitle = route.routetitle;
		o.routeisrefund = route.routeisrefund;
		o.ordername = req.param("ordername").isEmpty() ? route.routetitle : req.param("ordername");
		Store.CarType car = route.routecartype.isEmpty() ? null : req.store.carType(route.routecartype.get(0).cartypeid);
		o.cartypeid = car == null ? 0 : car.cartypeid;
		o.cartypename = car == null ? null : car.cartypename;
		o.areaid = route.routestartcity;
		o.orderpeoplenum = people;
		o.orderprice = route.routeabearnest;
		o.rentalcost = route.routeabearnest;
		o.flightarrivedate = arrive;
		o.flightnumber = req.param("flightnumber");
		o.mailaddress = req.param("mailaddress");
		o.ordertraveltime = arrive;
		o.tripday = route.routeduration;
		o.orderenddate = arrive + route.routeduration * DAY;
		req.store.addOrder(o);
		req.store.notice(u.uid, "1", "订单通知", "您的国外订单“" + o.ordername + "”已提交，请尽快支付订金。", o.orderid);
		return Reply.ok("发布成功", orderid(o));
	}

	/**
	 * A custom trip (ordertype 3): status 0 while it waits for a driver. tripdetail lists the days,
	 * "0-startAreaId-endAreaId,1-..." at home or "0-areaId,1-..." abroad (isforeign "1"); tripday is
	 * kept as sent (the order's day count).
	 */
	private Reply personalOrder(Request req) {
		Store.User u = req.user();
		Store.CarType car = req.store.carType(req.longParam("cartype"));
		long travel = time(req.param("traveltime"));
		int people = req.intParam("peoplenum", 0);
		boolean foreign = req.param("isforeign").equals("1");
		if (car == null) {
			return Reply.fail(0, "请选择车型");
		}
		if (travel == 0) {
			return Reply.fail(0, "请选择出行日期");
		}
		if (people < 1) {
			return Reply.fail(0, "请输入出行人数");
		}
		List<Store.OrderCity> days = new ArrayList<>();
		for (String day : req.param("tripdetail").split(",")) {
			String[] part = day.trim().split("-");
			Store.OrderCity city = new Store.OrderCity();
			try {
				city.numday = Integer.parseInt(part[0]) + 1;
				city.startareaid = part[1];
				city.endareaid = foreign ? part[1] : part[2];
			} catch (RuntimeException e) {
				return Reply.fail(0, "请添加行程");
			}
			city.numdate = travel + (city.numday - 1) * DAY;
			city.startcity = req.store.areaName(city.startareaid);
			city.endcity = req.store.areaName(city.endareaid);
			if (city.startcity == null || city.endcity == null) {
				return Reply.fail(0, "请添加行程");
			}
			days.add(city);
		}
		Store.Order o = new Store.Order();
		o.userid = u.uid;
		o.ordertype = 3;
		o.orderisforeign = foreign ? 1 : 0;
		o.ordername = req.param("ordername").isEmpty() ? days.get(0).startcity + days.size() + "日游" : req.param("ordername");
		o.englishname = foreign ? o.ordername : null;
		o.ordernote = req.param("ordernote");
		o.cartypeid = car.cartypeid;
		o.cartypename = car.cartypename;
		o.orderpeoplenum = people;
		o.areaid = req.param("startareaid").isEmpty() ? days.get(0).startareaid : req.param("startareaid");
		o.ordertraveltime = travel;
		o.tripday = req.intParam("tripday", days.size());
		o.orderenddate = travel + days.size() * DAY;
		o.ordercity = days;
		req.store.addOrder(o);
		req.store.notice(u.uid, "1", "订单通知", "您的定制行程“" + o.ordername + "”已发布，正在等待司机接单。", o.orderid);
		return Reply.ok("发布成功", orderid(o));
	}

	// ---- Reading ----

	/** The status a guest's list shows: a custom trip waiting (0) as 待接单 (1), 退款中/已退款 (5, 6) as 已完成 (4). */
	private static int shownStatus(Store.Order o) {
		return o.ordertype == 3 && o.orderstatus == 0 ? 1 : o.orderstatus > 4 ? 4 : o.orderstatus;
	}

	/**
	 * The caller's domestic (0) or abroad (1) orders, newest first, by orderStatus and (at home; the
	 * screen hides that filter abroad) orderType, "-2" all; paged.
	 */
	private Reply guestOrders(Request req, int foreign) {
		Store.User u = req.user();
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : req.store.orders.values()) {
			if (o.userid == u.uid && o.orderisforeign == foreign && matches(foreign == 1 ? "" : req.param("orderType"), o.ordertype)
					&& matches(req.param("orderStatus"), shownStatus(o))) {
				list.add(0, o);
			}
		}
		return Reply.ok(req.page(list));
	}

	/** status 1 when a driver took the order (also once it was cancelled). */
	private Reply isOrder(Request req) {
		return order(req).driverid != 0 ? Reply.ok("已有司机接单", null) : Reply.fail(0, "暂无司机接单");
	}

	/** The driver who took the order (data null while none did). */
	private Reply driverInfo(Request req) {
		Store.Order o = order(req);
		Store.User u = req.store.user(o.driverid);
		if (u == null) {
			return Reply.ok("暂无司机接单", null);
		}
		Store.Driver d = req.store.driver(u.uid);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userid", u.uid);
		data.put("usernick", u.usernick == null ? d.drivername : u.usernick);
		data.put("drivername", d.drivername);
		data.put("usermobile", u.usermobile);
		data.put("userpic", u.userpic);
		data.put("haoping", ReviewApi.count(req.store, u.uid, "1", "1"));
		data.put("drviercarbrand", d.drviercarbrand);
		data.put("drivercarno", d.drivercarno);
		data.put("cartypename", d.cartypename);
		return Reply.ok(data);
	}

	/** Only drivers take orders here (orderwinnertype is never "2"), so no order has a company. */
	private Reply companyInfo(Request req) {
		order(req);
		return Reply.fail(0, "该订单未由公司接单");
	}

	// ---- Cancelling and refunds ----

	/**
	 * 0: nothing paid or nobody took it yet (full refund); 1: a driver took it more than 7 days
	 * before the trip (20% of what was paid goes to him); 2: a driver took it, the trip is 7 days
	 * or less away; 3: a custom trip a driver took, or cancelled / finished.
	 */
	private static int cancelRule(Store.Order o) {
		if (o.orderstatus == 0 || o.orderstatus == 1) {
			return 0;
		}
		if (o.orderstatus == 2 && o.ordertype != 3) {
			return o.ordertraveltime - System.currentTimeMillis() > 7 * DAY ? 1 : 2;
		}
		return 3;
	}

	/** The confirm text: status 1 full refund, else the code and message of the rule. */
	private Reply beforeCancel(Request req, int[] codes) {
		int rule = cancelRule(ownOrder(req));
		return rule == 0 ? Reply.ok(CANCEL_TEXT[0], null) : Reply.fail(codes[rule], CANCEL_TEXT[rule]);
	}

	/** Cancels (status 3) and refunds to the balance; a custom trip counts towards the 2 cancels a day. */
	private Reply cancel(Request req, int[] codes) {
		Store.User u = req.user();
		Store.Order o = ownOrder(req);
		int rule = cancelRule(o);
		if (rule >= 2) {
			return Reply.fail(codes[rule], CANCEL_TEXT[rule]);
		}
		if (o.ordertype == 3) {
			if (cancelsToday(u) >= 2) {
				return Reply.fail(330, "您今日取消次数已超过2次，不能再取消订单了");
			}
			u.canceltimes.add(System.currentTimeMillis());
		}
		double back = rule == 1 ? Store.round2(o.paid * 0.8) : o.paid;
		if (back > 0) {
			u.userbalance = Store.round2(u.userbalance + back);
			req.store.log(u.uid, 1, back, "退款-" + o.ordername, o, Store.orderAttr(o));
		}
		Store.User driver = req.store.user(o.driverid);
		if (driver != null && o.paid - back > 0) {
			driver.userbalance = Store.round2(driver.userbalance + o.paid - back);
			req.store.log(driver.uid, 1, o.paid - back, "取消补偿-" + o.ordername, o, Store.orderAttr(o));
		}
		o.orderstatus = 3;
		req.store.notice(u.uid, "1", "订单通知", "您的订单“" + o.ordername + "”已取消"
				+ (back > 0 ? "，" + String.format("%.2f", back) + "元已退回余额。" : "。"), o.orderid);
		if (driver != null) {
			req.store.notice(driver.uid, "2", "订单通知", "乘客已取消订单“" + o.ordername + "”。", o.orderid);
		}
		return Reply.ok("取消成功", null);
	}

	/** An abroad route order whose deposit can be asked back: finished, refundable route, paid. */
	private static boolean refundable(Store.Order o) {
		return o.orderisforeign == 1 && o.orderstatus == 4 && "1".equals(o.routeisrefund) && o.paid > 0;
	}

	/** status 1: no refund can be asked (done or not refundable); other: the app offers 申请退款. */
	private Reply isDeposit(Request req) {
		return refundable(ownOrder(req)) ? Reply.fail(0, "可申请退还订金") : Reply.ok("该订单不可退订金", null);
	}

	/** Asks for the deposit back: status 5 (退款中). */
	private Reply dealMoney(Request req) {
		Store.Order o = ownOrder(req);
		if (!refundable(o)) {
			return Reply.fail(0, "此订单不可退");
		}
		o.orderstatus = 5;
		req.store.notice(o.userid, "1", "订单通知", "您的订单“" + o.ordername + "”已申请退还订金，请等待处理。", o.orderid);
		return Reply.ok("退款申请已提交，请等待处理", null);
	}

	// ---- Paying ----

	/**
	 * The child order that pays what is still due on a custom trip (orderprice must be that
	 * amount); an unpaid one of the order is reused.
	 */
	private Reply childOrder(Request req) {
		Store.Order o = order(req);
		if (o.ordertype != 3 || o.orderstatus != 2 || o.orderwaitpay < 0.01) {
			return Reply.fail(0, "该订单没有待支付的金额");
		}
		if (Math.abs(req.money("orderprice") - o.orderwaitpay) > 0.005) {
			return Reply.fail(0, "支付金额与订单金额不符");
		}
		for (Store.ChildOrder c : req.store.childOrders.values()) {
			if (c.orderid == o.orderid && c.orderstatus == 0) {
				c.orderprice = o.orderwaitpay;
				return Reply.ok(c);
			}
		}
		return Reply.ok(req.store.addChild(o, o.orderwaitpay));
	}

	/**
	 * Checks a WeChat Pay or Alipay payment of orderid (an order or child order): money by the
	 * provider plus balancePay must be what is due. Nothing is paid here; the provider's notification
	 * does that, and then takes the balance share recorded here too. Returns the id.
	 */
	private static long prepay(Request req) {
		Store.User u = req.user();
		long id;
		try {
			id = Long.parseLong(req.param("orderid"));
		} catch (NumberFormatException e) {
			id = -1;
		}
		Store.Order o = req.store.orderOf(id);
		if (o == null || o.userid != u.uid) {
			throw Reply.fail(0, "订单不存在");
		}
		double due = req.store.amountDue(id);
		double balance = req.param("balancePay").isEmpty() ? 0 : req.money("balancePay");
		if (Double.isNaN(due)) {
			throw Reply.fail(0, "该订单已支付或不能支付");
		}
		if (Math.abs(req.money("money") + balance - due) > 0.005) {
			throw Reply.fail(0, "支付金额与订单金额不符");
		}
		if (balance > u.userbalance + 0.001) {
			throw Reply.fail(0, "余额不足");
		}
		req.store.balanceShares.put(id, balance);
		return id;
	}

	/** Alipay's order info for orderid (see prepay), signed here as the app's server does. */
	private Reply alipaySign(Request req) {
		long id = prepay(req);
		String info = "out_trade_no=\"" + id + "\"&subject=\"" + req.store.orderOf(id).ordername
				+ "\"&total_fee=\"" + req.param("money") + "\"";
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("orderInfo", info + "&sign=\"" + md5(info + "&key=stand-in") + "\"&sign_type=\"MD5\"");
		return Reply.ok(data);
	}

	/** WeChat Pay's prepay order for orderid (see prepay). */
	private Reply wechatPrepay(Request req) {
		long id = prepay(req);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("appid", "YOUR_WECHAT_APP_ID");
		data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		data.put("package", "Sign=WXPay");
		data.put("partnerid", "1900000109");
		data.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
		data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, Object> e : data.entrySet()) {
			signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		data.put("sign", md5(signed.append("key=stand-in").toString()));
		return Reply.ok(data);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
