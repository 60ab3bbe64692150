/*
 * Drives the driver's route pricing screen against the test server. A route priced from the
 * not-priced tab moves to the priced tab and is stored. The introduction dialog appears only
 * before the first quote, and a priced route reopens with its stored prices. Offline, failed or
 * refused requests still end their spinners. Each test reaches the screen through the home screen
 * or by starting it directly, finds a tab's list by its fragment's "type" argument, and reads the
 * quote form as the latest dialog shown.
 */
package com.renlavex.lvxingyongche.driverorders;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.LinePrize_Activity;
import com.renlavex.lvxingyongche.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RoutePricesTest extends DriverTestBase {

	/** The list of the tab of this type: "2" priced, "1" not priced. */
	private static ListView tab(LinePrize_Activity a, String type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Tabs are matched by the "type" argument each tab fragment carries, not by pager
			// position.
			if (type.equals(f.getArguments().getString("type"))) {
				return (ListView) f.getView().findViewById(R.id.common_listview);
			}
		}
		// The failure message names the type that was not found.
		throw new AssertionError("no tab " + type);
	}

	private static Dialog dialog() {
		// The introduction, the quote form and the progress spinner are all reached through this,
		// so each call sees whichever dialog was shown last.
		return ShadowDialog.getLatestDialog();
	}

	private static void fill(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	@Test
	public void driverPricesARouteAndItMovesToThePricedTab() throws Exception {
		loginDriver();
		MainActivity main = driverHome();
		click(main, R.id.lineprize_lin);
		LinePrize_Activity prices = next(main, LinePrize_Activity.class);
		// The area line is filled in from a reply, so the test waits for it before reading any
		// tab.
		waitUntil(() -> text(prices, R.id.local_txt).equals("*您当前所选择地区为:北京"));
		// The screen opens on page 1, the not-priced tab, and the no-owner banner stays hidden for
		// this driver.
		assertEquals(1, ((ViewPager) prices.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(View.GONE, prices.findViewById(R.id.common_no_owner).getVisibility());
		ListView unpriced = tab(prices, "1");
		waitUntil(() -> unpriced.getChildCount() == 1);
		assertEquals("北京-八达岭长城一日游", text(unpriced.getChildAt(0), R.id.carname_txt));
		// The first tap on a row's button shows the introduction, and tapping its text goes on to
		// the quote form.
		unpriced.getChildAt(0).findViewById(R.id.btn).performClick();
		dialog().findViewById(R.id.txt).performClick();
		fill(R.id.bc_edt, "333");
		fill(R.id.pc_edt, "101");
		// Each total adds 20% to the entered price. For the chartered price this is 333 + 333 ×
		// 0.2 = 333 + 66.6 = 399.60, and for the carpool price 101 + 20.2 = 121.20.
		assertEquals("333.00 +333.00 *20%=399.60 元", text(dialog().getWindow().getDecorView(), R.id.bctotal_txt));
		assertEquals("101.00 +101.00 *20%=121.20 元", text(dialog().getWindow().getDecorView(), R.id.pctotal_txt));
		dialog().findViewById(R.id.sure_txt).performClick();
		waitUntil(() -> "报价成功".equals(toast()));
		// After a successful quote the pager switches to page 0, where the priced list is.
		assertEquals(0, ((ViewPager) prices.findViewById(R.id.viewpager)).getCurrentItem());
		ListView priced = tab(prices, "2");
		// Both conditions together show that the route moved rather than being copied: one row is
		// in the priced list and none is left in the not-priced adapter.
		waitUntil(() -> priced.getChildCount() == 1 && unpriced.getAdapter().getCount() == 0);
		assertEquals("包车:  ¥333", text(priced.getChildAt(0), R.id.bcprize_txt));
		Store.RoutePrice p = server.store().routePrices.get(0);
		// The stored record is joined into one string, so route id, chartered price and carpool
		// price are checked in a single assertion.
		assertEquals("1|333|101", p.routeid + "|" + p.charteredper + "|" + p.carpoolper);
	}

	@Test
	public void introComesOnceAndAPricedRouteIsEditedWithBothPrices() throws Exception {
		// A driver with two cities gets two not-priced routes, enough to see the introduction on
		// the first row and not on the second.
		driverToken = approvedDriver("13900000001", true, "101,402");
		LinePrize_Activity prices = start(LinePrize_Activity.class);
		ListView unpriced = tab(prices, "1");
		waitUntil(() -> unpriced.getChildCount() == 2);
		unpriced.getChildAt(0).findViewById(R.id.btn).performClick();
		assertNotNull("the introduction first", dialog().findViewById(R.id.txt));
		dialog().findViewById(R.id.txt).performClick();
		// Cancelling the form after the introduction still counts as having seen it, as the next
		// assertion shows.
		dialog().findViewById(R.id.cancle_txt).performClick();
		unpriced.getChildAt(1).findViewById(R.id.btn).performClick();
		assertNull("no introduction the second time", dialog().findViewById(R.id.txt));
		fill(R.id.bc_edt, "500");
		fill(R.id.pc_edt, "150");
		dialog().findViewById(R.id.sure_txt).performClick();
		waitUntil(() -> "报价成功".equals(toast()));

		ListView priced = tab(prices, "2");
		waitUntil(() -> priced.getChildCount() == 1);
		priced.getChildAt(0).findViewById(R.id.btn).performClick();
		// Reopening a priced route fills the form with its stored chartered price.
		assertEquals("500", ((EditText) dialog().findViewById(R.id.bc_edt)).getText().toString());
		fill(R.id.pc_edt, "");
		dialog().findViewById(R.id.sure_txt).performClick();
		// The empty carpool price is refused at once with a toast, so no wait is needed.
		assertEquals("拼车报价不能为空", toast());
		fill(R.id.pc_edt, "180");
		dialog().findViewById(R.id.sure_txt).performClick();
		// The edited carpool price reaches the server's stored record.
		waitUntil(() -> "180".equals(server.store().routePrices.get(0).carpoolper));
	}

	@Test
	public void aLonePointCountsAsNoughtAndALostReplyEndsTheSpinner() throws Exception {
		driverToken = approvedDriver("13900000001", true, "101,402");
		LinePrize_Activity prices = start(LinePrize_Activity.class);
		ListView unpriced = tab(prices, "1");
		waitUntil(() -> unpriced.getChildCount() == 2);
		unpriced.getChildAt(0).findViewById(R.id.btn).performClick();
		dialog().findViewById(R.id.txt).performClick();
		// A lone "." is read as zero, so both totals show 0.00 instead of failing.
		fill(R.id.bc_edt, ".");
		fill(R.id.pc_edt, ".");
		assertEquals("0.00 +0.00 *20%=0.00 元", text(dialog().getWindow().getDecorView(), R.id.bctotal_txt));
		assertEquals("0.00 +0.00 *20%=0.00 元", text(dialog().getWindow().getDecorView(), R.id.pctotal_txt));
		fill(R.id.bc_edt, "500");
		fill(R.id.pc_edt, "150");
		// With the server stopped, the quote request gets no reply.
		server.stop();
		dialog().findViewById(R.id.sure_txt).performClick();
		// The dialog shown after the tap is the progress spinner, and the test passes once the
		// failed request hides it.
		Dialog spinner = dialog();
		waitUntil(() -> !spinner.isShowing());
	}

	/** The tab's list scrolled to its end and let go there, which asks for the next page. */
	private void loadMore(ListView list) {
		// The distance is far beyond the list's height, so the list scrolls to its last row.
		list.scrollListBy(100000);
		// Runs the scroll callbacks queued on the main looper before the scroll is stopped.
		shadowOf(Looper.getMainLooper()).idle();
		// The list itself is passed as its scroll listener, as the cast requires.
		stopAtEnd(list, (ListView.OnScrollListener) list);
		replies();
	}

	@Test
	public void aRefreshOrLoadMoreWithoutNetworkEndsAndTheSamePageComesNext() throws Exception {
		loginDriver();
		Store store = server.store();
		// Six routes starting in city "101" join the one already stored. Each copies that route's
		// car type, so all are offered to the same driver.
		for (int i = 1; i <= 6; i++) { // 7 Beijing routes: pages of 5 and 2
			Store.Route r = new Store.Route();
			r.routeid = 100 + i;
			r.routetitle = "京郊" + i + "日游";
			r.routestartcity = "101";
			r.routeduration = i;
			r.routecartype = store.routes.get(0).routecartype;
			store.routes.add(r);
		}
		MainActivity main = driverHome();
		click(main, R.id.lineprize_lin);
		LinePrize_Activity prices = next(main, LinePrize_Activity.class);
		ListView unpriced = tab(prices, "1");
		// Only the first page of 5 rows arrives at first.
		waitUntil(() -> dataRows(unpriced) == 5);
		replies();
		ConnectivityManager cm = (ConnectivityManager) prices.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline requests.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) unpriced.getParent();
		pull(spinner);
		replies();
		// The refresh made without a network must still turn its spinner off.
		assertFalse(spinner.isRefreshing());
		// This load-more also runs offline. The online load that follows must still fetch page 2;
		// otherwise the list would never reach 7 rows.
		loadMore(unpriced);
		shadowOf(cm).setActiveNetworkInfo(online);
		loadMore(unpriced);
		// 5 + 2 = 7 rows show that the second page came after the failed attempt.
		waitUntil(() -> dataRows(unpriced) == 7);
	}

	@Test
	public void aRefreshRefusedAfterASignInElsewhereEndsItsSpinner() throws Exception {
		loginDriver();
		MainActivity main = driverHome();
		click(main, R.id.lineprize_lin);
		LinePrize_Activity prices = next(main, LinePrize_Activity.class);
		ListView unpriced = tab(prices, "1");
		waitUntil(() -> dataRows(unpriced) == 1);
		replies();
		// Logging the same user in again at the store issues a new token, so the app's old one is
		// refused.
		server.store().login(server.store().userByMobile("13900000001")); // on another phone
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) unpriced.getParent();
		pull(spinner);
		replies();
		// The refusal shows its toast, and the pull-to-refresh spinner is turned off.
		assertEquals("您的账号已在其他设备登录，请重新登录", toast());
		assertFalse(spinner.isRefreshing());
	}
}
