// Stand-in for the app's server: driver certification and the driver's own data.
package com.renlavex.lvxingyongche.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** driver/isdriver, driver/driverInfo, driver/zcdriver, driver/cert. */
public class DriverApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("driver/isdriver.json", this::isDriver);
		server.on("driver/driverInfo.json", this::driverInfo);
		server.on("driver/zcdriver.json", this::certification);
		server.on("driver/cert.json", this::certify);
	}

	/** status 1 with drivervalidatestatus "0"/"1"/"2"; status 0 (drivervalidatestatus "-1") before any application. */
	private Reply isDriver(Request req) {
		Store.Driver d = req.store.driver(req.user().uid);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("drivervalidatestatus", d == null ? "-1" : d.drivervalidatestatus);
		return d == null ? Reply.fail(0, "您还未申请车主认证", data) : Reply.ok(data);
	}

	/** The approved driver's drawer data. */
	private Reply driverInfo(Request req) {
		Store.User u = req.user();
		Store.Driver d = req.store.approvedDriver(u.uid);
		if (d == null) {
			return Reply.fail(0, "您还不是认证车主");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userid", u.uid);
		data.put("drivername", d.drivername);
		data.put("usermobile", u.usermobile);
		data.put("userpic", u.userpic);
		data.put("drivercarno", d.drivercarno);
		data.put("drviercarbrand", d.drviercarbrand);
		data.put("cartypeid", d.cartypeid);
		data.put("cartypename", d.cartypename);
		return Reply.ok(data);
	}

	/** The certification as submitted, with its state; status 0 when nothing was submitted. */
	private Reply certification(Request req) {
		Store.Driver d = req.store.driver(req.user().uid);
		if (d == null) {
			return Reply.fail(0, "您还未提交认证资料");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("drivervalidatestatus", d.drivervalidatestatus);
		data.put("driverstatusinfo", d.driverstatusinfo);
		data.put("drivername", d.drivername);
		data.put("driverlicno", d.driverlicno);
		data.put("drviercarbrand", d.drviercarbrand);
		data.put("drivercarno", d.drivercarno);
		data.put("cartypeid", d.cartypeid);
		data.put("cartypename", d.cartypename);
		data.put("driverlicpic", d.driverlicpic);
		data.put("drivinglicpic", d.drivinglicpic);
		List<Map<String, Object>> cities = new ArrayList<>();
		for (String id : d.cityids) {
			Map<String, Object> city = new LinkedHashMap<>();
			city.put("areaid", id);
			city.put("areaname", req.store.areaName(id));
			cities.add(city);
		}
		data.put("sysarea", cities);
		List<Map<String, Object>> pics = new ArrayList<>();
		for (String url : d.carpics) {
			Map<String, Object> pic = new LinkedHashMap<>();
			pic.put("carinfopicurl", url);
			pics.add(pic);
		}
		data.put("uccarpic", pics);
		return Reply.ok(data);
	}

	/** Stores the application (a new one, a retry or a change) as pending "0" and notices it. */
	private Reply certify(Request req) {
		Store.User u = req.user();
		for (String name : new String[] {"d_name", "d_licno", "car_brand", "car_no", "d_licpic", "ding_licpic", "car_pics"}) {
			if (req.param(name).isEmpty()) {
				return Reply.fail(0, "请填写完整的认证资料");
			}
		}
		if (req.param("d_licno").length() != 18) {
			return Reply.fail(0, "驾驶证号码有误");
		}
		Store.CarType type = req.store.carType(req.longParam("car_tid"));
		if (type == null) {
			return Reply.fail(0, "请选择车辆类型");
		}
		List<String> cityIds = new ArrayList<>();
		for (String id : req.param("city_ids").split(",")) {
			if (req.store.areaName(id.trim()) == null) {
				return Reply.fail(0, "请选择服务城市");
			}
			cityIds.add(id.trim());
		}
		Store.Driver d = req.store.driver(u.uid);
		if (d == null) {
			d = new Store.Driver();
			d.userid = u.uid;
			req.store.drivers.put(u.uid, d);
		}
		d.drivervalidatestatus = "0";
		d.driverstatusinfo = "审核中";
		d.drivername = req.param("d_name");
		d.driverlicno = req.param("d_licno");
		d.drviercarbrand = req.param("car_brand");
		d.drivercarno = req.param("car_no");
		d.cartypeid = type.cartypeid;
		d.cartypename = type.cartypename;
		d.driverlicpic = req.param("d_licpic");
		d.drivinglicpic = req.param("ding_licpic");
		d.carpics = new ArrayList<>(List.of(req.param("car_pics").split(",")));
		d.cityids = cityIds;
		d.driverapplytime = System.currentTimeMillis();
		req.store.notice(u.uid, "2", "认证通知", "您的车主认证资料已提交，请等待审核。", u.uid);
		return Reply.ok("提交成功", null);
	}
}
