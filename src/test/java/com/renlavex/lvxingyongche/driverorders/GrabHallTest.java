/*
 * Drives the driver's grab hall, whose three tabs list paid charter orders, paid carpool orders
 * and custom trips, against the test server. Orders are published through the base-class helpers,
 * the hall is opened from a home tile or a push intent, rows are tapped, and the outcome is read
 * from toasts, rows and the server's store. Failures come from a stopped server or from clearing
 * the active network info in the ConnectivityManager shadow. Because the app's pool runs one
 * request at a time, replies arrive in the order of the taps, and `sent` counts the requests.
 */
package com.renlavex.lvxingyongche.driverorders;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.modle.OrderModle;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.driver.activity.BaocheReciveOrderFragment;
import com.renlavex.lvxingyongche.ui.driver.activity.DingzhiReciverFragment;
import com.renlavex.lvxingyongche.ui.driver.activity.FragmentReciveOrder;
import com.renlavex.lvxingyongche.ui.driver.activity.FragmentReciveOrders;
import com.renlavex.lvxingyongche.ui.driver.activity.PincheReciveOrderFragment;
import com.renlavex.lvxingyongche.ui.driver.activity.ReciveOrderActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.ui.driver.my.ExamineOrderActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrabHallTest extends DriverTestBase {

	/**
	 * The tile decides the opening tab; driver_charter opens tab 0, as the first test asserts.
	 */
	private ReciveOrderActivity hallFromHome(int tile) {
		MainActivity main = driverHome();
		click(main, tile);
		return next(main, ReciveOrderActivity.class);
	}

	@Test
	public void driverGrabsAPaidCharterOrderFromTheHall() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		// Only this order shows on the charter tab: the unpaid charter and the paid carpool order
		// stay off it, so the list has one row.
		long paid = order(guest, 1, 1, later, true);
		order(guest, 1, 3, later, false);
		order(guest, 2, 3, later, true);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		assertEquals(0, ((ViewPager) hall.findViewById(R.id.recive_order_viewpager)).getCurrentItem());
		ListView list = list(hall, BaocheReciveOrderFragment.class);
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals("北京-八达岭长城一日游", text(list.getChildAt(0), R.id.recive_orders_item_traveltitle_tv));
		// 620 is rentalcost 600 plus tipping 20 from the published order.
		assertEquals("¥ 620.0", text(list.getChildAt(0), R.id.recive_orders_item_cartype_people_rentalcost));
		list.getChildAt(0).findViewById(R.id.recive_order_item_qiangdan).performClick();
		waitUntil(() -> "接单成功".equals(toast()));
		// The grabbed row leaves the list at once.
		assertEquals(0, list.getAdapter().getCount());
		next(hall, DriverOrdersActivity.class);
		Store.Order o = server.store().orders.get(paid);
		// After a grab the store holds orderstatus 2 and this driver's uid as driverid.
		assertEquals(2, o.orderstatus);
		assertEquals(server.store().userByMobile("13900000001").uid, o.driverid);
	}

	@Test
	public void pushOpensItsTabAndACustomTripIsGrabbedAfterLookingAtIt() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		order(guest, 2, 1, later, true);
		long trip = customTrip(guest, "京郊两日游", later);
		// A start intent with role "22" opens the hall directly on the carpool tab, index 1.
		MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("role", "22"));
		ReciveOrderActivity hall = next(main, ReciveOrderActivity.class);
		ViewPager pager = (ViewPager) hall.findViewById(R.id.recive_order_viewpager);
		assertEquals(1, pager.getCurrentItem());
		ListView carpool = list(hall, PincheReciveOrderFragment.class);
		waitUntil(() -> carpool.getChildCount() == 1);
		// The three comes from orderpeoplenum 3 of the published order.
		assertEquals("人数: 3", text(carpool.getChildAt(0), R.id.recive_orders_item_cartype_people));
		click(hall, R.id.recive_order_tv2);
		assertEquals(2, pager.getCurrentItem());
		ListView custom = list(hall, DingzhiReciverFragment.class);
		waitUntil(() -> custom.getChildCount() == 1);
		assertEquals("定制旅行-京郊两日游", text(custom.getChildAt(0), R.id.tvtraveltitle));
		custom.getChildAt(0).findViewById(R.id.tvchakanxingcheng).performClick();
		ExamineOrderActivity look = next(hall, ExamineOrderActivity.class);
		// The trip detail has two comma-separated entries, matching the two day rows checked
		// below.
		waitUntil(() -> text(look, R.id.tvTianshu).equals("行程天数：2天"));
		assertEquals("备注：带老人", text(look, R.id.tvBeizhu));
		LinearLayout days = (LinearLayout) look.findViewById(R.id.container);
		assertEquals(2, days.getChildCount());
		// The date range runs from the first day's date to the last day's.
		assertEquals("the trip ends on its last day", "行程日期：" + text(days.getChildAt(0), R.id.tvdate) + "到"
				+ text(days.getChildAt(1), R.id.tvdate), text(look, R.id.tvRiqi));
		click(look, R.id.tvqiangdan);
		waitUntil(() -> "接单成功".equals(toast()));
		next(look, DriverOrdersActivity.class);
		assertEquals(2, server.store().orders.get(trip).orderstatus);
	}

	@Test
	public void aGrabThatGetsNoReplySaysSoAndCanBeTriedAgain() throws Exception {
		loginDriver();
		customTrip(guest("13800000001"), "京郊两日游", later);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_dingzhi);
		ListView custom = list(hall, DingzhiReciverFragment.class);
		waitUntil(() -> custom.getChildCount() == 1);
		custom.getChildAt(0).findViewById(R.id.tvchakanxingcheng).performClick();
		ExamineOrderActivity look = next(hall, ExamineOrderActivity.class);
		waitUntil(() -> text(look, R.id.tvTianshu).equals("行程天数：2天"));
		// With the server stopped, the grab fails with a toast and the button must stay enabled
		// for another try.
		server.stop();
		click(look, R.id.tvqiangdan);
		waitUntil(() -> "抢单失败，请稍后再试".equals(toast()));
		assertTrue(look.findViewById(R.id.tvqiangdan).isEnabled());
	}

	@Test
	public void takenAndUnfinishedGrabsAreRefusedAndTheTappedRowsGo() throws Exception {
		loginDriver();
		String other = approvedDriver("13900000002", false, "101");
		String guest = guest("13800000001");
		// Three paid charter orders; row 0 is `a` and row 2 is `c`, while the middle row is the
		// route-2 trip that remains.
		long c = order(guest, 1, 3, later, true);
		order(guest, 1, 2, later, true);
		long a = order(guest, 1, 1, later, true);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		ListView list = list(hall, BaocheReciveOrderFragment.class);
		waitUntil(() -> list.getChildCount() == 3);
		// Another driver takes `a` before the taps, so one tap is refused as taken while the other
		// succeeds, and both tapped rows go.
		grab(other, a);
		list.getChildAt(0).findViewById(R.id.recive_order_item_qiangdan).performClick();
		list.getChildAt(2).findViewById(R.id.recive_order_item_qiangdan).performClick();
		waitUntil(() -> "接单成功".equals(toast()));
		assertTrue(ShadowToast.showedToast("您手速不够快，该单已被别人抢走了"));
		assertEquals("丽江-大理三日游", rows(list, R.id.recive_orders_item_traveltitle_tv));
		assertEquals(server.store().userByMobile("13900000001").uid, server.store().orders.get(c).driverid);
		replies();
		// The driver still holds `c` unfinished, so this grab is refused and its row stays.
		list.getChildAt(0).findViewById(R.id.recive_order_item_qiangdan).performClick();
		waitUntil(() -> "您已接的单尚未完成，暂不能接其他单".equals(toast()));
		assertEquals("丽江-大理三日游", rows(list, R.id.recive_orders_item_traveltitle_tv));
	}

	@Test
	public void refreshAndPagingGoOnAfterARequestThatFailed() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		for (int i = 0; i < 11; i++) {
			order(guest, 1, 1, later, true);
		}
		order(guest, 2, 1, later, true);
		customTrip(guest, "京郊两日游", later);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		MyListView charter = (MyListView) list(hall, BaocheReciveOrderFragment.class);
		waitUntil(() -> charter.getAdapter().getCount() == 10);
		replies(); // the other two tabs' lists
		ConnectivityManager cm = (ConnectivityManager) hall.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Without active network info each tab's pull must still end its spinner.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<?> page : new Class<?>[] {BaocheReciveOrderFragment.class, PincheReciveOrderFragment.class, DingzhiReciverFragment.class}) {
			SwipeRefreshLayout spinner = (SwipeRefreshLayout) page(hall, page).findViewById(R.id.common_swiperefresh);
			pull(spinner);
			waitUntil(() -> !spinner.isRefreshing());
		}
		// Back online, a pull on the charter tab completes normally.
		shadowOf(cm).setActiveNetworkInfo(online);
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) page(hall, BaocheReciveOrderFragment.class).findViewById(R.id.common_swiperefresh);
		pull(spinner);
		waitUntil(() -> !spinner.isRefreshing());

		// With 11 charter orders, the second page brings the row count from 10 to 11 after the
		// failed requests.
		charter.scrollListBy(100000);
		shadowOf(Looper.getMainLooper()).idle();
		stopAtEnd(charter, charter);
		waitUntil(() -> dataRows(charter) == 11);
	}

	/**
	 * Same order as the tab ids recive_order_tv0, tv1 and tv2.
	 */
	private static final Class<?>[] TABS = {BaocheReciveOrderFragment.class, PincheReciveOrderFragment.class, DingzhiReciverFragment.class};

	/** A finger on the view: a disabled button takes no tap. */
	private static void tap(View v) {
		// Down and up go through touch dispatch, so the enabled state counts; performClick would
		// call the listener either way.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs the click posted by the up event.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ConnectivityManager net(Context c) {
		return (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The driver, and as many charter orders, carpool orders and custom trips as given, open in the hall. */
	private void openOrders(int each) throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		// One of each kind per step, so each tab gets `each` rows.
		for (int i = 0; i < each; i++) {
			order(guest, 1, 1, later, true);
			order(guest, 2, 1, later, true);
			customTrip(guest, "京郊两日游", later);
		}
	}

	@Test
	public void leavingTheHallWhileAPageLoadsIsNoCrash() throws Exception {
		// Ten per kind fills exactly one page, so scrolling to the end of each tab asks for a
		// second page.
		openOrders(10);
		MainActivity main = driverHome();
		click(main, R.id.driver_charter);
		// The hall is built from the started intent so the test can pause, stop and destroy it
		// itself while requests are pending.
		ActivityController<ReciveOrderActivity> c = Robolectric.buildActivity(ReciveOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ReciveOrderActivity hall = c.get();
		int[] tabs = {R.id.recive_order_tv0, R.id.recive_order_tv1, R.id.recive_order_tv2};
		for (int i = 0; i < 3; i++) {
			click(hall, tabs[i]);
			Class<?> tab = TABS[i];
			waitUntil(() -> dataRows(list(hall, tab)) == 10);
			replies();
			MyListView list = (MyListView) list(hall, tab);
			list.scrollListBy(100000);
			shadowOf(Looper.getMainLooper()).idle();
			leave(list, list);
		}
		click(hall, R.id.recive_order_back_layout);
		assertTrue(hall.isFinishing());
		c.pause().stop().destroy();
		// Lets late replies arrive after destruction; the test passes if nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		replies();
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// Eleven per kind: a first page of 10 and a second of 1.
		openOrders(11);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		NetworkInfo online = net(hall).getActiveNetworkInfo();
		int[] tabs = {R.id.recive_order_tv0, R.id.recive_order_tv1, R.id.recive_order_tv2};
		for (int i = 0; i < 3; i++) {
			click(hall, tabs[i]);
			MyListView list = (MyListView) list(hall, TABS[i]);
			waitUntil(() -> dataRows(list) == 10);
			replies();
			list.scrollListBy(100000);
			shadowOf(Looper.getMainLooper()).idle();
			// Offline during load-more, the footer must go and the rows stay at 10.
			shadowOf(net(hall)).setActiveNetworkInfo(null);
			stopAtEnd(list, list);
			replies();
			waitUntil(() -> list.getFooterViewsCount() == 0);
			assertEquals(10, dataRows(list));
			// Back online, the same scroll asks for the page again and reaches 11 rows.
			shadowOf(net(hall)).setActiveNetworkInfo(online);
			list.scrollListBy(100000);
			shadowOf(Looper.getMainLooper()).idle();
			stopAtEnd(list, list);
			waitUntil(() -> dataRows(list) == 11);
		}
	}

	@Test
	public void aGrabWithoutAReplyCanBeTriedAgain() throws Exception {
		openOrders(1);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		NetworkInfo online = net(hall).getActiveNetworkInfo();
		int[] tabs = {R.id.recive_order_tv0, R.id.recive_order_tv1, R.id.recive_order_tv2};
		// On the custom tab the grab button sits directly in the row, under its own id.
		int[] buttons = {R.id.recive_order_item_qiangdan, R.id.recive_order_item_qiangdan, R.id.tvqiangdan};
		for (int i = 0; i < 3; i++) {
			click(hall, tabs[i]);
			ListView list = list(hall, TABS[i]);
			waitUntil(() -> list.getChildCount() == 1);
			replies();
			View grab = list.getChildAt(0).findViewById(buttons[i]);
			// The first tap is offline and must fail with a toast; the second, online, must
			// succeed on the same button.
			shadowOf(net(hall)).setActiveNetworkInfo(null);
			tap(grab);
			waitUntil(() -> "抢单失败，请稍后再试".equals(toast()));
			shadowOf(net(hall)).setActiveNetworkInfo(online);
			tap(grab);
			waitUntil(() -> "接单成功".equals(toast()));
			// The order this driver just took is the one with a driver and status 2, since each
			// earlier one was moved on by updateStatus.
			long id = server.store().orders.values().stream().filter(o -> o.driverid != 0 && o.orderstatus == 2).findFirst().get().orderid;
			// Moving the grabbed order on keeps the next tab's grab from being refused for an
			// unfinished order.
			assertEquals(1, post("order/updateStatus.json", "token", driverToken, "orderId", "" + id).getInt("status"));
		}
	}

	/** The hall's pages of another version, given the tab's row as their factory takes it. */
	@Test
	public void oldHallPagesLetAGrabWithoutAReplyBeTriedAgain() throws Exception {
		// The pages are built from the current tab's first row and added on top of the hall.
		loginDriver();
		String guest = guest("13800000001");
		order(guest, 1, 1, later, true);
		order(guest, 2, 1, later, true);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		NetworkInfo online = net(hall).getActiveNetworkInfo();
		for (int type = 1; type <= 2; type++) {
			ListView tab = list(hall, TABS[type - 1]);
			click(hall, type == 1 ? R.id.recive_order_tv0 : R.id.recive_order_tv1);
			waitUntil(() -> dataRows(tab) == 1);
			replies();
			ArrayList<OrderModle> rows = new ArrayList<OrderModle>();
			rows.add((OrderModle) tab.getAdapter().getItem(0));
			// Charter rows go to FragmentReciveOrder, carpool rows to FragmentReciveOrders.
			Fragment page = type == 1 ? FragmentReciveOrder.newInstance(rows) : FragmentReciveOrders.newInstance(rows);
			hall.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
			hall.getSupportFragmentManager().executePendingTransactions();
			ListView list = (ListView) page.getView().findViewById(R.id.common_listview);
			waitUntil(() -> list.getChildCount() == 1);
			shadowOf(net(hall)).setActiveNetworkInfo(null);
			View grab = list.getChildAt(0).findViewById(R.id.recive_order_item_qiangdan);
			tap(grab);
			waitUntil(() -> "抢单失败，请稍后再试".equals(toast()));
			shadowOf(net(hall)).setActiveNetworkInfo(online);
			tap(grab);
			waitUntil(() -> "接单成功".equals(toast()));
			replies();
			long id = server.store().orders.values().stream().filter(o -> o.driverid != 0 && o.orderstatus == 2).findFirst().get().orderid;
			assertEquals(1, post("order/updateStatus.json", "token", driverToken, "orderId", "" + id).getInt("status"));
			// Removing the page leaves only the next iteration's page over the hall.
			hall.getSupportFragmentManager().beginTransaction().remove(page).commit();
			hall.getSupportFragmentManager().executePendingTransactions();
		}
	}

	/** The old hall pages ask the hall for their list again on each pull and each load-more, one after the other. */
	@Test
	public void oldHallPagesRefreshAndLoadMoreAgainAndAgain() throws Exception {
		// The page is built from the one paid charter row of the hall.
		loginDriver();
		order(guest("13800000001"), 1, 1, later, true);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		waitUntil(() -> dataRows(list(hall, BaocheReciveOrderFragment.class)) == 1);
		replies();
		ArrayList<OrderModle> rows = new ArrayList<OrderModle>();
		rows.add((OrderModle) list(hall, BaocheReciveOrderFragment.class).getAdapter().getItem(0));
		for (Fragment page : new Fragment[] {FragmentReciveOrder.newInstance(rows), FragmentReciveOrders.newInstance(rows)}) {
			hall.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
			hall.getSupportFragmentManager().executePendingTransactions();
			MyListView list = (MyListView) page.getView().findViewById(R.id.common_listview);
			waitUntil(() -> list.getChildCount() == 1);
			// One request for the pull, then one per load-more, gives before + 2 and before + 3.
			int before = sent.get();
			pull((SwipeRefreshLayout) page.getView().findViewById(R.id.common_swiperefresh));
			replies();
			for (int more = 1; more <= 2; more++) {
				stopAtEnd(list, list);
				replies();
				assertEquals(before + 1 + more, sent.get());
			}
			// Removing the page lets the next fragment be checked alone.
			hall.getSupportFragmentManager().beginTransaction().remove(page).commit();
			hall.getSupportFragmentManager().executePendingTransactions();
		}
	}
}
