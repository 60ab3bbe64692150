/*
 * Robolectric tests of the charter and carpool route lists and the separate search screen. They
 * cover the area, days and abroad filters, paging, keyword and tag search, and search history.
 * They also check that loading ends, and paging resumes, when there is no network or no reply.
 * beijingRoutes adds twelve routes to the shared store before a screen opens, and the counts in
 * the tests follow from that: a first page of 10, then 13 in all for Beijing. The static pull
 * helper, which fires a swipe refresh, is also used by ReserveTest.
 */
package com.renlavex.lvxingyongche.booking;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.SelectLineActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.widget.MyListViewVision;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RoutesTest extends BookingSteps {

	/** Beijing routes beside the seed's one: "京郊N日游" of N days (1..12), priced like route 1. */
	void beijingRoutes() {
		Store store = server.store();
		for (int days = 1; days <= 12; days++) {
			Store.Route r = new Store.Route();
			// The added routes get ids 101 to 112, and their start city is the same code for all
			// of them.
			r.routeid = 100 + days;
			r.routetitle = "京郊" + days + "日游";
			r.routestartcity = "101";
			r.routeduration = days;
			// The pictures and the car type list are the seed route's own objects, shared by
			// reference, so changing a car type on one route changes it on all of them.
			r.pics = store.routes.get(0).pics;
			r.routecartype = store.routes.get(0).routecartype;
			store.routes.add(r);
		}
	}

	static String title(ListView list, int row) {
		// The row is built straight from the adapter, so rows that are not laid out on screen can
		// still be read.
		return text(list.getAdapter().getView(row, null, list), R.id.activity_charter_item_title_tv);
	}

	@Test
	public void routesOfTheLocatedCityOpenTheirDetail() {
		CharterActivity routes = routes(R.id.guest_charter);
		// Only the seed's one route starts in the located city, so before any extra routes are
		// added the list has one row.
		assertEquals(1, list(routes).getCount());
		TextView areaTab = (TextView) ((ViewGroup) routes.findViewById(R.id.activity_charter_expandTabView)).getChildAt(0);
		assertEquals("北京", areaTab.getText());
		View row = list(routes).getChildAt(0);
		assertEquals("北京-八达岭长城一日游", text(row, R.id.activity_charter_item_title_tv));
		assertEquals("600", text(row, R.id.activity_charter_item_price_tv));
		tap(row.findViewById(R.id.activity_charter_item_img_iv));
		PathParticulars detail = next(routes, PathParticulars.class);
		// The detail screen loads after it opens, so the test waits until its day count reads
		// 行程1天.
		waitUntil(() -> shown(detail, R.id.path_particulars_days).equals("行程1天"));
	}

	@Test
	public void filtersPagesAndSearch() {
		beijingRoutes();
		CharterActivity routes = routes(R.id.guest_charter);
		MyListViewVision list = (MyListViewVision) list(routes);
		// There are 13 Beijing routes, the seed's one plus the twelve added, and only the first
		// page of 10 comes at first.
		waitUntil(() -> list.getCount() == 10);
		scrollToEnd(list, list);
		// Scrolling to the end loads the remaining 3 routes.
		waitUntil(() -> list.getCount() == 13);
		click(routes, R.id.activity_charter_type3_layout);
		choose(2); // 2-3天
		// The 2-3天 filter keeps only 京郊2日游 and 京郊3日游.
		waitUntil(() -> list.getCount() == 2);
		assertEquals("京郊2日游", title(list, 0));
		ViewGroup tabs = (ViewGroup) routes.findViewById(R.id.activity_charter_expandTabView);
		tap(tabs.getChildAt(0));
		((ListView) ((ViewGroup) popup().getContentView()).getChildAt(0)).performItemClick(null, 0, 0); // 全部地区
		waitUntil(() -> list.getCount() == 4); // with 丽江-大理三日游 and 广州-深圳二日游
		click(routes, R.id.activity_charter_type1_layout);
		choose(1); // 国外线路
		waitUntil(() -> "曼谷-芭提雅三日游".equals(title(list, 0)));
		// Abroad prices are shown as a decimal, 1500.0, unlike the whole 600 on Beijing rows.
		assertEquals("1500.0", text(list.getChildAt(0), R.id.activity_charter_item_price_tv));
		EditText search = (EditText) routes.findViewById(R.id.activity_charter_search_et);
		search.setText("没有的线路");
		// The Enter key runs the search; a search with no match shows the retry view.
		routes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		View retry = routes.findViewById(R.id.common_click_retry_tv);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		search.setText("芭提雅");
		// Retry searches again using the box's current text, so it finds the one matching route.
		tap(retry);
		waitUntil(() -> retry.getVisibility() == View.GONE);
		assertEquals(1, list.getCount());
	}

	@Test
	public void searchWithoutReplyClosesItsDialog() {
		CharterActivity routes = routes(R.id.guest_charter);
		// Once the server stops, requests get an empty body instead of a reply.
		server.stop(); // no reply: an empty body
		((EditText) routes.findViewById(R.id.activity_charter_search_et)).setText("长城");
		routes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Every dialog shown, including the search's progress dialog, must end up closed.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
	}

	@Test
	public void searchScreenStartsEachSearchFromPageOne() {
		beijingRoutes();
		CharterActivity routes = routes(R.id.guest_carpooling);
		click(routes, R.id.select_lin);
		SelectLineActivity select = next(routes, SelectLineActivity.class);
		ViewGroup tags = (ViewGroup) select.findViewById(R.id.tag_lin);
		// The search screen loads its three tags asynchronously.
		waitUntil(() -> tags.getChildCount() == 3);
		tap(tags.getChildAt(0)); // 长城
		MyListViewVision results = (MyListViewVision) list(select);
		waitUntil(() -> results.getCount() == 1);
		// Opened from the carpool list, the search results show carpool prices.
		assertEquals("150", text(results.getChildAt(0), R.id.activity_charter_item_price_tv));
		EditText box = (EditText) select.findViewById(R.id.select_edt);
		box.setText("京郊");
		// Typing alone starts a search; 京郊 matches the twelve added routes, 10 of which come on
		// the first page.
		waitUntil(() -> results.getCount() == 10);
		scrollToEnd(results, results);
		waitUntil(() -> results.getCount() == 12);
		// An explicit search must start again from page one, so the count drops from 12 back to
		// 10.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> results.getCount() == 10);
		scrollToEnd(results, results);
		waitUntil(() -> results.getCount() == 12);
		box.setText("日游"); // 15 routes
		settle();
		// settle() lets the typed search finish, and a first page still holds 10 routes at most.
		assertEquals(10, results.getCount());
		assertEquals("北京-八达岭长城一日游", title(results, 0));
		box.setText("");
		ListView history = (ListView) select.findViewById(R.id.history_list);
		// the searches chosen (the search key, the tag), not each text typed
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("京郊", ((TextView) history.getAdapter().getView(0, null, history)).getText());
		assertEquals("长城", ((TextView) history.getAdapter().getView(1, null, history)).getText());
	}

	/** A person pulling the list down: the spinner shows and the SwipeRefreshLayout's listener fires. */
	static void pull(SwipeRefreshLayout layout) throws Exception {
		// Setting refreshing shows the spinner but does not call the listener, so the listener is
		// called separately.
		layout.setRefreshing(true);
		// The listener is read from the private field mListener by reflection; a null listener
		// there would throw NullPointerException.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	@Test
	public void searchWithoutNetworkEndsItsLoadingAndTheSamePageComesNext() throws Exception {
		beijingRoutes();
		CharterActivity routes = routes(R.id.guest_carpooling);
		click(routes, R.id.select_lin);
		SelectLineActivity select = next(routes, SelectLineActivity.class);
		ViewGroup tags = (ViewGroup) select.findViewById(R.id.tag_lin);
		waitUntil(() -> tags.getChildCount() == 3);
		ConnectivityManager cm = (ConnectivityManager) select.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Dialogs already shown are skipped, so only those opened by the failed search are
		// checked.
		int before = ShadowDialog.getShownDialogs().size();
		EditText box = (EditText) select.findViewById(R.id.select_edt);
		box.setText("京郊");
		replies();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			assertFalse("progress shown after the failed search", d.isShowing());
		}
		shadowOf(cm).setActiveNetworkInfo(online);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		MyListViewVision results = (MyListViewVision) list(select);
		waitUntil(() -> results.getCount() == 10);
		// While offline, both the refresh and the next-page load fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull((SwipeRefreshLayout) select.findViewById(R.id.common_swiperefresh));
		replies();
		scrollToEnd(results, results);
		replies();
		shadowOf(cm).setActiveNetworkInfo(online);
		scrollToEnd(results, results);
		// Back online, scrolling brings 12 rows, which means the failed loads did not move the
		// page counter.
		waitUntil(() -> results.getCount() == 12);
	}

	@Test
	public void routesWithoutNetworkEndTheirLoadingAndTheSamePageComesNext() throws Exception {
		beijingRoutes();
		CharterActivity routes = routes(R.id.guest_charter);
		MyListViewVision list = (MyListViewVision) list(routes);
		waitUntil(() -> list.getCount() == 10);
		ConnectivityManager cm = (ConnectivityManager) routes.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull((SwipeRefreshLayout) routes.findViewById(R.id.common_swiperefresh));
		replies();
		scrollToEnd(list, list);
		replies();
		// The loading footer must be removed after a failed page load.
		waitUntil(() -> list.getFooterViewsCount() == 0);
		// dataRows counts only the route rows, which stay at the first page's 10.
		assertEquals(10, dataRows(list));
		shadowOf(cm).setActiveNetworkInfo(online);
		scrollToEnd(list, list);
		waitUntil(() -> dataRows(list) == 13);
		// The 13th row is the last added route, so no page was skipped or loaded twice.
		assertEquals("京郊12日游", ((JSONObject) list.getAdapter().getItem(12)).getString("routetitle"));
	}
}
