// Stand-in for the app's server: home-screen and reference data (ads, areas, car types, texts, notices, version).
package com.renlavex.lvxingyongche.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** sysAd/*, sysArea/getList, sysAbroadArea/getAbroadList, carType/getList, sysText/getText, help/*.htm, sysMsg/getMsgList, autoUpdate/getVersion. */
public class HomeApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("sysAd/getAdList.json", this::adList);
		server.on("sysAd/click.json", this::adClick);
		server.on("sysArea/getList.json", req -> areas(req, req.store.areas));
		server.on("sysAbroadArea/getAbroadList.json", req -> areas(req, req.store.abroadAreas));
		server.on("carType/getList.json", this::carTypes);
		server.on("sysText/getText.json", this::text);
		server.on("help/shiyongbangzhu.htm", this::helpPage);
		server.on("help/xieyi.htm", this::helpPage);
		server.on("help/lianxiwomen.htm", this::helpPage);
		server.on("help/guanyuwomen.htm", this::helpPage);
		server.on("sysMsg/getMsgList.json", this::notices);
		server.on("autoUpdate/getVersion.json", this::version);
	}

	/** The ads of the area (areaid) and those shown everywhere (areaid "0"). */
	private Reply adList(Request req) {
		String areaid = req.param("areaid");
		List<Store.Ad> list = new ArrayList<>();
		for (Store.Ad ad : req.store.ads) {
			if (ad.areaid.equals("0") || areaid.isEmpty() || ad.areaid.equals(areaid)) {
				list.add(ad);
			}
		}
		return Reply.ok(list);
	}

	private Reply adClick(Request req) {
		for (Store.Ad ad : req.store.ads) {
			if (ad.adid == req.longParam("adid")) {
				ad.adclicknum++;
				return Reply.ok(null);
			}
		}
		return Reply.fail(0, "广告不存在");
	}

	/** Provinces (or countries) with their cities as children; areaCode "0" or none = all, else that one. */
	private Reply areas(Request req, List<Store.Area> all) {
		String code = req.param("areaCode");
		List<Store.Area> list = new ArrayList<>();
		for (Store.Area a : all) {
			if (code.isEmpty() || code.equals("0") || a.areaId.equals(code)) {
				list.add(a);
			}
		}
		return Reply.ok(list);
	}

	/** Car types not deleted; iscustom=1 keeps those offered for custom trips; paged. */
	private Reply carTypes(Request req) {
		List<Store.CarType> list = new ArrayList<>();
		for (Store.CarType t : req.store.carTypes) {
			if (t.cartypeisdel == 0 && (!req.param("iscustom").equals("1") || t.iscustom == 1)) {
				list.add(t);
			}
		}
		return Reply.ok(req.page(list));
	}

	/** temp = the AboutActivity typeFlag: 2 使用帮助, 3 注册协议, 4 联系我们, 5 关于我们. */
	private Reply text(Request req) {
		for (Store.Help h : req.store.helps) {
			if (h.temp.equals(req.param("temp"))) {
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("title", h.title);
				data.put("text", h.text);
				return Reply.ok(data);
			}
		}
		return Reply.fail(0, "没有该文本");
	}

	private Reply helpPage(Request req) {
		String page = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".htm", "");
		for (Store.Help h : req.store.helps) {
			if (h.page.equals(page)) {
				return Reply.html(h.title, "<p>" + h.text.replace("\n", "</p><p>") + "</p>");
			}
		}
		return Reply.envelope(404, 404, "页面不存在", null);
	}

	/** The caller's notices (and those to everybody) for the role msgType "1" guest / "2" driver, newest first, paged. */
	private Reply notices(Request req) {
		Store.User u = req.user();
		String role = req.param("msgType");
		List<Store.Notice> list = new ArrayList<>();
		for (int i = req.store.notices.size() - 1; i >= 0; i--) {
			Store.Notice n = req.store.notices.get(i);
			if ((n.userid == u.uid || n.userid == 0) && (role.isEmpty() || n.role.equals(role))) {
				list.add(n);
			}
		}
		return Reply.ok(req.page(list));
	}

	private Reply version(Request req) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("versionCode", req.server.versionCode());
		data.put("versionName", req.server.versionName());
		data.put("url", req.server.url() + "/download/lvxingyongche.apk");
		data.put("desc", "修复已知问题，提升使用体验。");
		return Reply.ok(data);
	}
}
