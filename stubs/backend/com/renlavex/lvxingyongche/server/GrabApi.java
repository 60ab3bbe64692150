// Stand-in for the app's server: the driver's side of orders (grab hall, grabbing, his orders, custom-trip amount, cancel, finish).
package com.renlavex.lvxingyongche.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * prepush/ getList, getPersonList, toRush; ucdriverorder/ getList, userOrderInfo, cancel;
 * order/ updprice, updateStatus.
 */
public class GrabApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("prepush/getList.json", this::openOrders);
		server.on("prepush/getPersonList.json", this::openCustomTrips);
		server.on("prepush/toRush.json", this::grab);
		server.on("ucdriverorder/getList.json", this::driverOrders);
		server.on("ucdriverorder/userOrderInfo.json", this::guestOfOrder);
		server.on("ucdriverorder/cancel.json", this::driverCancel);
		server.on("order/updprice.json", this::setAmount);
		server.on("order/updateStatus.json", this::finish);
	}

	/** Waiting for a driver: a paid charter/carpool order (1), a custom trip from its start (0); nobody took it. */
	static boolean open(Store.Order o) {
		return o.driverid == 0 && o.orderstatus == (o.ordertype == 3 ? 0 : 1);
	}

	/**
	 * The grab hall for orderType 1 charter / 2 carpool: open orders, newest first, those a guest
	 * offered to one driver (designateddid) only to him; paged.
	 */
	private Reply openOrders(Request req) {
		Store.User u = req.optUser();
		int type = req.intParam("orderType", 0);
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : req.store.orders.values()) {
			if (o.ordertype == type && open(o) && (o.designateddid == 0 || u != null && o.designateddid == u.uid)) {
				list.add(0, o);
			}
		}
		return Reply.ok(req.page(list));
	}

	/** Open custom trips, newest first; paged. */
	private Reply openCustomTrips(Request req) {
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : req.store.orders.values()) {
			if (o.ordertype == 3 && open(o)) {
				list.add(0, o);
			}
		}
		return Reply.ok(req.page(list));
	}

	/**
	 * An approved driver takes an open order (status 2, rushtime now). 601: another driver has it
	 * (or the guest offered it to another); 603: he has a taken order not yet finished.
	 */
	private Reply grab(Request req) {
		Store.User u = req.user();
		Store.Order o = req.store.orders.get(OrderApi.id(req));
		Store.Driver d = req.store.approvedDriver(u.uid);
		if (o == null) {
			return Reply.fail(0, "订单不存在");
		}
		if (d == null) {
			return Reply.fail(0, "您还不是认证车主，不能抢单");
		}
		if (o.driverid == u.uid) {
			return Reply.fail(0, "您已接过该订单");
		}
		if (o.driverid != 0 || o.designateddid != 0 && o.designateddid != u.uid) {
			return Reply.fail(601, "该订单已被其他司机抢走");
		}
		if (!open(o)) {
			return Reply.fail(0, o.orderstatus == 0 ? "该订单尚未支付" : "该订单已取消");
		}
		for (Store.Order other : req.store.orders.values()) {
			if (other.driverid == u.uid && other.orderstatus == 2) {
				return Reply.fail(603, "您已接的单尚未完成，暂不能接其他单");
			}
		}
		o.orderstatus = 2;
		o.driverid = u.uid;
		o.orderwinnertype = "1";
		o.rushtime = System.currentTimeMillis();
		o.drviercarbrand = d.drviercarbrand;
		req.store.notice(o.userid, "1", "订单通知", "您的订单“" + o.ordername + "”已被" + d.drivername.charAt(0) + "师傅接单。", o.orderid);
		req.store.notice(u.uid, "2", "订单通知", "您已成功接单“" + o.ordername + "”。", o.orderid);
		return Reply.ok("接单成功", null);
	}

	/** The orders the caller took: orderIsForeign, orderType and orderStatus ("-2" all); newest first; paged. */
	private Reply driverOrders(Request req) {
		Store.User u = req.user();
		List<JsonObject> list = new ArrayList<>();
		for (Store.Order o : req.store.orders.values()) {
			if (o.driverid == u.uid && OrderApi.matches(req.param("orderIsForeign"), o.orderisforeign)
					&& OrderApi.matches(req.param("orderType"), o.ordertype)
					&& OrderApi.matches(req.param("orderStatus"), o.orderstatus)) {
				JsonObject row = OrderApi.tree(o);
				row.addProperty("travelstarttime", o.ordertraveltime);
				list.add(0, row);
			}
		}
		return Reply.ok(req.page(list));
	}

	/** The guest of the order, with his good reviews. */
	private Reply guestOfOrder(Request req) {
		Store.User g = req.store.user(OrderApi.order(req).userid);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userid", g.uid);
		data.put("usermobile", g.usermobile);
		data.put("usernick", ReviewApi.nick(g));
		data.put("userpic", g.userpic);
		data.put("haoping", ReviewApi.count(req.store, g.uid, "2", "1"));
		return Reply.ok(data);
	}

	/** The driver gives back a custom trip he took while nothing is paid (status 3); 330 past two a day. */
	private Reply driverCancel(Request req) {
		Store.User u = req.user();
		Store.Order o = OrderApi.order(req);
		if (o.driverid != u.uid || o.ordertype != 3 || o.orderstatus != 2) {
			return Reply.fail(0, "该订单不能取消");
		}
		if (o.paid > 0) {
			return Reply.fail(0, "乘客已支付，不能取消");
		}
		if (OrderApi.cancelsToday(u) >= 2) {
			return Reply.fail(330, "您今日取消次数已超过2次，不能再取消订单了");
		}
		u.canceltimes.add(System.currentTimeMillis());
		o.orderstatus = 3;
		req.store.notice(o.userid, "1", "订单通知", "司机已取消您的定制订单“" + o.ordername + "”。", o.orderid);
		req.store.notice(u.uid, "2", "订单通知", "您已取消订单“" + o.ordername + "”。", o.orderid);
		return Reply.ok("取消成功", null);
	}

	/**
	 * The driver sets a taken custom trip's whole amount (orderprice); what the guest has not paid
	 * of it becomes orderwaitpay. The caller sends no token; one that is sent must be the driver's.
	 */
	private Reply setAmount(Request req) {
		Store.Order o = OrderApi.order(req);
		Store.User u = req.optUser();
		double amount = req.money("orderprice");
		if (u != null && u.uid != o.driverid) {
			return Reply.fail(0, "只有接单司机可以设置金额");
		}
		if (o.ordertype != 3 || o.orderstatus != 2) {
			return Reply.fail(0, "订单当前状态不能设置金额");
		}
		if (Double.isNaN(amount) || amount < 0.01) {
			return Reply.fail(0, "请输入正确的金额");
		}
		if (amount + 0.001 < o.paid) {
			return Reply.fail(0, "金额不能少于乘客已支付的金额");
		}
		o.rentalcost = Store.round2(amount);
		o.orderwaitpay = Store.round2(amount - o.paid);
		req.store.notice(o.userid, "1", "订单通知", "司机已为定制订单“" + o.ordername + "”设置金额" + String.format("%.2f", amount)
				+ "元，待支付" + String.format("%.2f", o.orderwaitpay) + "元。", o.orderid);
		return Reply.ok("设置成功", o);
	}

	/** The driver who took the order finishes it: status 4, he is credited what the guest paid online. */
	private Reply finish(Request req) {
		Store.User u = req.user();
		Store.Order o = OrderApi.order(req);
		if (o.driverid != u.uid) {
			return Reply.fail(0, "只有接单司机可以完成订单");
		}
		if (!req.store.finishOrder(o.orderid)) {
			return Reply.fail(0, "订单未处于已接单状态");
		}
		return Reply.ok("订单已完成", null);
	}
}
