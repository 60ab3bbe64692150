/*
 * Drives the guest's order detail screen under Robolectric against the in-process test server.
 * Orders are made through the GuestSteps helpers, and the detail is opened either from the orders
 * list or directly with the extras it reads. Each test waits for the server's reply before
 * asserting on the shown texts and on the order's status in the server store. The detail() helper
 * supplies orderid, typeid and orderwinnertype; one test leaves out orderwinnertype to check that
 * the driver still loads.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.user.ComplainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuestOrderDetailTest extends GuestSteps {

	/**
	 * Starts the detail directly rather than through the list. orderid goes in as a string, and
	 * orderwinnertype is fixed at "5", the value GuestOrdersTest expects the list to pass for an
	 * order still waiting for a driver.
	 */
	private GuestOrderDetailActivity detail(long id, String typeid) {
		return start(GuestOrderDetailActivity.class, new Intent(app(), GuestOrderDetailActivity.class)
				.putExtra("orderid", "" + id).putExtra("typeid", typeid).putExtra("orderwinnertype", "5"));
	}

	@Test
	public void unpaidOrderShowsCountdownAndCancels() throws Exception {
		guest(0);
		long id = charter(20);
		GuestOrdersActivity orders = orders();
		tapRow(list(orders), 0);
		final GuestOrderDetailActivity detail = next(orders, GuestOrderDetailActivity.class);
		// The state text appears only after the detail request is answered, so the test polls
		// instead of asserting at once.
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_orderstate_tv).equals("待付款"));
		// charter(20) posts orderprice 120 and rentalcost 600, which show as total 600.00 and
		// deposit 120.00, with two decimals and the currency suffix.
		assertEquals("总价: 600.00元", shown(detail, R.id.activity_guest_order_detail_travelprice_tv));
		assertEquals("定金: 120.00元", shown(detail, R.id.activity_guest_order_detail_all_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_guest_order_detail_pay_btn).getVisibility());
		// Advancing the main looper one second lets the pay countdown tick. A fresh order is just
		// under its limit, so only the leading hours are checked, not the exact value.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown(detail, R.id.activity_guest_order_detail_paycount_tv).startsWith("剩5小时"));

		replies(); // the cancel rule
		// The cancel rule's wording decides which message the dialog shows, so that reply must be
		// in before the tap.
		click(detail, R.id.activity_guest_order_detail_cancelorder_btn);
		// dialogText() ends every visible text with "|", so the bars on both sides make this match
		// the whole message, not a fragment of it.
		assertTrue(dialogText().contains("|取消后将全额退还您,确定要取消吗?|"));
		tapDialog("确定");
		waitUntil(() -> "取消成功".equals(toast()));
		// The store is read directly; status 3 is what the cancel leaves on the order.
		assertEquals(3, server.store().orders.get(id).orderstatus);
	}

	@Test
	public void expiredUnpaidOrderIsCancelledOnce() throws Exception {
		guest(0);
		long id = charter(20);
		// Moving the creation time back six hours puts the order past the countdown limit, so
		// merely opening the detail cancels it.
		server.store().orders.get(id).ordercreatetime -= 6 * 3600 * 1000L;
		detail(id, "0");
		waitUntil(() -> ShadowToast.showedToast("取消成功"));
		// Letting all queued work run ensures that a second cancel attempt, if one were made,
		// would already have shown its failure toast before the check below.
		settle();
		assertEquals(3, server.store().orders.get(id).orderstatus);
		assertFalse(ShadowToast.showedToast("取消失败"));
	}

	@Test
	public void takenOrderShowsDriverCancelRuleAndLeadsToReview() throws Exception {
		guest(0);
		long id = charter(20);
		String driver = driver();
		// The WeChat notification marks the deposit paid, then the driver's grab makes the order
		// taken, which the detail reads on start.
		paidAndTaken(id, driver);
		final GuestOrderDetailActivity taken = detail(id, "0");
		waitUntil(() -> shown(taken, R.id.activity_guest_order_detail_drivername_tv).equals("王师傅"));
		replies(); // the order and the cancel rule
		assertEquals("已接单", shown(taken, R.id.activity_guest_order_detail_orderstate_tv));
		assertEquals("订单可取消时间还剩12天", shown(taken, R.id.activity_guest_order_detail_paycount_tv));
		click(taken, R.id.activity_guest_order_detail_cancelorder_btn);
		// The dialog is not confirmed, so the order stays taken for the driver's completion below.
		assertTrue(dialogText().contains("|司机已接单，取消将扣除已付金额的20%作为司机补偿，确定要取消吗?|"));

		post("order/updateStatus.json", "token", driver, "orderId", "" + id);
		// A fresh detail is started so that it reads the state the driver's status update left.
		final GuestOrderDetailActivity done = detail(id, "0");
		waitUntil(() -> shown(done, R.id.activity_guest_order_detail_cancelorder_btn).equals("已完成，待评价"));
		assertEquals("对方未评价", shown(done, R.id.activity_guest_order_detail_paycount_tv));
		click(done, R.id.activity_guest_order_detail_cancelorder_btn);
		// next() returns the screen that was started; the review screen receives the order id as a
		// string.
		assertEquals("" + id, next(done, IndentUserActivity.class).getIntent().getStringExtra("orderid"));
		click(done, R.id.activity_guest_order_detail_complain_tv);
		assertEquals(ComplainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		click(done, R.id.activity_guest_order_detail_customservice_btn);
		// Each getNextStartedActivity() call consumes one started intent, so each click's intent
		// is read right after that click.
		assertEquals(4, shadowOf(done).getNextStartedActivity().getIntExtra("typeFlag", 0));
		click(done, R.id.activity_guest_order_detail_lineinfo_layout);
		// "1" is the routeid that charter() posts.
		assertEquals("1", shadowOf(done).getNextStartedActivity().getStringExtra("routeid"));
	}

	@Test
	public void takenOrderOpenedWithoutWinnerTypeShowsItsDriverAndChat() throws Exception {
		guest(0);
		long id = charter(20);
		paidAndTaken(id, driver());
		// The same intent as detail() builds, but without orderwinnertype.
		final GuestOrderDetailActivity taken = start(GuestOrderDetailActivity.class,
				new Intent(app(), GuestOrderDetailActivity.class).putExtra("orderid", "" + id).putExtra("typeid", "0"));
		waitUntil(() -> shown(taken, R.id.activity_guest_order_detail_drivername_tv).equals("王师傅")
				&& shown(taken, R.id.activity_guest_order_detail_orderstate_tv).equals("已接单"));
		click(taken, R.id.activity_guest_order_detail_chat_layout);
		// The chat target is the driver's registered mobile number with the "lxyc" prefix, as
		// registered in driver().
		assertEquals("lxyc13900000009", shadowOf(taken).getNextStartedActivity().getStringExtra("target"));
	}

	@Test
	public void finishedAbroadOrderAsksForItsDepositBack() throws Exception {
		guest(0);
		long id = abroad();
		String driver = driver();
		paidAndTaken(id, driver);
		post("order/updateStatus.json", "token", driver, "orderId", "" + id);
		// typeid "1" is what the orders list passes for abroad orders.
		final GuestOrderDetailActivity detail = detail(id, "1");
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_cancelorder_btn).equals("申请退款"));
		assertEquals("国外-曼谷-芭提雅三日游", shown(detail, R.id.activity_guest_order_detail_traveltitle_tv));
		click(detail, R.id.activity_guest_order_detail_cancelorder_btn);
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_orderstate_tv).equals("退款中.."));
		// Status 5 is what the refund request leaves in the store.
		assertEquals(5, server.store().orders.get(id).orderstatus);
	}

	@Test
	public void orderDetailActivityOpens() {
		// Started with no extras, the screen must still inflate the detail layout.
		assertTrue(start(OrderDetailActivity.class).findViewById(R.id.activity_guest_order_detail_orderstate_tv) != null);
	}
}
