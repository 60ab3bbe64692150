/*
 * Tests the guest's review list opened from the home screen: paging ten rows at a time with
 * load-more, the bad and good filters, a lost connection and a refused token. reviews() seeds the
 * store, firstPage opens the screen and waits for the first page, and loadMore scrolls to the last
 * row so the list asks for the next page. Paging is checked by counting data rows and, at the end
 * of the list, by the request pool's task count.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.app.Dialog;
import android.os.Looper;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GuestAssessTest extends GuestSteps {

	/** The guest with 12 reviews from a driver (every third bad), and one about somebody else. */
	private void reviews() {
		guest(0);
		driver();
		Store store = server.store();
		// The author of every seeded review is the user with this number.
		long writer = store.userByMobile("13900000009").uid;
		for (int i = 0; i < 13; i++) {
			Store.Review r = new Store.Review();
			r.userid = writer;
			r.isrewiewedid = i == 12 ? writer : guest.uid; // the last one is about somebody else
			r.isrewiewedrole = "2";
			// Every third index is bad: of the twelve about the guest, 0, 3, 6 and 9 give 4 bad
			// and 8 good, while index 12 is about the writer and must never be listed.
			r.rewiewtype = i % 3 == 0 ? "2" : "1";
			r.rewiewcontent = "评价" + i;
			r.rewiewtime = System.currentTimeMillis();
			store.reviews.add(r);
		}
	}

	/** The reviews screen opened from the home screen, its first page shown. */
	private MyListView firstPage(MainActivity main) {
		click(main, R.id.guest_judge);
		final GuestAssessActivity assess = next(main, GuestAssessActivity.class);
		final MyListView list = (MyListView) assess.findViewById(R.id.common_listview);
		// The first page is complete at 10 data rows.
		waitUntil(() -> list.getAdapter() != null && dataRows(list) == 10);
		return list;
	}

	/** Scrolls to the last row and lets the list start its load-more. */
	private static void loadMore(MyListView list) {
		// Row 9 is the last of the first page; selecting it and idling the main looper puts the
		// list at its end before stopAtEnd.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		stopAtEnd(list, list);
	}

	@Test
	public void reviewsFromDriversFilteredAndPaged() {
		reviews();
		MainActivity main = start(MainActivity.class);
		final MyListView list = firstPage(main);
		GuestAssessActivity assess = (GuestAssessActivity) list.getContext();
		// Row 0 shows 评价11, the last one seeded, and the writer's number masked as 139****0009.
		assertEquals("评价11", text(row(list, 0), R.id.activity_guest_orders_item_startdate_tv));
		assertEquals("139****0009", text(row(list, 0), R.id.activity_guest_orders_item_traveltitle_tv));

		loadMore(list);
		waitUntil(() -> dataRows(list) == 12);
		replies();
		// The pool's task count grows with each request sent, so an equal count after reaching the
		// end again proves no third page was asked for.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) RemoteDataHandler.threadPool;
		long sent = pool.getTaskCount();
		stopAtEnd(list, list); // all are shown: nothing more is asked for
		replies();
		assertEquals(sent, pool.getTaskCount());

		pick(assess, R.id.activity_guest_orders_type1_layout, 2); // 差评
		waitUntil(() -> dataRows(list) == 4);
		pick(assess, R.id.activity_guest_orders_type1_layout, 1); // 好评
		waitUntil(() -> dataRows(list) == 8);
		pick(assess, R.id.activity_guest_orders_type1_layout, 0); // 全部, paged again
		waitUntil(() -> dataRows(list) == 10);
		loadMore(list);
		waitUntil(() -> dataRows(list) == 12);
	}

	@Test
	public void reviewsWithoutAnswerEndTheirLoading() {
		guest(0);
		MainActivity main = start(MainActivity.class);
		replies();
		server.stop();
		click(main, R.id.guest_judge);
		// Only dialogs shown after this point are checked, and each must be closed once the failed
		// replies are handled.
		int before = ShadowDialog.getShownDialogs().size();
		next(main, GuestAssessActivity.class);
		replies();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void aRefusedPageIsAskedForAgain() {
		reviews();
		MainActivity main = start(MainActivity.class);
		final MyListView list = firstPage(main);
		synchronized (server.store()) {
			server.store().login(guest); // on another device: this one's token is refused
		}
		loadMore(list);
		// The refused page removes the footer and keeps the ten rows already shown.
		waitUntil(() -> list.getFooterViewsCount() == 0);
		assertEquals(10, dataRows(list));
		synchronized (server.store()) {
			// Logging in again stores a fresh token, and the same load-more then brings the last
			// two rows, with 评价1 at index 10.
			app().setUserLogin("13800000001", "123456", server.store().login(guest), String.valueOf(guest.uid)); // here again
		}
		loadMore(list);
		waitUntil(() -> dataRows(list) == 12);
		assertEquals("评价1", text(row(list, 10), R.id.activity_guest_orders_item_startdate_tv));
	}
}
