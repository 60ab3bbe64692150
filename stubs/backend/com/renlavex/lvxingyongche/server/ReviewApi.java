// Stand-in for the app's server: reviews after an order, and the profiles of the other party (and one's own).
package com.renlavex.lvxingyongche.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * orderreview/ addreview, reviewList, userreviewList, dreviewList; driver/driverdetail;
 * ucdriverorder/userInfo; mbUser/updateUserInfo.
 */
public class ReviewApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("orderreview/addreview.json", this::addReview);
		server.on("orderreview/reviewList.json", req -> reviews(req, req.user().uid, req.param("isReviewedRole")));
		server.on("orderreview/userreviewList.json", req -> reviews(req, req.longParam("userId"), "2"));
		server.on("orderreview/dreviewList.json", req -> reviews(req, req.longParam("driverId"), "1"));
		server.on("driver/driverdetail.json", this::driverDetail);
		server.on("ucdriverorder/userInfo.json", this::guestInfo);
		server.on("mbUser/updateUserInfo.json", this::updateUser);
	}

	/** The name shown for a user: the nick, else the mobile number with its middle hidden. */
	static String nick(Store.User u) {
		return u.usernick != null ? u.usernick : u.usermobile.substring(0, 3) + "****" + u.usermobile.substring(7);
	}

	/** How many reviews of type ("1" good, "2" bad) the user got in the role ("1" driver, "2" guest). */
	static int count(Store store, long uid, String role, String type) {
		int n = 0;
		for (Store.Review r : store.reviews) {
			n += r.isrewiewedid == uid && r.isrewiewedrole.equals(role) && r.rewiewtype.equals(type) ? 1 : 0;
		}
		return n;
	}

	/**
	 * A review of a finished order by one party of it: the guest of the driver (isRewiewedRole "1",
	 * sets passengerisreview) or the driver of the guest ("2", sets driverisreview); once each.
	 */
	private Reply addReview(Request req) {
		Store.User u = req.user();
		Store.Order o = OrderApi.order(req);
		String role = req.param("isRewiewedRole");
		String type = req.param("reviewType");
		boolean ofDriver = role.equals("1");
		if (!ofDriver && !role.equals("2") || u.uid != (ofDriver ? o.userid : o.driverid)) {
			return Reply.fail(0, "您不能评价该订单");
		}
		if (o.orderstatus != 4) {
			return Reply.fail(0, "订单完成后才能评价");
		}
		if ((ofDriver ? o.passengerisreview : o.driverisreview) == 1) {
			return Reply.fail(0, "您已评价过该订单");
		}
		if (!type.equals("1") && !type.equals("2") || req.param("reviewContent").isEmpty()) {
			return Reply.fail(0, "请填写评价");
		}
		Store.Review r = new Store.Review();
		r.reviewid = req.store.nextId();
		r.orderid = o.orderid;
		r.userid = u.uid;
		r.isrewiewedid = ofDriver ? o.driverid : o.userid;
		r.isrewiewedrole = role;
		r.rewiewtype = type;
		r.rewiewtitle = req.param("reviewTitle");
		r.rewiewcontent = req.param("reviewContent");
		r.rewiewtime = System.currentTimeMillis();
		req.store.reviews.add(r);
		if (ofDriver) {
			o.passengerisreview = 1;
		} else {
			o.driverisreview = 1;
		}
		req.store.notice(r.isrewiewedid, ofDriver ? "2" : "1", "评价通知", "您收到了对订单“" + o.ordername + "”的"
				+ (type.equals("1") ? "好评" : "差评") + "。", o.orderid);
		return Reply.ok("评价成功", null);
	}

	/** The reviews the user got in the role, of reviewType (none = all), newest first, with the writer's nick and picture; paged. */
	private Reply reviews(Request req, long uid, String role) {
		String type = req.param("reviewType");
		List<JsonObject> list = new ArrayList<>();
		for (Store.Review r : req.store.reviews) {
			if (r.isrewiewedid == uid && r.isrewiewedrole.equals(role) && (type.isEmpty() || type.equals(r.rewiewtype))) {
				Store.User writer = req.store.user(r.userid);
				JsonObject row = OrderApi.tree(r);
				row.addProperty("usernick", nick(writer));
				row.addProperty("userpic", writer.userpic);
				list.add(0, row);
			}
		}
		return Reply.ok(req.page(list));
	}

	/** An approved driver's profile: orders served, reviews, car and its pictures, age, since when. */
	private Reply driverDetail(Request req) {
		Store.Driver d = req.store.approvedDriver(req.longParam("driverId"));
		if (d == null) {
			return Reply.fail(0, "该司机不存在");
		}
		Store.User u = req.store.user(d.userid);
		int served = 0;
		for (Store.Order o : req.store.orders.values()) {
			served += o.driverid == d.userid && o.orderstatus == 4 ? 1 : 0;
		}
		List<Map<String, Object>> pics = new ArrayList<>();
		for (String url : d.carpics) {
			Map<String, Object> pic = new LinkedHashMap<>();
			pic.put("carpicid", String.valueOf(pics.size() + 1));
			pic.put("userid", d.userid);
			pic.put("carinfopicurl", url);
			pics.add(pic);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userid", d.userid);
		data.put("drivername", d.drivername);
		data.put("usernick", u.usernick);
		data.put("drvierdervednum", served);
		data.put("haoping", count(req.store, d.userid, "1", "1"));
		data.put("chaping", count(req.store, d.userid, "1", "2"));
		data.put("cartypename", d.cartypename);
		data.put("drviercarbrand", d.drviercarbrand);
		data.put("age", RouteApi.age(d.driverlicno));
		data.put("userpic", u.userpic);
		data.put("carpic", pics);
		data.put("drivervalidatetime", d.drivervalidatetime);
		return Reply.ok(data);
	}

	/** A guest's profile (userId) with the reviews drivers gave him. */
	private Reply guestInfo(Request req) {
		Store.User u = req.store.user(req.longParam("userId"));
		if (u == null) {
			return Reply.fail(0, "用户不存在");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userid", u.uid);
		data.put("usernick", nick(u));
		data.put("usermobile", u.usermobile);
		data.put("userpic", u.userpic);
		data.put("haoping", count(req.store, u.uid, "2", "1"));
		data.put("chaping", count(req.store, u.uid, "2", "2"));
		return Reply.ok(data);
	}

	/** The caller's nick (required) and picture (kept when none is sent), as mbUser/getUserInfo shows them. */
	private Reply updateUser(Request req) {
		Store.User u = req.user();
		if (req.param("usernick").isEmpty()) {
			return Reply.fail(0, "请输入昵称");
		}
		u.usernick = req.param("usernick");
		if (!req.param("userpic").isEmpty()) {
			u.userpic = req.param("userpic");
		}
		return Reply.ok("保存成功", null);
	}
}
