/*
 * Opens screens directly, each with the extras it reads, and checks what they show and what they
 * send to the test server. Data is either seeded into the server store under its lock or made
 * through the screens themselves. Each check waits for the reply, with waitUntil or settle, before
 * asserting. The WeChat test replays PayResp answers into WXPayEntryActivity and advances the main
 * looper to drive its payment poll.
 */
package com.renlavex.lvxingyongche.unstarted;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.modle.CommentModle;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.driver.activity.DriverActDetialActivity;
import com.renlavex.lvxingyongche.ui.driver.activity.DriverCharterActivity;
import com.renlavex.lvxingyongche.ui.driver.activity.DriverIndentUserActivity;
import com.renlavex.lvxingyongche.ui.driver.activity.Driver_Evaluate;
import com.renlavex.lvxingyongche.ui.driver.my.DriverReleaseActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverWodeActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLoginActivity;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.wxpay.WXEntryActivity;
import com.renlavex.lvxingyongche.wxpay.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens of other versions that nothing in the app starts: each opened directly with the extras it reads. */
public class UnstartedScreensTest extends AppTestBase {

	/**
	 * Reads the text of a TextView under any root: a window's decor view or an adapter row.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void activityDetailShowsTheActivityAndPostsAComment() {
		login("13800000001");
		Intent intent = new Intent(app(), DriverActDetialActivity.class).putExtra("act_id", 1);
		DriverActDetialActivity a = start(DriverActDetialActivity.class, intent);
		// The title comes from the server's activity with id 1, so the check waits for that reply.
		waitUntil(() -> text(a.getWindow().getDecorView(), R.id.actdetial_tile).equals("春季自驾活动"));
		// That activity has exactly one picture, added to the image strip.
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.actdetial_img_list)).getChildCount());
		click(a, R.id.fragment_car_commit_btn);
		View input = a.findViewById(R.id.actdetial_input);
		// Tapping comment shows the input bar.
		assertEquals(View.VISIBLE, input.getVisibility());
		EditText edit = a.findViewById(R.id.actdetial_edit);
		shadowOf(a).setCurrentFocus(edit); // the person taps the field
		edit.setText("我也报名");
		click(a, R.id.actdetial_send);
		waitUntil(() -> "评论成功".equals(toast()));
		// A successful comment hides the input bar again and stores the text as a new comment.
		assertEquals(View.GONE, input.getVisibility());
		assertEquals("我也报名", server.store().comments.get(0).commentcontent);
		// A second start reloads the comments from the server.
		ListView list = start(DriverActDetialActivity.class, intent).findViewById(R.id.actdetial_listview);
		// the pull-to-load layout adds its footer to the list
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
		// Headers come before the first item, so the first comment sits at the header count.
		assertEquals("我也报名", ((CommentModle) list.getItemAtPosition(list.getHeaderViewsCount())).getCommentcontent());
	}

	@Test
	public void releasePublishesAnActivityAndBearsAFailedReply() {
		login("13800000002");
		DriverReleaseActivity a = start(DriverReleaseActivity.class);
		((EditText) a.findViewById(R.id.release_title)).setText("周末露营");
		((EditText) a.findViewById(R.id.release_content)).setText("一起去山里露营");
		click(a, R.id.release_right_tv);
		// The success toast carries the reply's number after the text.
		waitUntil(() -> "发布成功 1".equals(toast()));
		// Reducing to the last value picks the hobby stored last, the one just published.
		Store.Hobby h = server.store().hobbies.values().stream().reduce((x, y) -> y).get();
		assertEquals("一起去山里露营", h.hobbycontent);
		// The picture is stored as an uploaded URL, not a local path.
		assertTrue(h.hobbypic.startsWith("http://"));
		// no network: the empty reply is not parsed into a crash, nothing is published
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(a, R.id.release_right_tv);
		settle();
		// The count is unchanged by the failed second publish.
		assertEquals(2, server.store().hobbies.size());
	}

	@Test
	public void charterListsRoutesAndPicksARouteType() {
		DriverCharterActivity a = start(DriverCharterActivity.class,
				new Intent(app(), DriverCharterActivity.class).putExtra("charterFlag", 1));
		ListView list = a.findViewById(R.id.common_listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount()); // the domestic routes of the seed
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北京-八达岭长城一日游", text(row, R.id.activity_charter_item_title_tv));
		assertEquals("600", text(row, R.id.activity_charter_item_price_tv));
		click(a, R.id.activity_charter_type1_layout);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = (ListView) popup.getContentView();
		// Picking item 1 of the route-type drop-down sets the heading and hides the first
		// indicator.
		types.performItemClick(null, 1, 1);
		assertEquals("国外线路", text(a.getWindow().getDecorView(), R.id.activity_charter_text1_tv));
		assertEquals(View.GONE, a.findViewById(R.id.activity_charter_showimg1_iv).getVisibility());
	}

	@Test
	public void guestProfileListsGoodAndBadReviewsAndOpensTheRating() {
		Store.User driver = login("13800000003");
		Store.User guest = login("13800000004");
		// Type "1" reviews go to the first page and type "2" reviews to the second; the loop below
		// checks one review on each.
		review(driver, guest, "1", "准时守信");
		review(driver, guest, "2", "迟到半小时");
		DriverIndentUserActivity a = start(DriverIndentUserActivity.class);
		ViewPager pager = a.findViewById(R.id.account_viewpager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		for (int i = 0; i < 2; i++) {
			// Each page is a fragment with its own list; the test waits for each list's reply in
			// turn.
			ListView list = pages.getItem(i).getView().findViewById(R.id.common_listview);
			waitUntil(() -> list.getAdapter().getCount() == 1);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(i == 0 ? "准时守信" : "迟到半小时", text(row, R.id.activity_guest_orders_item_startdate_tv));
		}
		click(a, R.id.driver_evaluate);
		Driver_Evaluate evaluate = next(a, Driver_Evaluate.class);
		// Tapping one tab recolors both labels: the tapped label takes its own color, and the
		// other takes a third one.
		click(evaluate, R.id.bad_conversion);
		assertEquals(0xffffaa30, ((TextView) evaluate.findViewById(R.id.bad_context)).getCurrentTextColor());
		click(evaluate, R.id.good_conversion);
		assertEquals(0xff7ab33e, ((TextView) evaluate.findViewById(R.id.good_context)).getCurrentTextColor());
		assertEquals(0xffb2b2b2, ((TextView) evaluate.findViewById(R.id.bad_context)).getCurrentTextColor());
	}

	private void review(Store.User writer, Store.User about, String type, String content) {
		// Builds the review directly in the store, about the second user in role "2", timestamped
		// now.
		Store.Review r = new Store.Review();
		r.userid = writer.uid;
		r.isrewiewedid = about.uid;
		r.isrewiewedrole = "2";
		r.rewiewtype = type;
		r.rewiewcontent = content;
		r.rewiewtime = System.currentTimeMillis();
		synchronized (server.store()) {
			server.store().reviews.add(r);
		}
	}

	@Test
	public void driverProfileShowsThePersonAndTheCar() {
		Store.User u = login("13800000005");
		Store.Driver d = new Store.Driver();
		d.userid = u.uid;
		d.drivername = "王师傅";
		d.drivercarno = "京A12345";
		d.cartypename = "商务车";
		synchronized (server.store()) {
			server.store().drivers.put(u.uid, d);
		}
		// The driver must be approved before the profile shows car data marked as certified.
		server.approveDriver(u.uid);
		DriverWodeActivity a = start(DriverWodeActivity.class);
		waitUntil(() -> text(a.getWindow().getDecorView(), R.id.driver_person_mobile_tv).equals("13800000005"));
		click(a, R.id.wode_car);
		waitUntil(() -> text(a.getWindow().getDecorView(), R.id.driver_car_state_tv).equals("已认证"));
		assertEquals("车牌号：京A12345", text(a.getWindow().getDecorView(), R.id.driver_car_platenumber_tv));
		// Tapping save on this screen only shows a toast.
		click(a, R.id.wode_right_tv);
		assertEquals("保存", toast());
	}

	@Test
	public void wxpayCopyClosesOnCancelAndConfirmsAPaidCustomOrder() {
		Store.User guest = login("13800000006");
		Store.Order o = new Store.Order();
		o.userid = guest.uid;
		// A type 3 custom order with one child order of 300; the child's id is what gets paid.
		o.ordertype = 3;
		o.ordername = "定制旅行";
		Store.ChildOrder child;
		synchronized (server.store()) {
			child = server.store().addChild(server.store().addOrder(o), 300);
		}
		String id = String.valueOf(child.ordersonid);
		// The WeChat entry screen takes the order id from these preferences, so it is stored
		// before any answer arrives.
		app().getSharedPreferences("WXOrderId", 0).edit().putString("orderId", id).commit();
		start(GuestOrderPayActivity.class, new Intent(app(), GuestOrderPayActivity.class)
				.putExtra("type", 6).putExtra("orderid", id).putExtra("mPriceString", 300.0));
		// errCode -2 closes the entry screen at once.
		assertTrue(start(WXPayEntryActivity.class, wechatAnswer(-2)).isFinishing());
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, wechatAnswer(0));
		// not paid yet: the poll asks again in 2 s without holding the main thread
		waitUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
		// The server is marked paid only after the first poll has been scheduled.
		server.wechatPaid(id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(entry::isFinishing);
		// Success ends in the app's own alert dialog, still showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// WXEntryActivity finishes as soon as it starts.
		assertTrue(start(WXEntryActivity.class).isFinishing());
	}

	@Test
	public void imSignInOfTheOtherVersionSignsOutOfItsOwnSession() {
		// Signing in with "7" gives the chat login id "lxyc7"; signing out clears it to null, and
		// both changes are polled.
		UMengLoginActivity.loginIM(app(), "7", "7");
		waitUntil(() -> "lxyc7".equals(UMengLoginActivity.mIMKit.getIMCore().getLoginUserId()));
		UMengLoginActivity.logoutIM();
		waitUntil(() -> UMengLoginActivity.mIMKit.getIMCore().getLoginUserId() == null);
	}

	private Intent wechatAnswer(int errCode) {
		// Wraps a PayResp with the given errCode into the extras bundle that WXPayEntryActivity
		// reads.
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return new Intent(app(), WXPayEntryActivity.class).putExtras(extras);
	}
}
