/*
 * Tests of the custom-trip screen: choosing domestic or foreign routes, a date, a car type and a
 * number of people, adding days through the area pickers, and publishing. Results are checked
 * against the order the server store records. trip() opens the screen and waits for the car types,
 * and day() and publish() work through the dialogs, always reading the dialog shown last. The
 * validation test fills one field at a time, because each toast appears only once the fields
 * checked before it are set.
 */
package com.renlavex.lvxingyongche.booking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.dialog.PublishSuccessDialog;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.DingzhilvxingActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrdersActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomTripTest extends BookingSteps {

	DingzhilvxingActivity trip() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_dingzhilvxing);
		DingzhilvxingActivity trip = next(main, DingzhilvxingActivity.class);
		// The screen's private carTypes list is read by reflection; pickCar can only choose once
		// it is filled.
		waitUntil(() -> !((List<?>) ReflectionHelpers.getField(trip, "carTypes")).isEmpty()); // the car types arrive
		return trip;
	}

	/** In the area picker shown last: the province, then its city. */
	void area(int province, int city) {
		// The picker is the first child of the dialog's content frame; its first child lists
		// provinces and its second lists cities.
		ViewGroup picker = (ViewGroup) ((ViewGroup) inDialog(android.R.id.content)).getChildAt(0);
		ListView provinces = (ListView) picker.getChildAt(0);
		// Provinces arrive asynchronously, so the test waits until the index to click exists.
		waitUntil(() -> provinces.getCount() > province);
		provinces.performItemClick(null, province, province);
		((ListView) picker.getChildAt(1)).performItemClick(null, city, city);
	}

	/** 添加行程 with a start (null: the one preset) and a destination, both [province, city]. */
	void day(DingzhilvxingActivity trip, int[] start, int[] destination) {
		click(trip, R.id.tianjiaxingcheng);
		// The confirm view is captured before the area pickers open. After that, inDialog sees the
		// picker as the latest dialog, which is why the destination is found through confirm's
		// root view.
		View confirm = inDialog(R.id.confirm);
		if (start != null) {
			tap(inDialog(R.id.linear_start));
			area(start[0], start[1]);
		}
		if (destination != null) {
			tap(confirm.getRootView().findViewById(R.id.linear_destination));
			area(destination[0], destination[1]);
		}
		tap(confirm);
	}

	/** 发布行程, checks the summary, 确认. */
	void publish(DingzhilvxingActivity trip, String kind, String days) {
		click(trip, R.id.tv_fabuxingcheng);
		assertEquals(kind, ((TextView) inDialog(R.id.luxian)).getText());
		assertEquals(days, ((TextView) inDialog(R.id.days)).getText());
		tap(inDialog(R.id.confirm));
	}

	Store.Order published() {
		waitUntil(() -> !server.store().orders.isEmpty());
		// Each test publishes one order, so the first one stored is it.
		return server.store().orders.values().iterator().next();
	}

	@Test
	public void domesticTripIsPublished() throws Exception {
		login("13800000001");
		DingzhilvxingActivity trip = trip();
		click(trip, R.id.carpooling_reserve_choice_luxian);
		choose(0); // 国内线路
		pickDate(trip, R.id.carpooling_reserve_choice_time);
		pickCar(trip, 1);
		assertEquals("商务车", shown(trip, R.id.cartypename));
		((EditText) trip.findViewById(R.id.tvRenshu)).setText("3");
		// The pairs are row indices into the province and city lists, not ids.
		day(trip, new int[] {0, 0}, new int[] {2, 1}); // 北京 - 深圳
		// With a null start the preset start is kept, which is the previous day's destination, 深圳.
		day(trip, null, new int[] {2, 0}); // 深圳 - 广州
		ViewGroup days = (ViewGroup) trip.findViewById(R.id.container);
		assertEquals("深圳 - 广州", text(days.getChildAt(1), R.id.startAndDestination));
		assertEquals("day2", text(days.getChildAt(1), R.id.day));
		((EditText) trip.findViewById(R.id.edit_beizhu)).setText("带老人");
		publish(trip, "国内路线", "2天");
		Store.Order o = published();
		// The name is built from the first start, the last destination and the day count.
		assertEquals("北京、广州2日游", o.ordername);
		// The second day's start is the city picked as the first day's destination.
		assertEquals("302", o.ordercity.get(1).startareaid);
		assertEquals(3, o.orderpeoplenum);
		assertEquals("带老人", o.ordernote);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PublishSuccessDialog);
		// The success dialog's 查看订单 is taken as the second child of the first child of its content
		// frame; it opens the orders and finishes the trip screen.
		tap(((ViewGroup) ((ViewGroup) inDialog(android.R.id.content)).getChildAt(0)).getChildAt(1)); // 查看订单
		next(trip, GuestOrdersActivity.class);
		assertTrue(trip.isFinishing());
	}

	@Test
	public void foreignTripSendsItsDaysAndMissingFieldsAreRefused() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_dingzhilvxing);
		// Without a login the tile only shows a toast and opens the login screen.
		assertEquals("请先登录", toast());
		next(main, LoginActivity.class);
		login("13800000001");
		DingzhilvxingActivity trip = trip();
		// Days cannot be added before a route kind is chosen.
		click(trip, R.id.tianjiaxingcheng);
		assertEquals("请先选择路线", toast());
		click(trip, R.id.tv_fabuxingcheng);
		assertEquals("请选择出发时间", toast());
		pickDate(trip, R.id.carpooling_reserve_choice_time);
		click(trip, R.id.tv_fabuxingcheng);
		assertEquals("请选择服务车型", toast());
		// Car type 0 seats 4, so 5 people is refused below and 2 is accepted.
		pickCar(trip, 0); // 4 people
		click(trip, R.id.tv_fabuxingcheng);
		assertEquals("请填写人数", toast());
		EditText people = (EditText) trip.findViewById(R.id.tvRenshu);
		people.setText("5");
		click(trip, R.id.tv_fabuxingcheng);
		assertEquals("超出车辆乘坐人数", toast());
		people.setText("2");
		click(trip, R.id.carpooling_reserve_choice_luxian);
		choose(1); // 国外线路
		click(trip, R.id.tv_fabuxingcheng);
		assertEquals("请添加行程", toast());
		// A day with no destination is refused, and its dialog stays open until cancelled.
		day(trip, null, null);
		assertEquals("请选择目的地", toast());
		tap(inDialog(R.id.cancel));
		day(trip, null, new int[] {0, 0}); // 曼谷
		day(trip, null, new int[] {1, 0}); // 东京
		day(trip, null, new int[] {0, 1}); // 清迈
		ViewGroup days = (ViewGroup) trip.findViewById(R.id.container);
		// Deleting the middle day renumbers the days, so 清迈 becomes day2 and two days are sent.
		tap(days.getChildAt(1).findViewById(R.id.delete)); // 东京
		assertEquals("day2", text(days.getChildAt(1), R.id.day));
		publish(trip, "国外路线", "2天");
		Store.Order o = published();
		assertEquals("曼谷、清迈2日游", o.ordername);
		assertEquals(1, o.orderisforeign);
		assertEquals(2, o.tripday);
	}
}
