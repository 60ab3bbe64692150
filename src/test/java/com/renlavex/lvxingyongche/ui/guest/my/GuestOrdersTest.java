/*
 * Checks the guest's orders list: which orders each filter shows, which detail screen a row opens
 * and with which extras, and how a role extra on MainActivity forwards to the list with a filter
 * set. Orders come from the GuestSteps helpers, and each check waits for the list's reply before
 * reading rows, built through the adapter.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuestOrdersTest extends GuestSteps {

	@Test
	public void myOrdersFilterAndOpenTheirDetails() throws Exception {
		guest(0);
		long charter = charter(20);
		long trip = custom();
		long abroad = abroad();
		final GuestOrdersActivity orders = orders();
		ListView list = list(orders);
		// Three orders exist but only two rows show: the default filter leaves out the abroad
		// order.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		// The custom trip, made after the charter, is row 0.
		assertEquals("定制旅行-北京2日游", text(first, R.id.activity_guest_orders_item_traveltitle_tv));
		assertEquals("待接单", text(first, R.id.activity_guest_orders_item_appraise_tv));
		assertEquals("待付款", text(row(list, 1), R.id.activity_guest_orders_item_appraise_tv));

		// The row's order type decides the screen: the charter opens GuestOrderDetailActivity, and
		// the custom trip opens GuestCustomOrderDetialActivity.
		tapRow(list, 1);
		GuestOrderDetailActivity detail = next(orders, GuestOrderDetailActivity.class);
		assertEquals("" + charter, detail.getIntent().getStringExtra("orderid"));
		tapRow(list, 0);
		assertEquals("" + trip, next(orders, GuestCustomOrderDetialActivity.class).getIntent().getStringExtra("orderid"));

		pick(orders, R.id.activity_guest_orders_type2_layout, 2); // 包车
		// The list reloads from the server, so its count is polled.
		waitUntil(() -> list(orders).getAdapter().getCount() == 1);
		pick(orders, R.id.activity_guest_orders_type1_layout, 1); // 国外
		// The title check makes sure the rows are the new filter's, not old rows still drawn.
		waitUntil(() -> list(orders).getAdapter().getCount() == 1
				&& text(row(list(orders), 0), R.id.activity_guest_orders_item_traveltitle_tv).startsWith("外国-"));
		tapRow(list(orders), 0);
		detail = next(orders, GuestOrderDetailActivity.class);
		assertEquals("" + abroad, detail.getIntent().getStringExtra("orderid"));
		// Abroad orders reach the detail with typeid "1".
		assertEquals("1", detail.getIntent().getStringExtra("typeid"));
	}

	@Test
	public void eachOrderOpensWithItsOwnWinnerType() throws Exception {
		guest(0);
		long waiting = charter(20);
		long taken = charter(30);
		paidAndTaken(taken, driver());
		GuestOrdersActivity orders = orders();
		// The two charters' row order is not relied on, so the taken row is found by its state
		// text.
		int takenRow = text(row(list(orders), 0), R.id.activity_guest_orders_item_appraise_tv).equals("已接单") ? 0 : 1;
		tapRow(list(orders), takenRow);
		// A taken order passes orderwinnertype "1", and a waiting one passes "5".
		assertEquals("1", shadowOf(orders).getNextStartedActivity().getStringExtra("orderwinnertype"));
		tapRow(list(orders), 1 - takenRow);
		Intent opened = shadowOf(orders).getNextStartedActivity();
		assertEquals("" + waiting, opened.getStringExtra("orderid"));
		assertEquals("5", opened.getStringExtra("orderwinnertype"));
	}

	@Test
	public void abroadPushWithoutAbroadOrdersShowsTheHomeOnes() throws Exception {
		guest(0);
		charter(20);
		// MainActivity given a role extra forwards to the orders list, as after a push. With no
		// abroad orders, the list shows the domestic ones.
		MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("role", "11"));
		final GuestOrdersActivity pushed = next(main, GuestOrdersActivity.class);
		replies();
		assertEquals("国内", shown(pushed, R.id.activity_guest_orders_text1_tv));
		assertEquals(1, list(pushed).getAdapter().getCount());
		assertEquals("待付款", text(row(list(pushed), 0), R.id.activity_guest_orders_item_appraise_tv));
	}

	@Test
	public void pushRoleFilterAutoSwitchAndLogin() throws Exception {
		// Without a login, the list toasts, finishes itself and opens the login screen.
		GuestOrdersActivity orders = start(GuestOrdersActivity.class);
		assertEquals("您还没有登录", toast());
		assertTrue(orders.isFinishing());
		next(orders, LoginActivity.class);

		guest(0);
		long taken = charter(20);
		charter(20);
		paidAndTaken(taken, driver());
		// This role value sets the state filter to taken, so only the taken charter of the two is
		// listed.
		MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("role", "101"));
		final GuestOrdersActivity pushed = next(main, GuestOrdersActivity.class);
		waitUntil(() -> list(pushed).getAdapter() != null);
		assertEquals("已接单", shown(pushed, R.id.activity_guest_orders_text3_tv));
		assertEquals(1, list(pushed).getAdapter().getCount());
		assertEquals("已接单", text(row(list(pushed), 0), R.id.activity_guest_orders_item_appraise_tv));

		// Another user logs in, and the token is refreshed so abroad() files the order for him.
		// His only order is abroad, so the list switches to that filter by itself.
		login("13800000002");
		token = app().getUserTicket();
		abroad();
		final GuestOrdersActivity switched = orders();
		waitUntil(() -> list(switched).getAdapter().getCount() == 1);
		assertEquals("国外", shown(switched, R.id.activity_guest_orders_text1_tv));
	}
}
