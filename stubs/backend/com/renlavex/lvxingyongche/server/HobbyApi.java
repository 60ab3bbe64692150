// Stand-in for the app's server: activities (兴趣活动), signing up for them and their comments.
package com.renlavex.lvxingyongche.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** hobby/ getHobbyList, getDetail, pubHobby; hobbyComment/ getCommentList, pubComment, isJoin; hobbyJoin/applyHobby. */
public class HobbyApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("hobby/getHobbyList.json", this::hobbies);
		server.on("hobby/getDetail.json", this::detail);
		server.on("hobby/pubHobby.json", this::publish);
		server.on("hobbyComment/getCommentList.json", this::comments);
		server.on("hobbyComment/pubComment.json", this::comment);
		server.on("hobbyComment/isJoin.json", this::isJoin);
		server.on("hobbyJoin/applyHobby.json", this::apply);
	}

	/** The activity named by act_id, or the refusal. */
	private static Store.Hobby hobby(Request req) {
		Store.Hobby h = req.store.hobbies.get(req.longParam("act_id"));
		if (h == null) {
			throw Reply.fail(0, "活动不存在");
		}
		return h;
	}

	/** Activities of areaId and act_type (hobbytype), newest first; paged. */
	private Reply hobbies(Request req) {
		String area = req.param("areaId");
		String type = req.param("act_type");
		List<Store.Hobby> list = new ArrayList<>();
		for (Store.Hobby h : req.store.hobbies.values()) {
			if ((area.isEmpty() || area.equals(h.areaid)) && OrderApi.matches(type, h.hobbytype)) {
				list.add(0, h);
			}
		}
		return Reply.ok(req.page(list));
	}

	/** data {hobby, pic [{picurl}]}. */
	private Reply detail(Request req) {
		Store.Hobby h = hobby(req);
		List<Map<String, Object>> pics = new ArrayList<>();
		for (String url : h.pics) {
			Map<String, Object> pic = new LinkedHashMap<>();
			pic.put("picurl", url);
			pics.add(pic);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("hobby", h);
		data.put("pic", pics);
		return Reply.ok(data);
	}

	/** A new activity by the caller, open for 30 days, no limit on the people who join. */
	private Reply publish(Request req) {
		Store.User u = req.user();
		if (req.param("hobbyTitle").isEmpty() || req.param("hobbyContent").isEmpty()) {
			return Reply.fail(0, "请填写标题和内容");
		}
		Store.Hobby h = new Store.Hobby();
		h.hobbyid = req.store.nextId();
		h.userid = u.uid;
		h.hobbytype = req.intParam("hobbyType", 0);
		h.areaid = req.param("areaId");
		h.hobbytitle = req.param("hobbyTitle");
		h.hobbycontent = req.param("hobbyContent");
		h.hobbypic = req.param("picUrl");
		if (!h.hobbypic.isEmpty()) {
			h.pics.add(h.hobbypic);
		}
		h.hobbytime = System.currentTimeMillis();
		h.hobbyendtime = h.hobbytime + 30 * OrderApi.DAY;
		req.store.hobbies.put(h.hobbyid, h);
		return Reply.ok("发布成功", null);
	}

	/** The activity's comments, newest first, each with its writer and the comment it answers; paged. */
	private Reply comments(Request req) {
		Store.Hobby h = hobby(req);
		List<JsonObject> list = new ArrayList<>();
		for (Store.Comment c : req.store.comments) {
			if (c.hobbyid != h.hobbyid) {
				continue;
			}
			Store.User writer = req.store.user(c.userid);
			Store.Comment parent = null;
			for (Store.Comment p : req.store.comments) {
				parent = String.valueOf(p.commentid).equals(c.parentcommentid) ? p : parent;
			}
			Store.User parentWriter = parent == null ? null : req.store.user(parent.userid);
			JsonObject row = OrderApi.tree(c);
			row.addProperty("usernick", ReviewApi.nick(writer));
			row.addProperty("username", ReviewApi.nick(writer));
			row.addProperty("userpic", writer.userpic);
			row.addProperty("pusernick", parentWriter == null ? null : ReviewApi.nick(parentWriter));
			row.addProperty("pusername", parentWriter == null ? null : ReviewApi.nick(parentWriter));
			row.addProperty("parentcommentcontent", parent == null ? null : parent.commentcontent);
			list.add(0, row);
		}
		return Reply.ok(req.page(list));
	}

	/** A comment by the caller; commentid (or commentId) names the comment it answers, "0" or none for none. */
	private Reply comment(Request req) {
		Store.User u = req.user();
		Store.Hobby h = hobby(req);
		String parent = req.param("commentid", "commentId");
		if (req.param("commentContent").isEmpty()) {
			return Reply.fail(0, "请输入评论内容");
		}
		Store.Comment c = new Store.Comment();
		c.commentid = req.store.nextId();
		c.hobbyid = h.hobbyid;
		c.userid = u.uid;
		c.parentcommentid = parent.isEmpty() || parent.equals("0") ? null : parent;
		c.commentcontent = req.param("commentContent");
		c.commenttime = System.currentTimeMillis();
		req.store.comments.add(c);
		return Reply.ok("评论成功", null);
	}

	/** status 1 when the caller has signed up. */
	private Reply isJoin(Request req) {
		return hobby(req).joined.contains(req.user().uid) ? Reply.ok("已报名", null) : Reply.fail(0, "未报名");
	}

	/** Signs the caller up: status 1 with "活动已结束!" or "报名人数已满！" when it can't be, -2 when he already is. */
	private Reply apply(Request req) {
		Store.User u = req.user();
		Store.Hobby h = hobby(req);
		if (h.joined.contains(u.uid)) {
			return Reply.fail(-2, "您已经报名");
		}
		if (h.hobbyendtime < System.currentTimeMillis()) {
			return Reply.ok("活动已结束!", null);
		}
		if (h.hobbymaxnum > 0 && h.hobbyjionnum >= h.hobbymaxnum) {
			return Reply.ok("报名人数已满！", null);
		}
		h.joined.add(u.uid);
		h.hobbyjionnum++;
		return Reply.ok("报名成功", null);
	}
}
