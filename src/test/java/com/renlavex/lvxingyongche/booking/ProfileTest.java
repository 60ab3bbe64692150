package com.renlavex.lvxingyongche.booking;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.Driver_Evaluate;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.MoneyStateActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.UserCommentFragment;
import com.renlavex.lvxingyongche.ui.guest.activity.UserCommentFragments;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrderDetailActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderDetailActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrdersActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends BookingSteps {
	/** A charter order of route 1 that the guest paid and the driver took and finished. */
	void finishedOrder(String guestToken, String driverToken) throws Exception {
		String id = post("order/pub.json", "token", guestToken, "ordertype", "1", "routeid", "1", "cartypeid", "2",
				"orderprice", "160", "rentalcost", "800", "traveltime", "" + (System.currentTimeMillis() + 20 * 86400000L))
				.getJSONObject("data").getString("orderid");
		server.wechatPaid(id);
		post("prepush/toRush.json", "token", driverToken, "orderId", id);
		post("order/updateStatus.json", "token", driverToken, "orderId", id);
	}

	/** The list of the tab's fragment (好评 UserCommentFragment, 差评 UserCommentFragments) once it shows one review. */
	ListView reviews(IndentUserActivity profile, Class<?> tab) {
		ListView list = null;
		for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
			list = tab.isInstance(f) ? (ListView) f.getView().findViewById(R.id.common_listview) : list;
		}
		ListView shown = list;
		waitUntil(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
		return list;
	}

	/** The driver's profile, from the order in the guest's list of orders. */
	IndentUserActivity driverProfile() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_order);
		GuestOrdersActivity orders = next(main, GuestOrdersActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.activity_guest_orders_listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_guest_orders_layout));
		GuestOrderDetailActivity detail = next(orders, GuestOrderDetailActivity.class);
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_drivername_tv).contains("师傅")
				&& shown(detail, R.id.activity_guest_order_detail_orderstate_tv).equals("已完成"));
		click(detail, R.id.activity_guest_order_detail_driverinfo_layout);
		IndentUserActivity profile = next(detail, IndentUserActivity.class);
		waitUntil(() -> shown(profile, R.id.driver_user).equals("王师傅"));
		return profile;
	}

	@Test
	public void finishedOrderIsReviewedAndShownOnTheProfile() throws Exception {
		login("13800000001");
		finishedOrder(app().getUserTicket(), driver("13900000001", "600", "150"));
		IndentUserActivity profile = driverProfile();
		assertEquals("已服务1人", shown(profile, R.id.driver_man));
		click(profile, R.id.driver_evaluate);
		Driver_Evaluate review = next(profile, Driver_Evaluate.class);
		click(review, R.id.confirm);
		assertEquals("请输入内容", toast());
		click(review, R.id.bad_conversion);
		((EditText) review.findViewById(R.id.tvBranchName)).setText("迟到了半小时");
		click(review, R.id.confirm);
		waitUntil(review::isFinishing);
		assertEquals("评论成功", toast());
		Store.Review r = server.store().reviews.get(0);
		assertEquals("2", r.rewiewtype);
		assertEquals(server.store().userByMobile("13900000001").uid, r.isrewiewedid);

		profile = driverProfile();
		assertEquals("差评(1)", shown(profile, R.id.account_tv1));
		click(profile, R.id.account_tv1);
		ListView bad = reviews(profile, UserCommentFragments.class);
		assertEquals("迟到了半小时", text(bad.getAdapter().getView(0, null, bad), R.id.activity_guest_orders_item_startdate_tv));
		click(profile, R.id.driver_evaluate);
		review = next(profile, Driver_Evaluate.class);
		((EditText) review.findViewById(R.id.tvBranchName)).setText("再评一次");
		click(review, R.id.confirm);
		waitUntil(() -> "您已评价过该订单".equals(toast()));
	}

	@Test
	public void driverReviewsTheGuestOnHisProfile() throws Exception {
		String guest = server.store().login(server.store().register("13800000001", "123456"));
		String driver = driver("13900000001", "600", "150");
		app().setUserLogin("13900000001", "123456", driver, "" + server.store().userByMobile("13900000001").uid);
		finishedOrder(guest, driver);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tvRight);
		click(main, R.id.driver_order);
		DriverOrdersActivity orders = next(main, DriverOrdersActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.activity_driver_orders_listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_driver_orders_layout));
		DriverOrderDetailActivity detail = next(orders, DriverOrderDetailActivity.class);
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_drivername_tv).equals("138****0001")
				&& shown(detail, R.id.activity_guest_order_detail_cancelorder_btn).equals("已完成，待评价"));
		click(detail, R.id.activity_guest_order_detail_driverinfo_layout);
		IndentUserActivity profile = next(detail, IndentUserActivity.class);
		click(profile, R.id.driver_evaluate);
		Driver_Evaluate review = next(profile, Driver_Evaluate.class);
		((EditText) review.findViewById(R.id.tvBranchName)).setText("准时守信");
		click(review, R.id.confirm);
		waitUntil(review::isFinishing);
		click(detail, R.id.activity_guest_order_detail_driverinfo_layout);
		IndentUserActivity again = next(detail, IndentUserActivity.class);
		waitUntil(() -> shown(again, R.id.account_tv0).equals("好评(1)"));
		assertEquals("客人详情", shown(again, R.id.account_TextView02));
		ListView good = reviews(again, UserCommentFragment.class);
		assertEquals("准时守信", text(good.getAdapter().getView(0, null, good), R.id.activity_guest_orders_item_startdate_tv));
		assertEquals("2", server.store().reviews.get(0).isrewiewedrole);
	}

	@Test
	public void moneyStateScreenOpens() {
		assertTrue(start(MoneyStateActivity.class).getWindow().getDecorView().isShown());
	}
}
