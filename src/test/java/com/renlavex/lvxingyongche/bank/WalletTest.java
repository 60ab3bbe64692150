/*
 * Drives the account, withdrawal and withdrawal-account screens against the backend replacement,
 * seeding its Store directly under the store's lock. Screens are opened through go, which records
 * each activity's controller in screens, so back can later restart and resume the screen below one
 * that has finished, in the order Android uses. List rows are read by collecting their TextViews.
 * Taps go through performClick or real touch events. Network failures are staged by stopping the
 * server or by signing the user in elsewhere, so this device's token is refused.
 */
package com.renlavex.lvxingyongche.bank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.bank.AddBankActivity;
import com.renlavex.lvxingyongche.ui.bank.BankWayActivity;
import com.renlavex.lvxingyongche.ui.bank.WithdrawStateActivity;
import com.renlavex.lvxingyongche.ui.bank.WithdrawSumActivity;
import com.renlavex.lvxingyongche.ui.bank.WithdrawWayActivity;
import com.renlavex.lvxingyongche.ui.bank.WithdrawZhiFuBaoActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.ui.guest.my.AccountActivity;
import com.renlavex.lvxingyongche.ui.guest.my.AccountFragment;
import com.renlavex.lvxingyongche.ui.guest.my.RollOutFragment;
import com.renlavex.lvxingyongche.user.PawActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: my account, withdrawals and withdrawal accounts, reached from the home screen's drawer. */
public class WalletTest extends AppTestBase {
	/** A valid card number whose BIN the seed names 中国工商银行. */
	private static final String CARD = "6222020000001237";
	/**
	 * Keyed by activity: account and go fill it, and go, back and the leaving test read it. Each
	 * test gets a fresh map, since JUnit makes a new instance per test.
	 */
	private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	/** Money put on my balance, a charter order of mine paid from it, and a carpool order of another guest that I drove. */
	private void spentAndEarned(Store.User me, double credit) {
		Store store = server.store();
		synchronized (store) {
			Store.User guest = store.register("13800000002", "123456");
			store.credit(me.uid, credit);
			store.pay(order(store, me, 1, 30).orderid, "balance");
			store.credit(guest.uid, 100);
			Store.Order theirs = order(store, guest, 2, 45);
			store.pay(theirs.orderid, "balance");
			// The order is marked as taken by me before finishOrder, and the assert fails the test
			// if the store refuses to finish it.
			theirs.orderstatus = 2;
			theirs.driverid = me.uid;
			assertTrue(store.finishOrder(theirs.orderid));
		}
	}

	@Test
	public void accountShowsBalanceIncomeAndSpending() {
		spentAndEarned(login("13800000001"), 200);
		AccountActivity account = account();
		// The balance loads asynchronously, so the test waits for the text instead of reading it
		// once.
		waitUntil(() -> "215.00".equals(text(account, R.id.account_num)));
		ListView income = list(account, 0);
		// Income is listed newest first: the 45 earned from driving, then the 200 top-up.
		assertTrue(rowText(income, 0), rowText(income, 0).contains("+45.00"));
		assertTrue(rowText(income, 1).contains("充值") && rowText(income, 1).contains("+200.00"));
		// The clickable part of a route row opens that route's details, carrying the order's route
		// id.
		row(income, 0).findViewById(R.id.activity_guest_orders_layout).performClick();
		PathParticulars route = go(account, PathParticulars.class);
		assertEquals("2", route.getIntent().getStringExtra("routeid"));
		assertEquals("5", route.getIntent().getStringExtra("order"));

		// Switches to the spending tab, whose only row is the 30 paid for my route-1 order.
		click(account, R.id.account_tv1);
		ListView spending = list(account, 1);
		assertTrue(rowText(spending, 0), rowText(spending, 0).contains("-30.00"));
		row(spending, 0).findViewById(R.id.activity_guest_orders_layout).performClick();
		assertEquals("1", go(account, PathParticulars.class).getIntent().getStringExtra("routeid"));
	}

	@Test
	public void incomePagesAndEmptySpendingShowsNoData() {
		Store.User me = login("13800000001");
		for (int i = 1; i <= 12; i++) {
			server.store().credit(me.uid, i);
		}
		// A MainActivity started with role 5 moves on to the account screen by itself, which go
		// checks.
		Intent push = new Intent(app(), MainActivity.class).putExtra("role", "5");
		AccountActivity account = go(start(MainActivity.class, push), AccountActivity.class);
		final MyListView income = (MyListView) list(account, 0);
		assertEquals(10, income.getAdapter().getCount());
		income.setSelection(9);
		waitUntil(() -> income.getLastVisiblePosition() >= 8);
		stopAtEnd(income, income);
		waitUntil(() -> dataRows(income) == 12);

		// With no spending entries, the tab shows its no-data image and hides the list's refresh
		// layout.
		View spending = fragment(account, 1);
		waitUntil(() -> spending.findViewById(R.id.common_no_data_iv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, spending.findViewById(R.id.common_swiperefresh).getVisibility());
	}

	@Test
	public void failedLoadsEndTheirSpinnersAndThePageIsAskedAgain() throws Exception {
		Store.User me = login("13800000001");
		for (int i = 1; i <= 12; i++) {
			server.store().credit(me.uid, i);
		}
		// One withdrawal keeps the spending tab out of its no-data state, in which the refresh
		// layout is hidden.
		server.store().log(me.uid, 2, 5, "提现-中国工商银行", null, "0");
		AccountActivity account = account();
		final MyListView income = (MyListView) list(account, 0);
		signIn(me); // on another device: this one's token is refused
		income.setSelection(9);
		waitUntil(() -> income.getLastVisiblePosition() >= 8);
		stopAtEnd(income, income);
		waitUntil(() -> income.getFooterViewsCount() == 0); // the load-more footer goes
		SwipeRefreshLayout incomeSpinner = (SwipeRefreshLayout) fragment(account, 0).findViewById(R.id.common_swiperefresh);
		pull(incomeSpinner);
		waitUntil(() -> !incomeSpinner.isRefreshing());
		// The new token from a second sign-in is stored on this device, so the next load-more is
		// accepted.
		app().setUserLogin("13800000001", "123456", signIn(me), String.valueOf(me.uid)); // logs in here again
		// Releasing the list at its end again asks for the same second page.
		stopAtEnd(income, income);
		waitUntil(() -> dataRows(income) == 12);

		// With no server the spending refresh gets no reply, and its spinner must still stop.
		server.stop();
		SwipeRefreshLayout spendingSpinner = (SwipeRefreshLayout) fragment(account, 1).findViewById(R.id.common_swiperefresh);
		pull(spendingSpinner);
		waitUntil(() -> !spendingSpinner.isRefreshing());
	}

	@Test
	public void rowsWithoutARouteOpenNothingWhenTheirViewWasARoutesRow() throws Exception {
		Store.User me = login("13800000001");
		Store store = server.store();
		spentAndEarned(me, 100);
		AccountActivity account = account();
		ListView income = list(account, 0);
		click(account, R.id.account_tv1);
		ListView spending = list(account, 1);
		// Before the refresh, the top row of both tabs is a route entry.
		assertTrue(rowText(income, 0), rowText(income, 0).startsWith("接单-"));
		assertTrue(rowText(spending, 0), rowText(spending, 0).startsWith("接单-"));
		synchronized (store) {
			store.log(me.uid, 1, 50, "定制旅行", null, "6"); // a custom trip's income
			store.log(me.uid, 2, 10, "提现-中国工商银行", null, "0"); // a withdrawal
		}
		for (int tab = 0; tab < 2; tab++) {
			ListView list = tab == 0 ? income : spending;
			pull((SwipeRefreshLayout) fragment(account, tab).findViewById(R.id.common_swiperefresh));
			String title = tab == 0 ? "收入" : "提现";
			waitUntil(() -> rowText(list, 0).startsWith(title));
			// tap dispatches real touch events, so a disabled layout swallows them; performClick
			// would fire its listener anyway.
			tap(row(list, 0).findViewById(R.id.activity_guest_orders_layout));
			assertNull("tab " + tab, shadowOf(account).getNextStartedActivity());
		}
	}

	@Test
	public void leavingWhileSpendingLoadsMoreIsNoCrash() {
		Store.User me = login("13800000001");
		synchronized (server.store()) {
			for (int i = 1; i <= 12; i++) {
				server.store().log(me.uid, 2, i, "提现-中国工商银行", null, "0");
			}
		}
		AccountActivity account = account();
		click(account, R.id.account_tv1);
		final MyListView spending = (MyListView) list(account, 1);
		spending.setSelection(9);
		waitUntil(() -> spending.getLastVisiblePosition() >= 8);
		leave(spending, spending); // the finger leaves it
		screens.get(account).pause().stop().destroy(); // back, before the load-more's delay has passed
		// Lets the load-more's delay pass after the screen is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void withdrawAfterSettingPayPassword() {
		Store.User me = login("13800000001");
		server.store().credit(me.uid, 100);
		long card = addCard(CARD, "中国工商银行", "0");
		AccountActivity account = account();
		WithdrawSumActivity sum = withdrawSum(account);
		chooseAccount(sum, 0);
		// The chooser fills the withdrawal form with the chosen account's masked number and its
		// bank.
		assertEquals("6222****1237", text(sum, R.id.for_etxtMobile));
		assertEquals("中国工商银行", text(sum, R.id.bank_user));

		fill(sum, R.id.for_editpwd, "30.5");
		fill(sum, R.id.for_validate, "123456");
		click(sum, R.id.confirm);
		// The confirm is refused with this toast because no pay password exists yet.
		waitUntil(() -> "请先设置支付密码".equals(toast()));
		click(sum, R.id.for_btnValidate);
		PawActivity paw = go(sum, PawActivity.class);
		replies(); // whether a pay password exists
		fill(paw, R.id.for_editpwd, "123456");
		fill(paw, R.id.for_pwd_again, "123456");
		click(paw, R.id.for_btnLogin);
		waitUntil(paw::isFinishing);
		back(sum);

		click(sum, R.id.confirm);
		waitUntil(sum::isFinishing);
		assertEquals("提现成功", toast());
		// 100 - 30.5 = 69.5, checked in the store and then on the reloaded balance text.
		assertEquals(69.5, server.store().user(me.uid).userbalance, 0.001);
		back(account);
		waitUntil(() -> "69.50".equals(text(account, R.id.account_num)));
		click(account, R.id.account_tv1);
		ListView spending = list(account, 1);
		assertTrue(rowText(spending, 0), rowText(spending, 0).contains("-30.50"));
		// The account used for the withdrawal stays stored in the app.
		assertEquals(card, Long.parseLong(app().getCardid()));
	}

	@Test
	public void withdrawRefusalsAndBadAmounts() {
		Store.User me = login("13800000001");
		server.store().credit(me.uid, 20);
		addCard(CARD, "中国工商银行", "0");
		// Sets the pay password straight through the endpoint, skipping PawActivity.
		postAsUser("mbUser/addpaypwd.json", "payPwd", "123456");
		WithdrawSumActivity sum = withdrawSum(account());
		fill(sum, R.id.for_editpwd, "5");
		click(sum, R.id.confirm);
		// Asserted at once, with no wait, so this refusal comes from the screen itself.
		assertEquals("请选择银行卡或支付宝", toast());
		chooseAccount(sum, 0);
		for (String bad : new String[] {".", "1.."}) {
			fill(sum, R.id.for_editpwd, bad);
			click(sum, R.id.confirm);
			assertEquals(bad, "提现金额不能小于0.01元", toast());
		}
		fill(sum, R.id.for_editpwd, "5");
		fill(sum, R.id.for_validate, "654321");
		click(sum, R.id.confirm);
		waitUntil(() -> "支付密码错误".equals(toast()));
		fill(sum, R.id.for_editpwd, "20.01");
		fill(sum, R.id.for_validate, "123456");
		click(sum, R.id.confirm);
		// 20.01 is one cent more than the balance of 20.
		waitUntil(() -> "余额不足".equals(toast()));
		assertEquals(20, server.store().user(me.uid).userbalance, 0.001);
		assertFalse(sum.isFinishing());

		server.stop();
		// With the server gone, the progress dialog shown for the request must still be dismissed.
		click(sum, R.id.confirm);
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitUntil(() -> !spinner.isShowing());
	}

	@Test
	public void chooseAccountMarksTheChosenRow() {
		login("13800000001");
		addCard(CARD, "中国工商银行", "0");
		long alipay = addCard("13800138000", "支付宝", "1");
		WithdrawSumActivity sum = withdrawSum(account());
		chooseAccount(sum, 1);
		assertEquals("1380****8000", text(sum, R.id.for_etxtMobile));
		assertEquals(String.valueOf(alipay), app().getCardid());

		click(sum, R.id.LinearLayout_bankway);
		BankWayActivity way = go(sum, BankWayActivity.class);
		ListView list = (ListView) way.findViewById(R.id.lvRe);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("1", way.getIntent().getStringExtra("Cardid"));
		assertFalse(mark(list, 0));
		assertTrue(mark(list, 1));
		row(list, 0).performClick();
		waitUntil(() -> mark(list, 0) && !mark(list, 1));
	}

	@Test
	public void shortAccountNumbersAreMaskedWithoutCrash() {
		login("13800000001");
		addCard("abc", "支付宝", "1");
		WithdrawSumActivity sum = withdrawSum(account());
		chooseAccount(sum, 0);
		assertEquals("abc****abc", text(sum, R.id.for_etxtMobile));
		ListView list = (ListView) addBank(sum).findViewById(R.id.lvRe);
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals("abc****abc", text(row(list, 0), R.id.textView1));
	}

	@Test
	public void cardListsAndDeleteEndTheirSpinnerWhenNoReplyComes() {
		login("13800000001");
		addCard(CARD, "中国工商银行", "0");
		WithdrawSumActivity sum = withdrawSum(account());
		click(sum, R.id.LinearLayout_bankway);
		BankWayActivity way = go(sum, BankWayActivity.class);
		click(way, R.id.confirm);
		AddBankActivity add = go(way, AddBankActivity.class);
		ListView list = (ListView) add.findViewById(R.id.lvRe);
		waitUntil(() -> list.getChildCount() == 1);
		server.stop();
		row(list, 0).findViewById(R.id.iveLayout).performClick();
		// Confirms the delete in the dialog that the row's delete area opened.
		dialogButton("确定").performClick();
		spinnerGoes();
		row(list, 0).findViewById(R.id.all).performClick();
		// The row's main area opens the edit screen, which is closed at once in order to return.
		go(add, WithdrawWayActivity.class).finish();
		back(add);
		spinnerGoes();
		add.finish();
		back(way);
		spinnerGoes();
	}

	@Test
	public void addBankCardAndAlipayAccount() {
		login("13800000001");
		AddBankActivity add = addBank(withdrawSum(account()));
		fill(add, R.id.for_editpwd, CARD);
		click(add, R.id.confirm);
		WithdrawWayActivity way = go(add, WithdrawWayActivity.class);
		waitUntil(() -> "中国工商银行".equals(text(way, R.id.faka)));
		fill(way, R.id.user, "张三");
		fill(way, R.id.tvBranchName, "北京分行");
		fill(way, R.id.phone, "13800138000");
		click(way, R.id.confirm);
		waitUntil(way::isFinishing);
		assertEquals("添加银行卡成功", toast());
		back(add);

		fill(add, R.id.for_editpwd, "pay@example.com");
		click(add, R.id.confirm);
		WithdrawZhiFuBaoActivity ali = go(add, WithdrawZhiFuBaoActivity.class);
		assertEquals("pay@example.com", text(ali, R.id.phone));
		fill(ali, R.id.user, "张三");
		click(ali, R.id.confirm);
		waitUntil(ali::isFinishing);
		assertEquals("添加支付宝成功", toast());
		back(add);
		ListView list = (ListView) add.findViewById(R.id.lvRe);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("pay****.com", text(row(list, 1), R.id.textView1));
		// The stored bank card carries the recognised bank name and type "0".
		Store.Card bank = server.store().cards.values().iterator().next();
		assertEquals("中国工商银行", bank.bankname);
		assertEquals("0", bank.usercardtype);
	}

	@Test
	public void editAndDeleteAccounts() {
		login("13800000001");
		long card = addCard(CARD, "中国工商银行", "0");
		addCard("13800138000", "支付宝", "1");
		AddBankActivity add = addBank(withdrawSum(account()));
		final ListView list = (ListView) add.findViewById(R.id.lvRe);
		waitUntil(() -> list.getChildCount() == 2);

		row(list, 0).performClick();
		WithdrawWayActivity way = go(add, WithdrawWayActivity.class);
		// The edit form loads the card's details, so the test waits for the full number to appear.
		waitUntil(() -> CARD.equals(text(way, R.id.number)));
		assertEquals("中国工商银行", text(way, R.id.faka));
		fill(way, R.id.tvBranchName, "上海分行");
		click(way, R.id.confirm);
		waitUntil(way::isFinishing);
		assertEquals("修改银行卡成功!", toast());
		assertEquals("上海分行", server.store().cards.get(card).branchname);
		back(add);

		// A number whose BIN the seed does not name still opens the form, which then reports the
		// number as unknown.
		fill(add, R.id.for_editpwd, "9999990000001236");
		click(add, R.id.confirm);
		WithdrawWayActivity unknown = go(add, WithdrawWayActivity.class);
		waitUntil(() -> "暂未收录该银行卡号信息!".equals(toast()));
		unknown.finish();
		back(add);

		row(list, 1).findViewById(R.id.iveLayout).performClick();
		dialogButton("取消").performClick();
		// settle rather than waitUntil, because the check is that no delete request arrives.
		settle();
		assertEquals(2, server.store().cards.size());
		row(list, 1).findViewById(R.id.iveLayout).performClick();
		dialogButton("确定").performClick();
		waitUntil(() -> "删除成功".equals(toast()));
		assertEquals(1, server.store().cards.size());
		waitUntil(() -> list.getChildCount() == 1);
	}

	@Test
	public void withdrawStateOpensAndGoesBack() {
		WithdrawStateActivity state = start(WithdrawStateActivity.class);
		click(state, R.id.account_linearLayoutBack);
		assertTrue(state.isFinishing());
	}

	// ---- helpers ----

	private static Store.Order order(Store store, Store.User u, long routeid, double price) {
		// Adds an order of the user on the given route, named after the route's title; the
		// returned order carries the id used to pay it.
		Store.Order o = new Store.Order();
		o.userid = u.uid;
		o.routeid = routeid;
		o.ordertype = 1;
		o.orderprice = price;
		o.ordername = store.route(routeid).routetitle;
		o.cartypename = "经济型";
		return store.addOrder(o);
	}

	/** Opens 我的账户 from the home screen's drawer and waits for the balance. */
	private AccountActivity account() {
		// Builds its own MainActivity controller and records it, so go can pause and stop the home
		// screen; replies then waits for the balance request.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		screens.put(main.get(), main);
		click(main.get(), R.id.rlMyAccount);
		AccountActivity account = go(main.get(), AccountActivity.class);
		replies();
		return account;
	}

	private WithdrawSumActivity withdrawSum(AccountActivity account) {
		click(account, R.id.account_right_tv);
		return go(account, WithdrawSumActivity.class);
	}

	private AddBankActivity addBank(WithdrawSumActivity sum) {
		// Reaches AddBankActivity through the account chooser's confirm button.
		click(sum, R.id.LinearLayout_bankway);
		BankWayActivity way = go(sum, BankWayActivity.class);
		click(way, R.id.confirm);
		return go(way, AddBankActivity.class);
	}

	/** Picks row n in BankWayActivity and returns to the withdrawal screen. */
	private void chooseAccount(WithdrawSumActivity sum, int n) {
		// Clicking a row must finish the chooser, after which the withdrawal screen is brought
		// back.
		click(sum, R.id.LinearLayout_bankway);
		BankWayActivity way = go(sum, BankWayActivity.class);
		ListView list = (ListView) way.findViewById(R.id.lvRe);
		waitUntil(() -> list.getChildCount() > n);
		row(list, n).performClick();
		assertTrue(way.isFinishing());
		back(sum);
	}

	/**
	 * Unlike next in the base class, this also plays the lifecycle: the screen below is paused,
	 * the new one is set up, and then the one below is stopped, as Android orders a forward move.
	 * If a screen other than cls was started, the test fails.
	 */
	private <A extends Activity> A go(Activity from, Class<A> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<?> previous = screens.get(from);
		if (previous != null) {
			previous.pause();
		}
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		screens.put(c.get(), c);
		if (previous != null) {
			previous.stop();
		}
		return c.get();
	}

	/** Comes back to a screen once the one above it has finished. */
	private void back(Activity to) {
		// restart and resume give the screen its return callbacks, and replies waits for any
		// reloads they send. The screen must have been recorded by account or go.
		screens.get(to).restart().resume();
		replies();
	}

	private ListView list(AccountActivity account, int tab) {
		ListView list = (ListView) fragment(account, tab).findViewById(R.id.common_listview);
		waitUntil(() -> list.getChildCount() > 0);
		return list;
	}

	private View fragment(AccountActivity account, int tab) {
		// Tab 0 is income; any other number means spending.
		Class<?> cls = tab == 0 ? AccountFragment.class : RollOutFragment.class;
		for (Fragment f : account.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + tab);
	}

	private static View row(ListView list, int position) {
		// Children exist only for visible rows, so the child index is the position minus the first
		// visible position; an off-screen row fails the test.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		return row;
	}

	private static String rowText(ListView list, int position) {
		// Joins the row's texts depth first, each followed by '|'.
		StringBuilder sb = new StringBuilder();
		collect(row(list, position), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The progress dialog shown last is dismissed once its request has ended. */
	private void spinnerGoes() {
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitUntil(() -> !spinner.isShowing());
	}

	/** Another device logs in as the user; returns the new token. */
	private String signIn(Store.User u) {
		synchronized (server.store()) {
			return server.store().login(u);
		}
	}

	/** A person pulling the list down: the spinner shows and the SwipeRefreshLayout's listener fires. */
	private static void pull(SwipeRefreshLayout layout) throws Exception {
		// setRefreshing alone shows the spinner without calling the listener, so the private
		// listener field is read by reflection and called.
		layout.setRefreshing(true);
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	/** A finger taps the view (a disabled view takes the touch without a click). */
	private static void tap(View v) {
		// A down and an up 50 ms apart at (1, 1); idling then runs the click the view posts on
		// release.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean mark(ListView list, int position) {
		// A row counts as marked when its radio view is in the selected state.
		return row(list, position).findViewById(R.id.delivery_address_item_select_rb).isSelected();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly; no key events or focus changes take place.
	 */
	private static void fill(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static View dialogButton(String label) {
		// Searches the latest dialog's views; a label that is not found gives null, which fails at
		// the caller's click.
		View found = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		return find(found, label);
	}

	private static View find(View v, String label) {
		// Depth first; the first TextView whose text equals the label wins.
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Adds a withdrawal account of the logged-in user through the app's own endpoint; returns its id. */
	private long addCard(String no, String bank, String type) {
		String json = postAsUser("mbUsercard/addCard.json", "cardNo", no, "cardUserName", "张三", "bankName", bank,
				"cardUserMobile", "13800138000", "branchName", bank, "UserCardType", type).toString();
		// Pulls the cardid number out of the reply's JSON text; a reply without it leaves the
		// whole string in place, and parseLong throws.
		return Long.parseLong(json.replaceAll(".*\"cardid\":(\\d+).*", "$1"));
	}

	/** A POST of the logged-in user's ("key", "value", ...); the reply must be status 1. */
	private JSONObject postAsUser(String path, String... kv) {
		// The token stored by login goes first, then the given pairs in order.
		List<String> form = new ArrayList<>(Arrays.asList("token", app().getUserTicket()));
		form.addAll(Arrays.asList(kv));
		try {
			JSONObject reply = post(path, form.toArray(new String[0]));
			// An assertion failure here passes through, since the catch takes only Exception;
			// network and JSON errors are rethrown unchecked.
			assertEquals(reply.toString(), 1, reply.getInt("status"));
			return reply;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
