/*
 * Exercises the deposit payment screen against the test server. payScreen() starts it with the
 * prices the detail passes, a deposit of 120 out of a total of 600. Each test checks how the
 * balance, WeChat and Alipay share that deposit, what the server store records, and that success
 * ends in a dialog leading to the orders list. WeChat results are fed back by starting
 * WXPayEntryActivity with a PayResp bundle, and Alipay results by calling onPayResult directly. In
 * both cases the server learns of the payment before the app checks it.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.alipay.AliPayActivity;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.wxapi.WXPayActivity;
import com.renlavex.lvxingyongche.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuestOrderPayTest extends GuestSteps {

	/** The pay screen of the order's deposit, as the order detail starts it, once the balance is shown. */
	private GuestOrderPayActivity payScreen(long id) {
		// Prices are passed as doubles and the order id as a string, matching what the screen
		// reads.
		final GuestOrderPayActivity pay = start(GuestOrderPayActivity.class, new Intent(app(), GuestOrderPayActivity.class)
				.putExtra("mPriceString", 120.0).putExtra("mSumupPriceString", 600.0).putExtra("orderid", "" + id));
		// The balance line appears only once the server answers. Returning earlier would let a
		// test tap pay before the split between balance and the other method is known.
		waitUntil(() -> shown(pay, R.id.activity_guest_order_pay_balance_tv).startsWith("账户余额("));
		return pay;
	}

	private Store.Order order(long id) {
		return server.store().orders.get(id);
	}

	/** Taps OK on the success dialog: the guest's orders open. */
	private void paidDialogLeadsToOrders(GuestOrderPayActivity pay) {
		// The dialog comes after an asynchronous reply, so the wait requires both that a dialog
		// exists and that it carries the OK button.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("|确定|"));
		tapDialog("确定");
		next(pay, GuestOrdersActivity.class);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void depositPaidFromBalanceThroughTheDetail() throws Exception {
		guest(500);
		long id = charter(20);
		GuestOrdersActivity orders = orders();
		tapRow(list(orders), 0);
		final GuestOrderDetailActivity detail = next(orders, GuestOrderDetailActivity.class);
		waitUntil(() -> shown(detail, R.id.activity_guest_order_detail_orderstate_tv).equals("待付款"));
		click(detail, R.id.activity_guest_order_detail_pay_btn);
		final GuestOrderPayActivity pay = next(detail, GuestOrderPayActivity.class);
		// guest(500) credited 500, and the screen shows it with two decimals.
		waitUntil(() -> shown(pay, R.id.activity_guest_order_pay_balance_tv).equals("账户余额(500.00)"));
		assertEquals("120.00元", shown(pay, R.id.activity_guest_order_pay_price_tv));
		assertTrue(shown(pay, R.id.activity_guest_order_pay_hintprice_tv).startsWith("此线路总价格为600.00元,在线支付定金金额为120.00元"));
		click(pay, R.id.activity_guest_order_pay_paybtn);
		paidDialogLeadsToOrders(pay);
		// 500 - 120 = 380 leaves the balance, and status 1 marks the deposit as paid.
		assertEquals(380, guest.userbalance, 0.001);
		assertEquals(1, order(id).orderstatus);
	}

	@Test
	public void tooLittleBalanceIsRefused() throws Exception {
		guest(50);
		long id = charter(20);
		GuestOrderPayActivity pay = payScreen(id);
		// With 50 on the balance, 120 - 50 = 70 is left for WeChat, which is preselected.
		assertEquals("微信支付(70.00)", shown(pay, R.id.activity_guest_order_pay_wxbalance_tv));
		click(pay, R.id.activity_guest_order_pay_wxbalance_layout);
		// Paying now leaves the balance alone to cover 120, and 50 falls short, so the screen
		// refuses with a toast.
		click(pay, R.id.activity_guest_order_pay_paybtn);
		assertEquals("账户余额不足,请选择微信或支付宝支付", toast());

		// A credit of 150 brings the balance to 200, enough for the screen's own check; the store
		// is then lowered so that only the server can refuse.
		server.store().credit(guest.uid, 150);
		pay = payScreen(id);
		guest.userbalance = 10; // spent elsewhere since the screen showed 200
		click(pay, R.id.activity_guest_order_pay_paybtn);
		waitUntil(() -> "余额不足".equals(toast()));
		// The server refused, so the order stays at status 0 and the balance stays at 10.
		assertEquals(0, order(id).orderstatus);
		assertEquals(10, guest.userbalance, 0.001);
	}

	@Test
	public void wechatCancelledThenPaidTogetherWithTheBalance() throws Exception {
		guest(50);
		long id = charter(20);
		final GuestOrderPayActivity pay = payScreen(id);
		click(pay, R.id.activity_guest_order_pay_paybtn); // balance 50 + WeChat 70, as preselected
		// The WeChat screen shows only its share, 70, not the whole deposit.
		WXPayActivity wx = next(pay, WXPayActivity.class);
		assertEquals("70.00元", shown(wx, R.id.wxpay_price_tv));
		// The intent the WeChat screen starts is replayed into the entry screen, which answers it
		// with the failure toast.
		waitUntil(() -> shadowOf(wx).peekNextStartedActivity() != null);
		WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, shadowOf(wx).getNextStartedActivity());
		assertEquals("支付失败", toast());
		assertTrue(cancelled.isFinishing() && wx.isFinishing());
		// After the failed WeChat step, the order is still unpaid.
		assertEquals(0, order(id).orderstatus);

		Bundle paid = new Bundle();
		new PayResp().toBundle(paid); // errCode 0
		// A default PayResp stands for a successful answer, which makes the entry screen poll the
		// server.
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, new Intent(app(), WXPayEntryActivity.class).putExtras(paid));
		// not paid yet: the poll asks again in 2 s without holding the main thread
		waitUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
		// The server is told of the payment only after the first poll has found it unpaid.
		server.wechatPaid("" + id);
		// Two seconds of looper time run the scheduled poll, which now sees the payment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		paidDialogLeadsToOrders(pay);
		assertTrue(entry.isFinishing());
		assertEquals(1, order(id).orderstatus);
		// The balance's 50 was spent together with WeChat's 70, leaving 0.
		assertEquals(0, guest.userbalance, 0.001);
	}

	@Test
	public void wechatAloneAfterACancelledShareAsksTheWholeDeposit() throws Exception {
		guest(50);
		long id = charter(20);
		final GuestOrderPayActivity pay = payScreen(id);
		click(pay, R.id.activity_guest_order_pay_paybtn); // balance 50 + WeChat 70
		WXPayActivity wx = next(pay, WXPayActivity.class);
		waitUntil(() -> shadowOf(wx).peekNextStartedActivity() != null);
		start(WXPayEntryActivity.class, shadowOf(wx).getNextStartedActivity());
		assertEquals("支付失败", toast());

		click(pay, R.id.activity_guest_order_pay_balance_layout); // WeChat alone
		// After the cancelled share, WeChat alone is asked for the whole 120, not the 70 left over
		// before.
		assertEquals("微信支付(120.00)", shown(pay, R.id.activity_guest_order_pay_wxbalance_tv));
		click(pay, R.id.activity_guest_order_pay_paybtn);
		assertEquals("120.00元", shown(next(pay, WXPayActivity.class), R.id.wxpay_price_tv));
	}

	@Test
	public void alipayCancelledThenPaidTogetherWithTheBalance() throws Exception {
		guest(50);
		long id = charter(20);
		GuestOrderPayActivity pay = payScreen(id);
		// Alipay is chosen in place of WeChat to pair with the balance.
		click(pay, R.id.activity_guest_order_pay_zfbbalance_layout);
		click(pay, R.id.activity_guest_order_pay_paybtn); // balance 50 + Alipay 70
		AliPayActivity ali = next(pay, AliPayActivity.class);
		// The Alipay screen shows the share without the currency suffix.
		assertEquals("70.00", shown(ali, R.id.product_price));
		click(ali, R.id.alipay_pay_btn);
		waitUntil(() -> "支付取消".equals(toast()));
		assertEquals(0, order(id).orderstatus);
		// A cancelled Alipay step takes nothing from the balance either.
		assertEquals(50, guest.userbalance, 0.001);

		server.alipayPaid("" + id);
		// The server is marked paid first; then result status 9000 is handed straight to the
		// Alipay screen's callback.
		ali.onPayResult("resultStatus={9000};memo={};result={}");
		paidDialogLeadsToOrders(pay);
		assertEquals(1, order(id).orderstatus);
		assertEquals(0, guest.userbalance, 0.001);
	}
}
