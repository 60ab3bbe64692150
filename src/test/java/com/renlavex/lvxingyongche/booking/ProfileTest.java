/*
 * Tests of reviews between a guest and a driver, with orders set up through the server's API and
 * reviews written straight into its store. From an order detail the guest or driver opens the
 * other's profile, writes a review there, and reads it under the 好评 and 差评 tabs. Later tests page
 * those tabs with load-more when a page is short, when the server is stopped, when the network is
 * off, and when the screen is left during the delay. Paging is checked through the rows shown and
 * through RemoteDataHandler's thread pool. A task count that stays the same means no request was
 * sent.
 */
package com.renlavex.lvxingyongche.booking;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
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
import com.renlavex.lvxingyongche.widget.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends BookingSteps {
	/** A charter order of route 1 that the guest paid and the driver took and finished. */
	void finishedOrder(String guestToken, String driverToken) throws Exception {
		// The travel time is 20 × 86,400,000 = 1,728,000,000 ms ahead; the order id is read from
		// the reply's data object.
		String id = post("order/pub.json", "token", guestToken, "ordertype", "1", "routeid", "1", "cartypeid", "2",
				"orderprice", "160", "rentalcost", "800", "traveltime", "" + (System.currentTimeMillis() + 20 * 86400000L))
				.getJSONObject("data").getString("orderid");
		// The steps run in this order: payment is marked through the server, the driver takes the
		// order, and then he updates its status.
		server.wechatPaid(id);
		post("prepush/toRush.json", "token", driverToken, "orderId", id);
		post("order/updateStatus.json", "token", driverToken, "orderId", id);
	}

	/** The list of the tab's fragment (好评 UserCommentFragment, 差评 UserCommentFragments). */
	static ListView tab(IndentUserActivity profile, Class<?> tab) {
		ListView list = null;
		for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
			// Every fragment is checked and the list of the last one of the class is kept; the
			// result is null when no fragment matches.
			list = tab.isInstance(f) ? (ListView) f.getView().findViewById(R.id.common_listview) : list;
		}
		return list;
	}

	/** The list of the tab's fragment once it shows one review. */
	ListView reviews(IndentUserActivity profile, Class<?> tab) {
		ListView list = tab(profile, tab);
		// Waiting for exactly one review also shows that the tab's first load has finished.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return list;
	}

	/** Reviews of the type ("1" good, "2" bad) by the writer of the driver, oldest first, as the server keeps them. */
	void reviewed(Store.User driver, Store.User writer, String type, int n) {
		for (int i = 0; i < n; i++) {
			Store.Review r = new Store.Review();
			r.userid = writer.uid;
			r.isrewiewedid = driver.uid;
			// Role "1" marks a review of a driver; reviews of a guest use "2".
			r.isrewiewedrole = "1";
			r.rewiewtype = type;
			r.rewiewcontent = type + "-" + i;
			r.rewiewtime = System.currentTimeMillis();
			server.store().reviews.add(r);
		}
	}

	/** The guest with a finished order of the driver who got 10 good and 10 bad reviews of other guests before it. */
	Store.User reviewedTwenty() throws Exception {
		Store.User guest = login("13800000001");
		// The driver charges 600 per day for charter and 150 for carpool.
		String driver = driver("13900000001", "600", "150");
		Store.User other = server.store().register("13800000002", "123456");
		reviewed(server.store().userByMobile("13900000001"), other, "1", 10);
		reviewed(server.store().userByMobile("13900000001"), other, "2", 10);
		// Both tabs hold exactly 10 reviews by the other guest before this order.
		finishedOrder(app().getUserTicket(), driver);
		return guest;
	}

	/** The list shows its last row and the finger leaves it there; the load-more's delay passes. */
	static void atEnd(ListView list) {
		// Selecting the last row and idling lays the list out at its end before the scroll is
		// stopped there.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		stopAtEnd(list, (MyListView) list);
	}

	/** The driver's profile, from the order in the guest's list of orders. */
	IndentUserActivity driverProfile() {
		return driverProfileScreen().get();
	}

	/** The driver's profile as the order's detail starts it, with its controller (to leave the screen and come back). */
	ActivityController<IndentUserActivity> driverProfileScreen() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_order);
		GuestOrdersActivity orders = next(main, GuestOrdersActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.activity_guest_orders_listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_guest_orders_layout));
		GuestOrderDetailActivity detail = next(orders, GuestOrderDetailActivity.class);
		// Both texts must show, so the order's driver has loaded and its state reads finished.
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_drivername_tv).contains("师傅")
				&& shown(detail, R.id.activity_guest_order_detail_orderstate_tv).equals("已完成"));
		click(detail, R.id.activity_guest_order_detail_driverinfo_layout);
		// The profile is built from the intent the detail started, so the caller holds a
		// controller to pause and resume it.
		ActivityController<IndentUserActivity> profile = Robolectric.buildActivity(IndentUserActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		// The certificate gave the name 王大力, and the profile shows it as 王师傅.
		waitUntil(() -> shown(profile.get(), R.id.driver_user).equals("王师傅"));
		return profile;
	}

	@Test
	public void finishedOrderIsReviewedAndShownOnTheProfile() throws Exception {
		login("13800000001");
		finishedOrder(app().getUserTicket(), driver("13900000001", "600", "150"));
		IndentUserActivity profile = driverProfile();
		// One finished order counts as one person served.
		assertEquals("已服务1人", shown(profile, R.id.driver_man));
		click(profile, R.id.driver_evaluate);
		Driver_Evaluate review = next(profile, Driver_Evaluate.class);
		// A review with empty text is refused.
		click(review, R.id.confirm);
		assertEquals("请输入内容", toast());
		// This choice makes the review a bad one, which is stored as type "2".
		click(review, R.id.bad_conversion);
		((EditText) review.findViewById(R.id.tvBranchName)).setText("迟到了半小时");
		click(review, R.id.confirm);
		waitUntil(review::isFinishing);
		assertEquals("评论成功", toast());
		Store.Review r = server.store().reviews.get(0);
		assertEquals("2", r.rewiewtype);
		assertEquals(server.store().userByMobile("13900000001").uid, r.isrewiewedid);

		// A fresh profile is opened so its counts come from the store after the review.
		profile = driverProfile();
		assertEquals("差评(1)", shown(profile, R.id.account_tv1));
		click(profile, R.id.account_tv1);
		ListView bad = reviews(profile, UserCommentFragments.class);
		assertEquals("迟到了半小时", text(bad.getAdapter().getView(0, null, bad), R.id.activity_guest_orders_item_startdate_tv));
		click(profile, R.id.driver_evaluate);
		review = next(profile, Driver_Evaluate.class);
		((EditText) review.findViewById(R.id.tvBranchName)).setText("再评一次");
		click(review, R.id.confirm);
		// A second review of the same order is refused.
		waitUntil(() -> "您已评价过该订单".equals(toast()));
	}

	@Test
	public void driverReviewsTheGuestOnHisProfile() throws Exception {
		// The guest exists only on the server; the app is logged in as the driver on the next
		// lines.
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
		// The driver sees the guest's masked number and a finished order still to review.
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_drivername_tv).equals("138****0001")
				&& shown(detail, R.id.activity_guest_order_detail_cancelorder_btn).equals("已完成，待评价"));
		click(detail, R.id.activity_guest_order_detail_driverinfo_layout);
		IndentUserActivity profile = next(detail, IndentUserActivity.class);
		click(profile, R.id.driver_evaluate);
		Driver_Evaluate review = next(profile, Driver_Evaluate.class);
		((EditText) review.findViewById(R.id.tvBranchName)).setText("准时守信");
		click(review, R.id.confirm);
		waitUntil(review::isFinishing);
		// The profile is opened again after the review, so the good-review count must show it.
		click(detail, R.id.activity_guest_order_detail_driverinfo_layout);
		IndentUserActivity again = next(detail, IndentUserActivity.class);
		waitUntil(() -> shown(again, R.id.account_tv0).equals("好评(1)"));
		assertEquals("客人详情", shown(again, R.id.account_TextView02));
		ListView good = reviews(again, UserCommentFragment.class);
		assertEquals("准时守信", text(good.getAdapter().getView(0, null, good), R.id.activity_guest_orders_item_startdate_tv));
		// The driver's review is stored as a review of a guest.
		assertEquals("2", server.store().reviews.get(0).isrewiewedrole);
	}

	@Test
	public void rowsShowTheirRatingAndTheirOwnPortrait() throws Exception {
		login("13800000001");
		String driver = driver("13900000001", "600", "150");
		Store.User pictured = server.store().register("13800000002", "123456");
		// Only this reviewer has a portrait, served as an image from the local server.
		pictured.userpic = server.url() + "/img/a.png";
		Store.User plain = server.store().register("13800000003", "123456");
		Store.User d = server.store().userByMobile("13900000001");
		for (String type : new String[] {"1", "2"}) {
			reviewed(d, plain, type, 1);
			reviewed(d, pictured, type, 1);
		}
		finishedOrder(app().getUserTicket(), driver);
		IndentUserActivity profile = driverProfile();
		for (Class<?> t : new Class<?>[] {UserCommentFragment.class, UserCommentFragments.class}) {
			ListView list = tab(profile, t);
			waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			View row = list.getAdapter().getView(0, null, list);
			// The rating mark is visible on each row.
			assertEquals(View.VISIBLE, row.findViewById(R.id.is_good_no).getVisibility());
			// Reusing row 0's view for row 1 checks that the portrait is reset to the default, not
			// left from the row before.
			row = list.getAdapter().getView(1, row, list); // the row reused for the review without a picture
			assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) row.findViewById(R.id.user_portrait)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	@Config(qualifiers = "h700dp")
	public void bothTabsPageOnWithoutJumpingAndReloadOnReturn() throws Exception {
		// Each tab gets 10 reviews from the other guest and 1 from this guest: a full page plus
		// one row on page two.
		Store.User guest = reviewedTwenty();
		reviewed(server.store().userByMobile("13900000001"), guest, "1", 1);
		reviewed(server.store().userByMobile("13900000001"), guest, "2", 1);
		ActivityController<IndentUserActivity> profile = driverProfileScreen();
		// The pool's task count goes up once for each request submitted, so it can show whether
		// load-more asked again.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) RemoteDataHandler.threadPool;
		for (Class<?> t : new Class<?>[] {UserCommentFragment.class, UserCommentFragments.class}) {
			ListView list = tab(profile.get(), t);
			waitUntil(() -> list.getAdapter() != null && dataRows(list) == 10);
			atEnd(list);
			waitUntil(() -> dataRows(list) == 11);
			assertTrue(list.getFirstVisiblePosition() > 0); // still at the end, not back at the top
			long sent = pool.getTaskCount();
			atEnd(list); // the short page was the last: no more asked
			replies();
			assertEquals(sent, pool.getTaskCount());
		}
		// Leaving the screen and coming back must reload each tab from page 1.
		profile.pause().stop().restart().start().resume();
		for (Class<?> t : new Class<?>[] {UserCommentFragment.class, UserCommentFragments.class}) {
			ListView list = tab(profile.get(), t);
			replies();
			assertEquals(10, dataRows(list)); // page 1 again, not the last page once more
			atEnd(list);
			waitUntil(() -> dataRows(list) == 11);
		}
	}

	@Test
	@Config(qualifiers = "h700dp")
	public void loadMoreWithoutReplyEndsAndLeavingDuringItsDelayIsSafe() throws Exception {
		// Each tab holds exactly 10 reviews, one full page, so reaching the end asks for page two.
		reviewedTwenty();
		ActivityController<IndentUserActivity> profile = driverProfileScreen();
		for (Class<?> t : new Class<?>[] {UserCommentFragment.class, UserCommentFragments.class}) {
			ListView list = tab(profile.get(), t);
			waitUntil(() -> list.getAdapter() != null && dataRows(list) == 10);
		}
		// With the server stopped, the load-more gets no reply.
		server.stop();
		for (Class<?> t : new Class<?>[] {UserCommentFragment.class, UserCommentFragments.class}) {
			ListView list = tab(profile.get(), t);
			atEnd(list);
			Dialog loading = ShadowDialog.getLatestDialog();
			// The failed load must close its dialog and remove the list's footer.
			waitUntil(() -> !loading.isShowing() && list.getFooterViewsCount() == 0);
		}
		for (Class<?> t : new Class<?>[] {UserCommentFragment.class, UserCommentFragments.class}) {
			ListView list = tab(profile.get(), t);
			leave(list, (MyListView) list); // the user tries again
		}
		profile.pause().stop().destroy(); // and leaves before the tries are sent
		// The looper runs two seconds past the load-more's delay on a destroyed screen, and the
		// test passes if nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	@Config(qualifiers = "h700dp")
	public void theDriverPagesTheGuestsReviewsAfterALoadWithoutNetwork() throws Exception {
		Store.User guest = server.store().register("13800000001", "123456");
		String driver = driver("13900000001", "600", "150");
		app().setUserLogin("13900000001", "123456", driver, "" + server.store().userByMobile("13900000001").uid);
		// The guest gets 11 reviews of each type, so page two holds one row.
		reviewed(guest, server.store().register("13900000002", "123456"), "1", 11);
		reviewed(guest, server.store().userByMobile("13900000002"), "2", 11);
		// All reviews are then marked as reviews of a guest written by drivers.
		server.store().reviews.forEach(r -> r.isrewiewedrole = "2"); // reviews of the guest by drivers
		finishedOrder(server.store().login(guest), driver);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tvRight);
		click(main, R.id.driver_order);
		DriverOrdersActivity orders = next(main, DriverOrdersActivity.class);
		ListView rows = (ListView) orders.findViewById(R.id.activity_driver_orders_listView);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.activity_driver_orders_layout));
		DriverOrderDetailActivity detail = next(orders, DriverOrderDetailActivity.class);
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_drivername_tv).equals("138****0001")
				&& shown(detail, R.id.activity_guest_order_detail_cancelorder_btn).equals("已完成，待评价"));
		click(detail, R.id.activity_guest_order_detail_driverinfo_layout);
		IndentUserActivity profile = next(detail, IndentUserActivity.class);
		ConnectivityManager net = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline try.
		NetworkInfo online = net.getActiveNetworkInfo();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) RemoteDataHandler.threadPool;
		for (Class<?> t : new Class<?>[] {UserCommentFragment.class, UserCommentFragments.class}) {
			ListView list = tab(profile, t);
			waitUntil(() -> list.getAdapter() != null && dataRows(list) == 10);
			replies();
			// With no active network, the load-more fails without reaching the server.
			shadowOf(net).setActiveNetworkInfo(null);
			atEnd(list);
			Dialog loading = ShadowDialog.getLatestDialog();
			waitUntil(() -> !loading.isShowing() && list.getFooterViewsCount() == 0);
			shadowOf(net).setActiveNetworkInfo(online);
			atEnd(list);
			waitUntil(() -> dataRows(list) == 11); // the page that failed, not the one after it
			// After page two arrives, the list stays scrolled near its end.
			assertTrue(list.getFirstVisiblePosition() > 0);
			long sent = pool.getTaskCount();
			atEnd(list);
			replies();
			// Page two was short, so reaching the end again sends no request.
			assertEquals(sent, pool.getTaskCount());
		}
	}

	@Test
	public void moneyStateScreenOpens() {
		// The screen opens and its window is on show.
		assertTrue(start(MoneyStateActivity.class).getWindow().getDecorView().isShown());
	}
}
