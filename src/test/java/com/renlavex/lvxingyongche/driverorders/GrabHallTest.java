package com.renlavex.lvxingyongche.driverorders;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.driver.activity.BaocheReciveOrderFragment;
import com.renlavex.lvxingyongche.ui.driver.activity.DingzhiReciverFragment;
import com.renlavex.lvxingyongche.ui.driver.activity.PincheReciveOrderFragment;
import com.renlavex.lvxingyongche.ui.driver.activity.ReciveOrderActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.ui.driver.my.ExamineOrderActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrabHallTest extends DriverTestBase {

	private ReciveOrderActivity hallFromHome(int tile) {
		MainActivity main = driverHome();
		click(main, tile);
		return next(main, ReciveOrderActivity.class);
	}

	@Test
	public void driverGrabsAPaidCharterOrderFromTheHall() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		long paid = order(guest, 1, 1, later, true);
		order(guest, 1, 3, later, false);
		order(guest, 2, 3, later, true);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		assertEquals(0, ((ViewPager) hall.findViewById(R.id.recive_order_viewpager)).getCurrentItem());
		ListView list = list(hall, BaocheReciveOrderFragment.class);
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals("北京-八达岭长城一日游", text(list.getChildAt(0), R.id.recive_orders_item_traveltitle_tv));
		assertEquals("¥ 620.0", text(list.getChildAt(0), R.id.recive_orders_item_cartype_people_rentalcost));
		list.getChildAt(0).findViewById(R.id.recive_order_item_qiangdan).performClick();
		waitUntil(() -> "接单成功".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
		next(hall, DriverOrdersActivity.class);
		Store.Order o = server.store().orders.get(paid);
		assertEquals(2, o.orderstatus);
		assertEquals(server.store().userByMobile("13900000001").uid, o.driverid);
	}

	@Test
	public void pushOpensItsTabAndACustomTripIsGrabbedAfterLookingAtIt() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		order(guest, 2, 1, later, true);
		long trip = customTrip(guest, "京郊两日游", later);
		MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("role", "22"));
		ReciveOrderActivity hall = next(main, ReciveOrderActivity.class);
		ViewPager pager = (ViewPager) hall.findViewById(R.id.recive_order_viewpager);
		assertEquals(1, pager.getCurrentItem());
		ListView carpool = list(hall, PincheReciveOrderFragment.class);
		waitUntil(() -> carpool.getChildCount() == 1);
		assertEquals("人数: 3", text(carpool.getChildAt(0), R.id.recive_orders_item_cartype_people));
		click(hall, R.id.recive_order_tv2);
		assertEquals(2, pager.getCurrentItem());
		ListView custom = list(hall, DingzhiReciverFragment.class);
		waitUntil(() -> custom.getChildCount() == 1);
		assertEquals("定制旅行-京郊两日游", text(custom.getChildAt(0), R.id.tvtraveltitle));
		custom.getChildAt(0).findViewById(R.id.tvchakanxingcheng).performClick();
		ExamineOrderActivity look = next(hall, ExamineOrderActivity.class);
		waitUntil(() -> text(look, R.id.tvTianshu).equals("行程天数：2天"));
		assertEquals("备注：带老人", text(look, R.id.tvBeizhu));
		LinearLayout days = (LinearLayout) look.findViewById(R.id.container);
		assertEquals(2, days.getChildCount());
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
		long c = order(guest, 1, 3, later, true);
		order(guest, 1, 2, later, true);
		long a = order(guest, 1, 1, later, true);
		ReciveOrderActivity hall = hallFromHome(R.id.driver_charter);
		ListView list = list(hall, BaocheReciveOrderFragment.class);
		waitUntil(() -> list.getChildCount() == 3);
		grab(other, a);
		list.getChildAt(0).findViewById(R.id.recive_order_item_qiangdan).performClick();
		list.getChildAt(2).findViewById(R.id.recive_order_item_qiangdan).performClick();
		waitUntil(() -> "接单成功".equals(toast()));
		assertTrue(ShadowToast.showedToast("您手速不够快，该单已被别人抢走了"));
		assertEquals("丽江-大理三日游", rows(list, R.id.recive_orders_item_traveltitle_tv));
		assertEquals(server.store().userByMobile("13900000001").uid, server.store().orders.get(c).driverid);
		replies();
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
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<?> page : new Class<?>[] {BaocheReciveOrderFragment.class, PincheReciveOrderFragment.class, DingzhiReciverFragment.class}) {
			SwipeRefreshLayout spinner = (SwipeRefreshLayout) page(hall, page).findViewById(R.id.common_swiperefresh);
			pull(spinner);
			waitUntil(() -> !spinner.isRefreshing());
		}
		shadowOf(cm).setActiveNetworkInfo(online);
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) page(hall, BaocheReciveOrderFragment.class).findViewById(R.id.common_swiperefresh);
		pull(spinner);
		waitUntil(() -> !spinner.isRefreshing());

		charter.scrollListBy(100000);
		shadowOf(Looper.getMainLooper()).idle();
		stopAtEnd(charter, charter);
		waitUntil(() -> dataRows(charter) == 11);
	}
}
