/*
 * Robolectric tests of the driver's side of orders: the driver's order list and its filters, the
 * detail screens for route orders and custom trips, finishing, cancelling, and reviewing the
 * guest. Each test logs in a driver, creates a guest and orders with the inherited helpers, and
 * grabs each order with the driver's token. It then drives the screens and checks the store's
 * order status, amounts and reviews. started and later are times taken from the base class, and
 * confirm presses a dialog button that can only be found by its text.
 */
package com.renlavex.lvxingyongche.driverorders;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverCustomOrderDetialActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrderDetailActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.Driver_Evaluate;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.user.ComplainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverOrdersTest extends DriverTestBase {

	/**
	 * The custom trip screen takes the order id as a string extra.
	 */
	private DriverCustomOrderDetialActivity customOrder(long id) {
		return start(DriverCustomOrderDetialActivity.class,
				new Intent(app(), DriverCustomOrderDetialActivity.class).putExtra("orderid", "" + id));
	}

	/** Taps 确定 in the confirmation dialog (its buttons have no id; the message also says 确定). */
	private static void confirm() {
		ArrayList<View> found = new ArrayList<View>();
		// The search covers the whole window of the newest dialog, so it finds the message as well
		// as the button.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
		// The last match is taken as the button; if nothing matches, this throws
		// IndexOutOfBoundsException.
		found.get(found.size() - 1).performClick();
	}

	@Test
	public void driverFinishesAStartedTripAndReviewsTheGuest() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		long id = order(guest, 1, 1, started, true);
		grab(driverToken, id);
		MainActivity main = driverHome();
		click(main, R.id.driver_order);
		DriverOrdersActivity mine = next(main, DriverOrdersActivity.class);
		ListView orders = (ListView) mine.findViewById(R.id.activity_driver_orders_listView);
		waitUntil(() -> orders.getChildCount() == 1);
		// sent is a request counter, read here so that only the requests made by the detail screen
		// are counted.
		int before = sent.get();
		orders.getChildAt(0).findViewById(R.id.activity_driver_orders_layout).performClick();
		DriverOrderDetailActivity detail = next(mine, DriverOrderDetailActivity.class);
		// For a started order the button reads 完成订单, and the guest is shown with a masked mobile
		// number.
		waitUntil(() -> text(detail, R.id.activity_guest_order_detail_cancelorder_btn).equals("完成订单")
				&& text(detail, R.id.activity_guest_order_detail_drivername_tv).equals("138****0001"));
		assertEquals("the order and its guest asked once each", 2, sent.get() - before);
		click(detail, R.id.activity_guest_order_detail_phone_layout);
		// The phone row starts a dial intent with the guest's unmasked number.
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.activity_guest_order_detail_chat_layout);
		assertNotNull(shadowOf(detail).getNextStartedActivity());
		click(detail, R.id.activity_guest_order_detail_complain_tv);
		next(detail, ComplainActivity.class);
		// Clicking the button finishes the trip; the store then holds status 4.
		click(detail, R.id.activity_guest_order_detail_cancelorder_btn);
		waitUntil(() -> "订单已完成,去评价".equals(toast()));
		assertEquals(4, server.store().orders.get(id).orderstatus);
		// After finishing, the same button opens the guest's card instead.
		click(detail, R.id.activity_guest_order_detail_cancelorder_btn);
		IndentUserActivity card = next(detail, IndentUserActivity.class);
		waitUntil(() -> text(card, R.id.driver_user).equals("138****0001"));
		click(card, R.id.driver_evaluate);
		Driver_Evaluate review = next(card, Driver_Evaluate.class);
		click(review, R.id.bad_conversion);
		((EditText) review.findViewById(R.id.tvBranchName)).setText("迟到半小时");
		click(review, R.id.confirm);
		waitUntil(() -> "评论成功".equals(toast()));
		Store.Review r = server.store().reviews.get(0);
		// The review is stored as role 2 and type 2, with the text typed in, for the bad rating
		// chosen.
		assertEquals("2|2|迟到半小时", r.isrewiewedrole + "|" + r.rewiewtype + "|" + r.rewiewcontent);
		assertEquals(server.store().userByMobile("13800000001").uid, r.isrewiewedid);
		// The order is also marked as reviewed by the driver.
		assertEquals(1, server.store().orders.get(id).driverisreview);
	}

	@Test
	public void customTripAmountIsSetAndCancelsStopAfterTwoADay() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		Calendar start = Calendar.getInstance(); // two days before the first of a month: the end date crosses the month's end
		start.add(Calendar.MONTH, 2);
		// The day is set to 1 before two days are subtracted, so the month arithmetic never goes
		// past a short month's end.
		start.set(Calendar.DAY_OF_MONTH, 1);
		start.set(Calendar.HOUR_OF_DAY, 12);
		start.add(Calendar.DAY_OF_MONTH, -2);
		long first = customTrip(guest, "第一单", start.getTimeInMillis());
		grab(driverToken, first);
		DriverCustomOrderDetialActivity detail = customOrder(first);
		waitUntil(() -> text(detail, R.id.tvRiqi).length() > 0); // the order is in ("取消订单" is there before it)
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String from = day.format(start.getTime());
		start.add(Calendar.DAY_OF_MONTH, 1);
		// The trip runs from the start day to the next day, and both are shown as yyyy-MM-dd.
		assertEquals("行程日期：" + from + "到" + day.format(start.getTime()), text(detail, R.id.tvRiqi));
		((EditText) detail.findViewById(R.id.editJine)).setText("800");
		click(detail, R.id.tvQueding);
		// The amount the driver sets becomes orderwaitpay and is shown with two decimals.
		waitUntil(() -> text(detail, R.id.tvdaizhifujine).equals("800.00元"));
		assertEquals(800, server.store().orders.get(first).orderwaitpay, 0.001);
		click(detail, R.id.rightBtn);
		confirm();
		waitUntil(() -> "取消成功".equals(toast()));
		assertTrue(detail.isFinishing());
		// A cancelled order has status 3, and the screen closes itself.
		assertEquals(3, server.store().orders.get(first).orderstatus);

		long second = customTrip(guest, "第二单", later);
		grab(driverToken, second);
		// The second cancel goes straight to the API, which answers with status 1.
		assertEquals(1, post("ucdriverorder/cancel.json", "token", driverToken, "orderId", "" + second).getInt("status"));
		long third = customTrip(guest, "第三单", later);
		grab(driverToken, third);
		DriverCustomOrderDetialActivity again = customOrder(third);
		waitUntil(() -> text(again, R.id.tvRiqi).length() > 0); // the order is in ("取消订单" is there before it)
		click(again, R.id.rightBtn);
		confirm();
		// After two cancels on the same day, a third is refused, and the order keeps status 2.
		waitUntil(() -> "您今日取消次数已超过2次，不能再取消订单了".equals(toast()));
		assertEquals(2, server.store().orders.get(third).orderstatus);
	}

	@Test
	public void startedCustomTripIsFinishedAndTheListFilters() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		long trip = customTrip(guest, "京郊两日游", started);
		grab(driverToken, trip);
		DriverCustomOrderDetialActivity detail = customOrder(trip);
		// For a started custom trip the right button reads 完成订单 and the status reads 旅行中.
		waitUntil(() -> text(detail, R.id.rightBtn).equals("完成订单"));
		assertEquals("旅行中", text(detail, R.id.tvStatus));
		click(detail, R.id.rightBtn);
		waitUntil(() -> "订单已完成,去评价".equals(toast()));
		assertEquals(4, server.store().orders.get(trip).orderstatus);
		click(detail, R.id.rightBtn);
		IndentUserActivity card = next(detail, IndentUserActivity.class);
		// After finishing, the guest card offers the review button.
		assertEquals(View.VISIBLE, card.findViewById(R.id.driver_evaluate).getVisibility());

		grab(driverToken, order(guest, 2, 1, later, true));
		// Role "6" makes the home screen open the driver's order list directly.
		MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("role", "6"));
		DriverOrdersActivity mine = next(main, DriverOrdersActivity.class);
		ListView orders = (ListView) mine.findViewById(R.id.activity_driver_orders_listView);
		// The list holds the finished custom trip and the grabbed route order.
		waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
		choose(mine, R.id.activity_driver_orders_type2_layout, "定制旅行");
		// The 定制旅行 filter leaves only the custom trip.
		waitUntil(() -> rows(orders, R.id.activity_driver_orders_item_traveltitle_tv).equals("定制旅行-京郊两日游"));
		choose(mine, R.id.activity_driver_orders_type2_layout, "全部");
		choose(mine, R.id.activity_driver_orders_type3_layout, "已接单");
		// The 已接单 filter leaves only the route order, because the custom trip is already finished.
		waitUntil(() -> rows(orders, R.id.activity_driver_orders_item_traveltitle_tv).equals("拼车-北京-八达岭长城一日游"));
		choose(mine, R.id.activity_driver_orders_type1_layout, "国外");
		// Neither order is abroad, so the 国外 filter shows the no-data image.
		waitUntil(() -> mine.findViewById(R.id.common_no_data_iv).getVisibility() == View.VISIBLE);
	}
}
