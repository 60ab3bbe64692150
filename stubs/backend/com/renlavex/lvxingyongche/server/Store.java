// Stand-in for the app's server: its whole state, in memory, with the rules that move money and orders.
package com.renlavex.lvxingyongche.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the server keeps. Field names of the records are the JSON keys the app reads, so a
 * record can be put into a reply as it is (transient fields stay out). Reference data comes from
 * /backend-seed.json; picture paths in it ("/img/route1.png") are made absolute on this server.
 * Handlers run with the Store locked (BackendServer synchronizes on it).
 */
public class Store {

	// ---- Records (field names = JSON keys) ----

	public static class User {
		public long uid;
		public String usermobile, usernick, userpic;
		/** "1" push on, "2" off */
		public String userispush = "1";
		public double userbalance;
		transient String userpass, paypwd, token;
		transient boolean imRegistered;
		/** When this user cancelled orders (the server refuses a third cancel in one day: 330). */
		transient List<Long> canceltimes = new ArrayList<>();
	}

	/** A driver's certification: "0" pending, "1" rejected (driverstatusinfo = reason), "2" approved. */
	public static class Driver {
		public long userid, cartypeid, driverapplytime, drivervalidatetime;
		public String drivervalidatestatus = "0";
		public String driverstatusinfo, drivername, driverlicno, drviercarbrand, drivercarno, cartypename;
		public String driverlicpic, drivinglicpic;
		public List<String> carpics = new ArrayList<>();
		/** areaIds of the cities served */
		public List<String> cityids = new ArrayList<>();
	}

	/**
	 * An order. ordertype 1 包车 / 2 拼车 / 3 定制; orderstatus 0 unpaid → 1 waiting for a driver →
	 * 2 grabbed → 3 cancelled / 4 finished (foreign orders also 5 refunding, 6 refunded).
	 * For 1/2 orderprice is the deposit paid online and rentalcost the total; for 3 orderprice is
	 * what was paid so far and orderwaitpay what is still to pay (set by the driver's amount).
	 * designateddid: the driver the guest chose (0 none); driverid: the one who grabbed it (0 none);
	 * orderwinnertype null, "1" a driver, "2" a company. Times are ms.
	 */
	public static class Order {
		public long orderid, userid, routeid, cartypeid, designateddid, driverid;
		public String ordernum, ordername, routetitle, cartypename, drviercarbrand, areaid, ordernote;
		public int ordertype, orderstatus, orderpeoplenum, orderisforeign, tripday;
		public double orderprice, rentalcost, ordertipping, orderwaitpay;
		public long ordercreatetime, ordertraveltime, orderenddate, rushtime, flightarrivedate;
		public String orderwinnertype;
		public int passengerisreview, driverisreview;
		public String englishname, flightnumber, mailaddress, routeisrefund;
		public List<OrderCity> ordercity = new ArrayList<>();
		/** money paid online for this order (deposit, or the sum of paid child orders) */
		transient double paid;
		/** "balance", "wechat" or "alipay" once paid */
		transient String paidby;
	}

	/** One day of a custom trip. */
	public static class OrderCity {
		public int numday;
		public long numdate;
		public String startcity, endcity, startareaid, endareaid;
	}

	/** A payment of part of a custom trip (orderattribute 6). orderstatus 0 unpaid / 1 paid. */
	public static class ChildOrder {
		public long ordersonid, orderid, ordercreatetime;
		public String ordernum;
		public int orderattribute = 6;
		public int orderstatus, isforeign;
		public double orderprice;
		transient String paidby;
	}

	/**
	 * A row of mbDetailed/accessList: listtype 1 income / 2 spending; ordertype "0" none,
	 * "1" domestic, "2" foreign, "6" custom; type = the route's charterFlag ("1" 包车, "0" 拼车).
	 */
	public static class MoneyRow {
		transient long uid;
		public long detailedid, changetime, routeid, orderid;
		public int listtype;
		public double changemoney;
		public String routetitle, cartypename;
		public String ordertype = "0";
		public String type = "1";
	}

	/** usercardtype "0" bank card, "1" Alipay account */
	public static class Card {
		transient long uid;
		public long cardid;
		public String cardno, cardusername, cardusermobile, bankname, branchname, usercardtype;
	}

	/** A notice of sysMsg/getMsgList; role "1" guest / "2" driver; userid 0 = everybody; msgtype is the label shown. */
	public static class Notice {
		transient String role;
		public long msgid, msgtime, userid;
		public String msgtype, msgcontent, postid;
		public String areaid = "0";
	}

	/** isrewiewedrole "1" a driver was reviewed, "2" a guest; rewiewtype "1" good, "2" bad; userid wrote it. */
	public static class Review {
		public long reviewid, orderid, userid, isrewiewedid, rewiewtime;
		public String isrewiewedrole, rewiewtype, rewiewtitle, rewiewcontent;
	}

	public static class Area {
		public String areaId, areaName;
		public List<Area> children;
	}

	/** iscustom 1: offered for custom trips. */
	public static class CarType {
		public long cartypeid;
		public String cartypename, cartypedesc, cartypepic, cartypemarkinfo, catsubtypeinclude, cartypebrand;
		public int cartypeisdel, cartypeloadlimit, capacity, iscustom;
	}

	/** routeabearnest: the price of an abroad route; routestartcity: the areaId of the start city. */
	public static class Route {
		public long routeid;
		public String routetitle, routestartcity, routedesc, routeisrefund;
		public int routeisabroad, routeduration;
		public double routeabearnest;
		public List<RoutePic> pics = new ArrayList<>();
		public List<RouteCar> routecartype = new ArrayList<>();
	}

	public static class RoutePic {
		public String routepicurl;
	}

	/** The prices of one car type on a route (per day; per person for 拼车), as strings (the app parses them). */
	public static class RouteCar {
		public long cartypeid;
		public String charteredper, charteredprepay, carpoolper, carpoolprepay;
	}

	/** A driver's own price for a route (quoted/setPrice). */
	public static class RoutePrice {
		public long userid, routeid, quotedtime;
		public String charteredper, carpoolper;
	}

	/** adtype 0 carousel; adshowtype "0" URL, "1" activity id, "2"/"3" route id (in adcontents). */
	public static class Ad {
		public long adid;
		public int adtype, adclicknum;
		public String adtitle, adpicture, adshowtype, adcontents;
		public String areaid = "0";
	}

	/** An activity (兴趣活动) and who joined it. */
	public static class Hobby {
		public long hobbyid, hobbytime, hobbyendtime, userid;
		public int hobbytype, hobbyjionnum, hobbymaxnum;
		public String hobbytitle, hobbycontent, hobbypic, areaid;
		public List<String> pics = new ArrayList<>();
		transient Set<Long> joined = new HashSet<>();
	}

	/** parentcommentid null for a top-level comment */
	public static class Comment {
		public long commentid, hobbyid, commenttime, userid;
		public String parentcommentid, commentcontent;
	}

	/** type "1" a guest complains about a driver, "2" a driver about a guest (targetid). */
	public static class Complaint {
		public long complaintid, userid, complainttime;
		public String orderid, type, targetid, complaintcontent;
	}

	public static class Upload {
		public final String contentType;
		public final byte[] bytes;

		Upload(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** A help text: sysText/getText by temp, and the page help/<page>.htm. */
	public static class Help {
		public String temp, page, title, text;
	}

	// ---- State ----

	public final String baseUrl;
	private long lastId = 1000;
	private final Random random = new Random();

	public final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, Long> tokens = new HashMap<>();
	final Set<String> replacedTokens = new HashSet<>();
	/** userOpenType + "|" + userOpenId → uid */
	final Map<String, Long> openAccounts = new HashMap<>();
	/** phone → the last code sent */
	final Map<String, String> smsCodes = new HashMap<>();
	public final Map<Long, Driver> drivers = new LinkedHashMap<>();
	public final Map<Long, Order> orders = new LinkedHashMap<>();
	public final Map<Long, ChildOrder> childOrders = new LinkedHashMap<>();
	public final List<MoneyRow> moneyRows = new ArrayList<>();
	public final Map<Long, Card> cards = new LinkedHashMap<>();
	public final List<Notice> notices = new ArrayList<>();
	public final List<Review> reviews = new ArrayList<>();
	public final List<RoutePrice> routePrices = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Complaint> complaints = new ArrayList<>();
	public final Map<String, Upload> uploads = new HashMap<>();
	/** order or child order id → the balance share of its WeChat or Alipay payment (wxpay/prepay, alipay/sign balancePay) */
	public final Map<Long, Double> balanceShares = new HashMap<>();

	// seed (reference data)
	public List<Area> areas;
	public List<Area> abroadAreas;
	public List<CarType> carTypes;
	public List<Route> routes;
	public List<Ad> ads;
	public final Map<Long, Hobby> hobbies = new LinkedHashMap<>();
	public List<String> keywords;
	public List<Help> helps;
	/** BIN prefix → bank name */
	public Map<String, String> banks;

	private static class Seed {
		List<Area> areas;
		List<Area> abroadAreas;
		List<CarType> carTypes;
		List<Route> routes;
		List<Ad> ads;
		List<Hobby> hobbies;
		List<String> keywords;
		List<Help> helps;
		Map<String, String> banks;
	}

	Store(String baseUrl) {
		this.baseUrl = baseUrl;
		Seed seed;
		try (InputStream in = Store.class.getResourceAsStream("/backend-seed.json")) {
			if (in == null) {
				throw new IllegalStateException("backend-seed.json is not on the class path (stubs/data)");
			}
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			seed = Reply.GSON.fromJson(reader, Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		areas = seed.areas;
		abroadAreas = seed.abroadAreas;
		carTypes = seed.carTypes;
		routes = seed.routes;
		ads = seed.ads;
		keywords = seed.keywords;
		helps = seed.helps;
		banks = seed.banks;
		for (Area province : concat(areas, abroadAreas)) {
			for (Area city : province.children) {
				city.children = new ArrayList<>();
			}
		}
		for (CarType t : carTypes) {
			t.cartypepic = url(t.cartypepic);
		}
		for (Route r : routes) {
			for (RoutePic p : r.pics) {
				p.routepicurl = url(p.routepicurl);
			}
		}
		for (Ad ad : ads) {
			ad.adpicture = url(ad.adpicture);
			if ("0".equals(ad.adshowtype)) {
				ad.adcontents = url(ad.adcontents);
			}
		}
		long now = System.currentTimeMillis();
		for (Hobby h : seed.hobbies) {
			h.hobbypic = url(h.hobbypic);
			h.hobbycontent = h.hobbycontent.replace("src=\"/", "src=\"" + baseUrl + "/");
			h.pics.replaceAll(this::url);
			h.hobbytime = now;
			h.hobbyendtime = now + 30L * 24 * 3600 * 1000;
			hobbies.put(h.hobbyid, h);
		}
	}

	/** A path on this server ("/img/x.png") made absolute; other values unchanged. */
	public String url(String path) {
		return path != null && path.startsWith("/") ? baseUrl + path : path;
	}

	/** A new id; one sequence for all records, so an id names one thing (an order or a child order). */
	public long nextId() {
		return ++lastId;
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	// ---- Users, tokens, SMS codes ----

	public synchronized User user(long uid) {
		return users.get(uid);
	}

	public synchronized User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (u.usermobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A new user; balance 0, push on. */
	public User register(String mobile, String password) {
		User u = new User();
		u.uid = nextId();
		u.usermobile = mobile;
		u.userpass = password;
		users.put(u.uid, u);
		return u;
	}

	/** Issues a new token for the user; the previous one stops working (status 99). */
	public String login(User u) {
		if (u.token != null) {
			tokens.remove(u.token);
			replacedTokens.add(u.token);
		}
		u.token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(u.token, u.uid);
		return u.token;
	}

	public User userByToken(String token) {
		Long uid = tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	public boolean isReplacedToken(String token) {
		return replacedTokens.contains(token);
	}

	/** Makes and keeps a 4-digit code for the phone (the SMS service). */
	public String sendCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		return code;
	}

	/** True when the code is the last one sent to the phone; it is then used up. */
	public boolean useCode(String phone, String code) {
		if (code == null || code.isEmpty() || !code.equalsIgnoreCase(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	// ---- Money ----

	/** Writes a row of the user's money log. */
	public MoneyRow log(long uid, int listtype, double amount, String title, Order order, String ordertype) {
		MoneyRow row = new MoneyRow();
		row.detailedid = nextId();
		row.uid = uid;
		row.listtype = listtype;
		row.changemoney = round2(amount);
		row.changetime = System.currentTimeMillis();
		row.routetitle = title;
		row.ordertype = ordertype;
		if (order != null) {
			row.cartypename = order.cartypename;
			row.routeid = order.routeid;
			row.type = order.ordertype == 2 ? "0" : "1";
			row.orderid = order.orderid;
		}
		moneyRows.add(row);
		return row;
	}

	/** Back-office top-up: credits the user's balance and logs it as income (tests call it). */
	public synchronized void credit(long uid, double amount) {
		User u = users.get(uid);
		u.userbalance = round2(u.userbalance + amount);
		log(uid, 1, amount, "充值", null, "0");
	}

	/** The money-log kind of an order: "1" domestic, "2" foreign, "6" custom trip. */
	static String orderAttr(Order o) {
		return o.ordertype == 3 ? "6" : o.orderisforeign == 1 ? "2" : "1";
	}

	/** The order, or the parent order of a child order, with this id; null when neither exists. */
	public Order orderOf(long id) {
		if (orders.containsKey(id)) {
			return orders.get(id);
		}
		ChildOrder child = childOrders.get(id);
		return child == null ? null : orders.get(child.orderid);
	}

	/** What paying the order (its deposit) or child order costs; NaN when it can't be paid now. */
	public double amountDue(long id) {
		Order o = orders.get(id);
		if (o != null) {
			return o.ordertype != 3 && o.orderstatus == 0 ? o.orderprice : Double.NaN;
		}
		ChildOrder c = childOrders.get(id);
		return c != null && c.orderstatus == 0 ? c.orderprice : Double.NaN;
	}

	/**
	 * Pays the order (ordertype 1/2: status 0 → 1) or the child order (its parent's orderwaitpay
	 * drops) by "balance" (deducted here), "wechat" or "alipay" (with the balance share its prepay or
	 * sign named, deducted here); logs the spending and a notice.
	 * Returns null, or why it can't be paid.
	 */
	public String pay(long id, String via) {
		Order o = orderOf(id);
		double due = amountDue(id);
		if (o == null) {
			return "订单不存在";
		}
		if (Double.isNaN(due)) {
			return "该订单已支付或不能支付";
		}
		User payer = users.get(o.userid);
		double fromBalance = via.equals("balance") ? due : balanceShares.getOrDefault(id, 0.0);
		if (payer.userbalance + 0.001 < fromBalance) {
			return "余额不足";
		}
		payer.userbalance = round2(payer.userbalance - fromBalance);
		balanceShares.remove(id);
		ChildOrder c = childOrders.get(id);
		if (c == null) {
			o.orderstatus = 1;
			o.paid = due;
			o.paidby = via;
			notice(o.userid, "1", "订单通知", "您的订单“" + o.ordername + "”已支付成功，正在等待司机接单。", o.orderid);
			if (o.designateddid != 0) {
				notice(o.designateddid, "2", "订单通知", "乘客指定您接单“" + o.ordername + "”，请尽快抢单。", o.orderid);
			}
		} else {
			c.orderstatus = 1;
			c.paidby = via;
			o.paid = round2(o.paid + due);
			o.orderprice = round2(o.orderprice + due);
			o.orderwaitpay = round2(Math.max(0, o.orderwaitpay - due));
			notice(o.userid, "1", "订单通知", "您已为定制订单“" + o.ordername + "”支付" + String.format("%.2f", due) + "元。", o.orderid);
		}
		log(o.userid, 2, due, o.ordername, o, orderAttr(o));
		return null;
	}

	/** WeChat Pay / Alipay reported the payment (BackendServer.wechatPaid/alipayPaid). */
	void providerPaid(long id, String via) {
		String refused = pay(id, via);
		if (refused != null) {
			throw new IllegalStateException(refused + ": " + id);
		}
	}

	/** True when WeChat Pay or Alipay really paid the order or child order. */
	public boolean paidByProvider(long id) {
		String by = orders.containsKey(id) ? orders.get(id).paidby
				: childOrders.containsKey(id) ? childOrders.get(id).paidby : null;
		return "wechat".equals(by) || "alipay".equals(by);
	}

	// ---- Orders ----

	/** Stores a new order: gives it its id, number and creation time. */
	public Order addOrder(Order o) {
		o.orderid = nextId();
		o.ordercreatetime = System.currentTimeMillis();
		o.ordernum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.ordercreatetime)) + o.orderid;
		orders.put(o.orderid, o);
		return o;
	}

	/** A child order to pay part of a custom trip. */
	public ChildOrder addChild(Order parent, double amount) {
		ChildOrder c = new ChildOrder();
		c.ordersonid = nextId();
		c.orderid = parent.orderid;
		c.ordercreatetime = System.currentTimeMillis();
		c.ordernum = parent.ordernum + "-" + c.ordersonid;
		c.orderprice = round2(amount);
		c.isforeign = parent.orderisforeign;
		childOrders.put(c.ordersonid, c);
		return c;
	}

	/**
	 * Finishes a grabbed order (status 2 → 4): the driver who grabbed it earns what the guest paid
	 * online, logged as income. False when the order is not grabbed.
	 */
	public boolean finishOrder(long orderid) {
		Order o = orders.get(orderid);
		if (o == null || o.orderstatus != 2 || users.get(o.driverid) == null) {
			return false;
		}
		o.orderstatus = 4;
		User driver = users.get(o.driverid);
		driver.userbalance = round2(driver.userbalance + o.paid);
		log(driver.uid, 1, o.paid, o.ordername, o, orderAttr(o));
		notice(o.userid, "1", "订单通知", "您的订单“" + o.ordername + "”已完成，欢迎评价。", o.orderid);
		notice(driver.uid, "2", "订单通知", "订单“" + o.ordername + "”已完成，收入" + String.format("%.2f", o.paid) + "元已存入账户。", o.orderid);
		return true;
	}

	// ---- Notices, drivers, reference data ----

	public Notice notice(long uid, String role, String msgtype, String content, long postid) {
		Notice n = new Notice();
		n.msgid = nextId();
		n.userid = uid;
		n.role = role;
		n.msgtype = msgtype;
		n.msgcontent = content;
		n.msgtime = System.currentTimeMillis();
		n.postid = String.valueOf(postid);
		notices.add(n);
		return n;
	}

	public Driver driver(long uid) {
		return drivers.get(uid);
	}

	/** The approved driver, or null. */
	public Driver approvedDriver(long uid) {
		Driver d = drivers.get(uid);
		return d != null && "2".equals(d.drivervalidatestatus) ? d : null;
	}

	void approveDriver(long uid) {
		Driver d = drivers.get(uid);
		if (d == null) {
			throw new IllegalStateException("no certification from user " + uid);
		}
		d.drivervalidatestatus = "2";
		d.driverstatusinfo = "审核通过";
		d.drivervalidatetime = System.currentTimeMillis();
		notice(uid, "2", "认证通知", "您的车主认证已通过审核。", uid);
	}

	void rejectDriver(long uid, String reason) {
		Driver d = drivers.get(uid);
		if (d == null) {
			throw new IllegalStateException("no certification from user " + uid);
		}
		d.drivervalidatestatus = "1";
		d.driverstatusinfo = reason;
		notice(uid, "2", "认证通知", "您的车主认证未通过：" + reason, uid);
	}

	public CarType carType(long id) {
		for (CarType t : carTypes) {
			if (t.cartypeid == id) {
				return t;
			}
		}
		return null;
	}

	public Route route(long id) {
		for (Route r : routes) {
			if (r.routeid == id) {
				return r;
			}
		}
		return null;
	}

	/** The name of a city (domestic or abroad) by areaId, or null. */
	public String areaName(String areaId) {
		for (Area province : concat(areas, abroadAreas)) {
			for (Area city : province.children) {
				if (city.areaId.equals(areaId)) {
					return city.areaName;
				}
			}
		}
		return null;
	}

	private static <T> List<T> concat(List<T> a, List<T> b) {
		List<T> all = new ArrayList<>(a);
		all.addAll(b);
		return all;
	}
}
