/*
 * Tests the guest's custom-trip details screen: amounts, status, driver and day plan after a
 * driver takes the order and sets its price, paying the rest from the balance through a child
 * order, a pay tap with the server gone, and the daily cancel limit. Driver actions and cancels
 * are made through server posts with tokens, then the screen is opened from the order list or
 * started directly with orderid and typeid.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.renlavex.lvxingyongche.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GuestCustomOrderDetialTest extends GuestSteps {

	@Test
	public void customTripShowsItsAmountsAndPaysTheRestByAChildOrder() throws Exception {
		guest(1000);
		long id = custom();
		String driver = driver();
		// The driver takes the order and sets its price to 800, so the screen shows 800.00元 due
		// and 0.00元 paid.
		post("prepush/toRush.json", "token", driver, "orderId", "" + id);
		post("order/updprice.json", "token", driver, "orderId", "" + id, "orderprice", "800");
		GuestOrdersActivity orders = orders();
		tapRow(list(orders), 0);
		final GuestCustomOrderDetialActivity trip = next(orders, GuestCustomOrderDetialActivity.class);
		waitUntil(() -> shown(trip, R.id.tvdaizhifujine).equals("800.00元"));
		assertEquals("0.00元", shown(trip, R.id.tvYizhifujine));
		assertEquals("已接单", shown(trip, R.id.tvSubStatus));
		waitUntil(() -> shown(trip, R.id.activity_guest_order_detail_drivername_tv).equals("王师傅"));
		click(trip, R.id.tvchakanxingcheng);
		LinearLayout days = (LinearLayout) trip.findViewById(R.id.container);
		assertEquals(View.VISIBLE, days.getVisibility());
		assertEquals("北京-深圳", text(days.getChildAt(1), R.id.tvStartAndDestination));

		// Tapping pay creates a child order on the server, and the pay screen is handed that
		// child's id instead of the trip's.
		click(trip, R.id.tvTopay);
		waitUntil(() -> shadowOf(trip).peekNextStartedActivity() != null);
		final GuestOrderPayActivity pay = next(trip, GuestOrderPayActivity.class);
		long child = server.store().childOrders.keySet().iterator().next();
		assertEquals("" + child, pay.getIntent().getStringExtra("orderid"));
		waitUntil(() -> shown(pay, R.id.activity_guest_order_pay_balance_tv).equals("账户余额(1000.00)"));
		click(pay, R.id.activity_guest_order_pay_paybtn);
		// Paying 800 from a balance of 1000 clears the trip's waiting amount and leaves 200.
		waitUntil(() -> server.store().orders.get(id).orderwaitpay == 0);
		waitUntil(() -> dialogText().contains("|您的付款支付成功|"));
		assertEquals(800, server.store().orders.get(id).orderprice, 0.001);
		assertEquals(200, guest.userbalance, 0.001);
	}

	@Test
	public void payTapWithoutAnswerKeepsTheTrip() throws Exception {
		guest(0);
		long id = custom();
		String driver = driver();
		post("prepush/toRush.json", "token", driver, "orderId", "" + id);
		post("order/updprice.json", "token", driver, "orderId", "" + id, "orderprice", "800");
		final GuestCustomOrderDetialActivity trip = start(GuestCustomOrderDetialActivity.class,
				new Intent(app(), GuestCustomOrderDetialActivity.class).putExtra("orderid", "" + id).putExtra("typeid", "0"));
		waitUntil(() -> shown(trip, R.id.tvdaizhifujine).equals("800.00元"));
		// With the server stopped the pay tap's spinner closes, no pay screen starts and the
		// amount due is unchanged.
		server.stop();
		click(trip, R.id.tvTopay);
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitUntil(() -> !spinner.isShowing());
		assertNull(shadowOf(trip).getNextStartedActivity());
		assertEquals("800.00元", shown(trip, R.id.tvdaizhifujine));
	}

	@Test
	public void thirdCancelOfTheDayIsRefused() throws Exception {
		guest(0);
		// One order is cancelled up front, so of the two below only the first cancel is accepted
		// and the second hits the limit.
		post("order/cancel.json", "token", token, "orderId", "" + custom());
		long first = custom();
		long second = custom();
		for (long id : new long[] {first, second}) {
			final GuestCustomOrderDetialActivity trip = start(GuestCustomOrderDetialActivity.class,
					new Intent(app(), GuestCustomOrderDetialActivity.class).putExtra("orderid", "" + id).putExtra("typeid", "0"));
			waitUntil(() -> shown(trip, R.id.tvSubStatus).equals("待接单"));
			click(trip, R.id.rightBtn);
			tapDialog("确定");
			// Either outcome ends the wait: success finishes the screen, refusal shows the
			// daily-limit toast.
			waitUntil(() -> toast() != null && (trip.isFinishing() || toast().startsWith("您今日")));
		}
		// The first ends in status 3 after its cancel, while the refused second stays at 0.
		assertEquals(3, server.store().orders.get(first).orderstatus);
		assertEquals("您今日取消次数已超过2次，不能再取消订单了", toast());
		assertEquals(0, server.store().orders.get(second).orderstatus);
	}
}
