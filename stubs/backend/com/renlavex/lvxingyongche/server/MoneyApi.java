// Stand-in for the app's server: balances, money log, balance payment, withdrawals, bank cards, payment status.
package com.renlavex.lvxingyongche.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** mbDetailed/*, /app/mbUser/balancePay, mbWithdrawals/access, mbUsercard/*, wxpay/orderStatus, wxpay/pOrderStatus. */
public class MoneyApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("mbDetailed/getUserInfo.json", this::balance);
		server.on("/app/mbDetailed/getUserInfo.json", this::balance);
		server.on("mbDetailed/accessList.json", this::accessList);
		server.on("/app/mbUser/balancePay.json", this::balancePay);
		server.on("mbWithdrawals/access.json", this::withdraw);
		server.on("mbUsercard/getCardList.json", this::cardList);
		server.on("mbUsercard/getCardInfo.json", this::cardInfo);
		server.on("mbUsercard/getBankInfo.json", this::bankInfo);
		server.on("mbUsercard/addCard.json", this::addCard);
		server.on("mbUsercard/editCard.json", this::editCard);
		server.on("mbUsercard/deleteCard.json", this::deleteCard);
		server.on("wxpay/orderStatus.json", this::payStatus);
		server.on("wxpay/pOrderStatus.json", this::payStatus);
	}

	private Reply balance(Request req) {
		Store.User u = req.user();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", u.uid);
		data.put("userbalance", u.userbalance);
		return Reply.ok(data);
	}

	/** listType 1 income / 2 spending, newest first, paged; status 60 when the user has no such rows. */
	private Reply accessList(Request req) {
		Store.User u = req.user();
		int listType = req.intParam("listType", 0);
		List<Store.MoneyRow> rows = new ArrayList<>();
		for (int i = req.store.moneyRows.size() - 1; i >= 0; i--) {
			Store.MoneyRow row = req.store.moneyRows.get(i);
			if (row.uid == u.uid && row.listtype == listType) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			return Reply.fail(60, "暂无数据", rows);
		}
		return Reply.ok(req.page(rows));
	}

	/**
	 * Pays uc_oid from the balance: remark "1"/"2" an order's deposit, "6" a custom trip's child
	 * order. demoney must be the amount due.
	 */
	private Reply balancePay(Request req) {
		Store.User u = req.user();
		long id = req.longParam("uc_oid");
		Store.Order order = req.store.orderOf(id);
		if (order == null || order.userid != u.uid) {
			return Reply.fail(0, "订单不存在");
		}
		if (req.param("remark").equals("6") != req.store.childOrders.containsKey(id)) {
			return Reply.fail(0, "订单类型不符");
		}
		double due = req.store.amountDue(id);
		if (Double.isNaN(due)) {
			return Reply.fail(0, "该订单已支付或不能支付");
		}
		if (Math.abs(req.money("demoney") - due) > 0.005) {
			return Reply.fail(0, "支付金额与订单金额不符");
		}
		String refused = req.store.pay(id, "balance");
		return refused == null ? Reply.ok("支付成功", null) : Reply.fail(0, refused);
	}

	/** Withdraws changeMoney to the user's card or Alipay account cardId, checked by the pay password. */
	private Reply withdraw(Request req) {
		Store.User u = req.user();
		double amount = req.money("changeMoney");
		Store.Card card = req.store.cards.get(req.longParam("cardId"));
		if (u.paypwd == null) {
			return Reply.fail(0, "请先设置支付密码");
		}
		if (!u.paypwd.equals(req.param("payPwd"))) {
			return Reply.fail(0, "支付密码错误");
		}
		if (card == null || card.uid != u.uid) {
			return Reply.fail(0, "请选择提现账户");
		}
		if (Double.isNaN(amount) || amount < 0.01) {
			return Reply.fail(0, "请输入正确的提现金额");
		}
		if (amount > u.userbalance + 0.001) {
			return Reply.fail(0, "余额不足");
		}
		u.userbalance = Store.round2(u.userbalance - amount);
		req.store.log(u.uid, 2, amount, "提现-" + card.bankname, null, "0");
		return Reply.ok("提现申请已提交", null);
	}

	private Reply cardList(Request req) {
		Store.User u = req.user();
		List<Store.Card> list = new ArrayList<>();
		for (Store.Card c : req.store.cards.values()) {
			if (c.uid == u.uid) {
				list.add(c);
			}
		}
		return Reply.ok(list);
	}

	private Store.Card ownCard(Request req) {
		Store.User u = req.user();
		Store.Card card = req.store.cards.get(req.longParam("cardId"));
		if (card == null || card.uid != u.uid) {
			throw Reply.fail(0, "账户不存在");
		}
		return card;
	}

	private Reply cardInfo(Request req) {
		return Reply.ok(ownCard(req));
	}

	/** The bank of a card number by its longest known BIN prefix. */
	private Reply bankInfo(Request req) {
		String no = req.param("cardNo").replace(" ", "");
		String bank = null;
		int best = 0;
		for (Map.Entry<String, String> e : req.store.banks.entrySet()) {
			if (no.startsWith(e.getKey()) && e.getKey().length() > best) {
				bank = e.getValue();
				best = e.getKey().length();
			}
		}
		if (bank == null) {
			return Reply.fail(0, "无法识别该卡号");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("bankName", bank);
		return Reply.ok(data);
	}

	/** Fills the card from cardNo, cardUserName, bankName, cardUserMobile, branchName; null when fine. */
	private String fill(Request req, Store.Card card) {
		if (req.param("cardNo").isEmpty() || req.param("cardUserName").isEmpty()) {
			return "请填写账号和姓名";
		}
		for (Store.Card other : req.store.cards.values()) {
			if (other != card && other.uid == card.uid && other.cardno.equals(req.param("cardNo"))) {
				return "该账户已添加";
			}
		}
		card.cardno = req.param("cardNo");
		card.cardusername = req.param("cardUserName");
		card.bankname = req.param("bankName");
		card.cardusermobile = req.param("cardUserMobile");
		card.branchname = req.param("branchName");
		return null;
	}

	/** UserCardType "0" bank card, "1" Alipay. */
	private Reply addCard(Request req) {
		Store.Card card = new Store.Card();
		card.uid = req.user().uid;
		card.usercardtype = req.param("UserCardType").equals("1") ? "1" : "0";
		String refused = fill(req, card);
		if (refused != null) {
			return Reply.fail(0, refused);
		}
		card.cardid = req.store.nextId();
		req.store.cards.put(card.cardid, card);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("cardid", card.cardid);
		return Reply.ok("添加成功", data);
	}

	private Reply editCard(Request req) {
		String refused = fill(req, ownCard(req));
		return refused == null ? Reply.ok("修改成功", null) : Reply.fail(0, refused);
	}

	private Reply deleteCard(Request req) {
		req.store.cards.remove(ownCard(req).cardid);
		return Reply.ok("删除成功", null);
	}

	/** Top-level data "1" only when WeChat Pay or Alipay reported paying this order / child order. */
	private Reply payStatus(Request req) {
		long id = req.longParam("orderid");
		if (req.store.orderOf(id) == null) {
			return Reply.fail(0, "订单不存在", "0");
		}
		return Reply.ok(req.store.paidByProvider(id) ? "1" : "0");
	}
}
