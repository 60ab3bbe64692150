// Stand-in for the app's server: accounts (register, login, passwords, SMS codes, settings, complaints).
package com.renlavex.lvxingyongche.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** mbUser/*, mbUserPer/creatCodeAndSend.html, the login the app's LoginActivity uses, complaint/add. */
public class UserApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("mbUser/isExist.json", this::isExist);
		server.on("mbUserPer/creatCodeAndSend.html", this::sendCode);
		server.on("mbUser/registFirst.json", this::registFirst);
		server.on("mbUser/registByOpen.json", this::registByOpen);
		server.on("mbUser/login.json", this::login);
		server.on("mbUser/openLogin.json", this::openLogin);
		server.on("mbUser/registIm.json", this::registIm);
		server.on("mbUser/getUserInfo.json", this::getUserInfo);
		server.on("mbUser/misPass.json", this::misPass);
		server.on("mbUser/ispaypwd.json", this::isPayPwd);
		server.on("mbUser/addpaypwd.json", this::addPayPwd);
		server.on("mbUser/mispayPass.json", this::misPayPass);
		server.on("mbUser/ispush.json", this::isPush);
		server.on("complaint/add.json", this::complaint);
	}

	/** {token, uid, usermobile}: what a login or registration answers. */
	static Map<String, Object> loginData(Store store, Store.User u) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("token", store.login(u));
		data.put("uid", u.uid);
		data.put("usermobile", u.usermobile);
		return data;
	}

	private static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	/** status 1 = the number is free. */
	private Reply isExist(Request req) {
		String mobile = req.param("Mobile");
		if (!isMobile(mobile)) {
			return Reply.fail(0, "请输入正确的手机号");
		}
		if (req.store.userByMobile(mobile) != null) {
			return Reply.fail(0, "该手机号已注册");
		}
		return Reply.ok("该手机号可以注册", null);
	}

	/** temp "1" registration (number must be free), "2" password reset (number must be registered). */
	private Reply sendCode(Request req) {
		String phone = req.param("telephone", "phoneNum");
		if (!isMobile(phone)) {
			return Reply.fail(0, "请输入正确的手机号");
		}
		boolean known = req.store.userByMobile(phone) != null;
		if (req.param("temp").equals("1") && known) {
			return Reply.fail(0, "该手机号已注册");
		}
		if (req.param("temp").equals("2") && !known) {
			return Reply.fail(0, "该手机号未注册");
		}
		req.store.sendCode(phone);
		return Reply.ok("验证码已发送", null);
	}

	private Reply registFirst(Request req) {
		String mobile = req.param("phoneNum");
		String password = req.param("password");
		if (!isMobile(mobile)) {
			return Reply.fail(0, "请输入正确的手机号");
		}
		if (req.store.userByMobile(mobile) != null) {
			return Reply.fail(0, "该手机号已注册");
		}
		if (password.length() < 6) {
			return Reply.fail(0, "密码不能少于6位");
		}
		if (!req.store.useCode(mobile, req.param("userCode"))) {
			return Reply.fail(0, "验证码错误");
		}
		Store.User u = req.store.register(mobile, password);
		return Reply.ok("注册成功", loginData(req.store, u));
	}

	/** Binds a third-party account to the number (a new user, or the one who has it). */
	private Reply registByOpen(Request req) {
		String key = req.param("userOpenType") + "|" + req.param("userOpenId");
		String mobile = req.param("userMobile");
		if (req.param("userOpenId").isEmpty()) {
			return Reply.fail(0, "第三方账号信息缺失");
		}
		if (req.store.openAccounts.containsKey(key)) {
			return Reply.fail(0, "该账号已绑定手机号");
		}
		if (!isMobile(mobile)) {
			return Reply.fail(0, "请输入正确的手机号");
		}
		Store.User u = req.store.userByMobile(mobile);
		if (u == null && req.param("userPass").length() < 6) {
			return Reply.fail(0, "密码不能少于6位");
		}
		if (!req.store.useCode(mobile, req.param("code"))) {
			return Reply.fail(0, "验证码错误");
		}
		if (u == null) {
			u = req.store.register(mobile, req.param("userPass"));
		}
		req.store.openAccounts.put(key, u.uid);
		return Reply.ok("绑定成功", loginData(req.store, u));
	}

	private Reply login(Request req) {
		Store.User u = req.store.userByMobile(req.param("userMobile"));
		if (u == null || !u.userpass.equals(req.param("userPass"))) {
			return Reply.fail(0, "手机号或密码错误");
		}
		return Reply.ok("登录成功", loginData(req.store, u));
	}

	/** status 2 when the third-party account is bound to no number yet (the app then registers it). */
	private Reply openLogin(Request req) {
		Long uid = req.store.openAccounts.get(req.param("userOpenType") + "|" + req.param("userOpenId"));
		if (uid == null) {
			return Reply.fail(2, "该微信账号未绑定手机号");
		}
		return Reply.ok("登录成功", loginData(req.store, req.store.user(uid)));
	}

	/** Registers the user's IM account (the chat stand-in asks for it once). */
	private Reply registIm(Request req) {
		Store.User u = req.store.user(req.longParam("userid"));
		if (u == null) {
			return Reply.fail(0, "用户不存在");
		}
		if (u.imRegistered) {
			return Reply.fail(0, "聊天账号已存在");
		}
		u.imRegistered = true;
		return Reply.ok("注册成功", null);
	}

	private Reply getUserInfo(Request req) {
		Store.User u = req.user();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", u.uid);
		data.put("userid", u.uid);
		data.put("usermobile", u.usermobile);
		data.put("usernick", u.usernick);
		data.put("userpic", u.userpic);
		data.put("userispush", u.userispush);
		data.put("userbalance", u.userbalance);
		return Reply.ok(data);
	}

	/** New login password by SMS code (logged out or in). */
	private Reply misPass(Request req) {
		String mobile = req.param("phoneNum");
		Store.User u = req.store.userByMobile(mobile);
		if (u == null) {
			return Reply.fail(0, "该手机号未注册");
		}
		if (req.param("password").length() < 6) {
			return Reply.fail(0, "密码不能少于6位");
		}
		if (!req.store.useCode(mobile, req.param("userCode"))) {
			return Reply.fail(0, "验证码错误");
		}
		u.userpass = req.param("password");
		return Reply.ok("密码修改成功", null);
	}

	/** status 1 = a pay password exists. */
	private Reply isPayPwd(Request req) {
		Store.User u = req.user();
		return u.paypwd == null ? Reply.fail(0, "未设置支付密码") : Reply.ok("已设置支付密码", null);
	}

	/** The first pay password; changing it later needs an SMS code (mispayPass). */
	private Reply addPayPwd(Request req) {
		Store.User u = req.user();
		if (u.paypwd != null) {
			return Reply.fail(0, "已设置支付密码，请通过短信验证修改");
		}
		if (req.param("payPwd").length() < 6) {
			return Reply.fail(0, "密码不能少于6位");
		}
		u.paypwd = req.param("payPwd");
		return Reply.ok("设置成功", null);
	}

	private Reply misPayPass(Request req) {
		Store.User u = req.user();
		if (req.param("payPwd").length() < 6) {
			return Reply.fail(0, "密码不能少于6位");
		}
		if (!req.store.useCode(u.usermobile, req.param("userCode"))) {
			return Reply.fail(0, "验证码错误");
		}
		u.paypwd = req.param("payPwd");
		return Reply.ok("修改成功", null);
	}

	/** userIspush "1" on / "2" off */
	private Reply isPush(Request req) {
		Store.User u = req.user();
		String on = req.param("userIspush");
		if (!on.equals("1") && !on.equals("2")) {
			return Reply.fail(0, "设置失败");
		}
		u.userispush = on;
		return Reply.ok("设置成功", null);
	}

	/** type "1": a guest about the driver (driverid); "2": a driver about the guest (userid). */
	private Reply complaint(Request req) {
		Store.User u = req.user();
		String content = req.param("complaintcontent");
		if (content.isEmpty()) {
			return Reply.fail(0, "请输入投诉内容");
		}
		if (req.store.orderOf(req.longParam("orderId")) == null) {
			return Reply.fail(0, "订单不存在");
		}
		Store.Complaint c = new Store.Complaint();
		c.complaintid = req.store.nextId();
		c.userid = u.uid;
		c.orderid = req.param("orderId");
		c.type = req.param("type");
		c.targetid = req.param("driverid", "userid");
		c.complaintcontent = content;
		c.complainttime = System.currentTimeMillis();
		req.store.complaints.add(c);
		return Reply.ok("投诉成功", null);
	}
}
