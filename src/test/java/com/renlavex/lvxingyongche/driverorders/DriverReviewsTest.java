/*
 * Drives the driver's reviews screen against the test server: guests leave good ("1") or bad ("2")
 * reviews through finished orders, the driver opens the screen from the home tile, and the list is
 * checked page by page and under the kind filter. Paging is checked by row counts of ten per page
 * and by the request counter `sent`. A stopped server checks that the wait ends with a toast and a
 * closed dialog.
 */
package com.renlavex.lvxingyongche.driverorders;

import android.os.Looper;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.driver.my.DriverAccountActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverReviewsTest extends DriverTestBase {

	@Test
	public void driverReadsTheReviewsGuestsGaveHimByTenAndByKind() throws Exception {
		loginDriver();
		// One bad and ten good reviews go to this driver and one to another driver, so this
		// driver's list totals 11 and the last review must never show.
		String other = approvedDriver("13900000002", false, "101");
		String guest = guest("13800000001");
		review(guest, driverToken, "2", "车里有烟味");
		for (int i = 1; i <= 10; i++) {
			review(guest, driverToken, "1", "好评" + i);
		}
		review(guest, other, "1", "给别的司机");
		MainActivity main = driverHome();
		click(main, R.id.driver_judge);
		DriverAccountActivity judge = next(main, DriverAccountActivity.class);
		MyListView list = (MyListView) judge.findViewById(R.id.common_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The guest's number is shown masked, and the newest review, 好评10, comes first.
		assertEquals("138****0001", text(list.getChildAt(0), R.id.activity_guest_orders_item_traveltitle_tv));
		assertEquals("好评10", text(list.getChildAt(0), R.id.activity_guest_orders_item_startdate_tv));
		// Scrolling far past the end and idling the main looper lets the list lay out its last
		// rows; the second page then adds one row, for 10 + 1 = 11.
		list.scrollListBy(100000);
		shadowOf(Looper.getMainLooper()).idle();
		stopAtEnd(list, list);
		waitUntil(() -> dataRows(list) == 11);
		// The bad filter leaves only the one bad review; choosing good afterwards reloads from the
		// first page, so it holds 10 of the ten good ones.
		choose(judge, R.id.activity_guest_orders_type1_layout, "差评");
		waitUntil(() -> rows(list, R.id.activity_guest_orders_item_startdate_tv).equals("车里有烟味"));
		choose(judge, R.id.activity_guest_orders_type1_layout, "好评");
		waitUntil(() -> list.getAdapter().getCount() == 10);
	}

	/**
	 * Same path as the first test: home tile driver_judge opens DriverAccountActivity.
	 */
	private DriverAccountActivity reviews() {
		MainActivity main = driverHome();
		click(main, R.id.driver_judge);
		return next(main, DriverAccountActivity.class);
	}

	/** The finger takes the list to its end and leaves it there. */
	private static void toEnd(MyListView list) {
		// At most ten steps of one list height, ending early once the last row is visible, so the
		// loop ends even if the list can no longer scroll.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		stopAtEnd(list, list);
	}

	@Test
	public void pagesKeepTheirPlaceStopAtTheLastAndStartAgainForAKind() throws Exception {
		loginDriver();
		String guest = guest("13800000001");
		// 1 bad + 21 good gives 22 rows, loaded as 10, then 20, then 22.
		review(guest, driverToken, "2", "车里有烟味");
		for (int i = 1; i <= 21; i++) {
			review(guest, driverToken, "1", "好评" + i);
		}
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger moves the list
		DriverAccountActivity judge = reviews();
		MyListView list = (MyListView) judge.findViewById(R.id.common_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		toEnd(list);
		waitUntil(() -> dataRows(list) == 20);
		toEnd(list);
		waitUntil(() -> dataRows(list) == 22);
		assertTrue("the list stays where the finger left it", list.getFirstVisiblePosition() > 0);
		// The last page held only 2 rows, so a further scroll to the end must send no request;
		// `sent` counts each task handed to the pool.
		int asked = sent.get();
		toEnd(list);
		replies();
		assertEquals("the last page was in: nothing more is asked", asked, sent.get());
		// Switching kind restarts paging: 21 good reviews load as 10, then 20.
		choose(judge, R.id.activity_guest_orders_type1_layout, "好评");
		waitUntil(() -> list.getAdapter().getCount() == 10);
		toEnd(list);
		waitUntil(() -> dataRows(list) == 20);
	}

	@Test
	public void aListThatGetsNoReplyEndsItsWaitAndSaysSo() throws Exception {
		loginDriver();
		MainActivity main = driverHome();
		// Pending replies are drained first so that only the reviews request meets the stopped
		// server.
		replies();
		server.stop();
		click(main, R.id.driver_judge);
		next(main, DriverAccountActivity.class);
		waitUntil(() -> "网络异常，请稍后再试".equals(toast()));
		// The loading dialog must be closed once the failure toast is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
