/*
 * Robolectric tests for the guest's activity screens, each run against the local backend held in
 * the inherited server field. They cover opening the list from the home screen, joining an
 * activity, commenting and replying on its detail, and paging the detail's comments from the list
 * or from a home banner. They also cover a page that got no reply, an activity removed after the
 * list loaded, publishing a new activity, and a second pull-to-refresh. Tests that need data write
 * it straight into server.store() before opening any screen, since the screens read it only when
 * they load. The helpers activities(), detail() and comment() each wait for the network reply they
 * trigger, so callers can read views as soon as these return.
 */
package com.renlavex.lvxingyongche.booking;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.BackendServer;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.ActDetialActivity;
import com.renlavex.lvxingyongche.ui.guest.my.ActActivity;
import com.renlavex.lvxingyongche.ui.guest.my.ReleaseActivity;
import com.renlavex.lvxingyongche.view.DragLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivitiesTest extends BookingSteps {

	/**
	 * Returns only after the list adapter holds at least one row, so callers can use getChildAt(0)
	 * right away.
	 */
	ActActivity activities() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_activity);
		ActActivity acts = next(main, ActActivity.class);
		waitUntil(() -> list(acts).getCount() > 0);
		return acts;
	}

	/** The detail once both the activity and its comments arrived. */
	ActDetialActivity detail(ActDetialActivity detail) {
		// Both checks are needed: the adapter is set once the activity arrives, and a laid-out
		// child shows the rows were filled; getChildAt(0) is then the activity's own head row.
		waitUntil(() -> rows(detail).getAdapter() != null && rows(detail).getChildCount() > 0);
		return detail;
	}

	static ListView rows(ActDetialActivity detail) {
		return (ListView) detail.findViewById(R.id.actdetial_listview);
	}

	static View row(ActDetialActivity detail, int i) {
		// Builds the row from the adapter with no view to reuse, so a row below the visible area
		// can be read as well.
		return rows(detail).getAdapter().getView(i, null, rows(detail));
	}

	/** Taps into the comment box, types and sends; the list reloads a second later. */
	void comment(ActDetialActivity detail, String text) {
		EditText box = (EditText) detail.findViewById(R.id.actdetial_edit);
		box.requestFocus();
		shadowOf(detail).setCurrentFocus(box); // Robolectric's activity keeps its own focus
		box.setText(text);
		// Clearing earlier toasts makes the wait below end on this send's success, not on an older
		// "评论成功".
		ShadowToast.reset();
		click(detail, R.id.actdetial_send);
		waitUntil(() -> "评论成功".equals(toast()));
		// Moving the clock one second runs the delayed reload, so callers can then count the
		// list's rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void activityIsJoinedAndCommented() {
		// Joining and commenting need a logged-in user.
		login("13800000001");
		ActActivity acts = activities();
		assertEquals("春季自驾活动", text(list(acts).getChildAt(0), R.id.act_item_title));
		list(acts).performItemClick(list(acts).getChildAt(0), 0, 0);
		ActDetialActivity detail = detail(next(acts, ActDetialActivity.class));
		View head = rows(detail).getChildAt(0);
		assertEquals("春季自驾活动", text(head, R.id.actdetial_tile));
		// The head view is kept, and the same view shows the count going from 0 to 1 after the
		// sign-up below.
		assertEquals("已有0人报名", text(head, R.id.tv_comment));
		click(detail, R.id.actdetial_right_tv);
		waitUntil(() -> "报名成功".equals(toast()));
		assertEquals("已有1人报名", text(head, R.id.tv_comment));
		// A second tap on the same button is refused, and the store still counts one join.
		click(detail, R.id.actdetial_right_tv);
		waitUntil(() -> "您已经报名".equals(toast()));
		click(detail, R.id.fragment_car_commit_btn); // 写评论
		comment(detail, "我也去");
		waitUntil(() -> rows(detail).getCount() == 3); // the activity, the comment and the list's footer
		// Tapping the comment's row makes the next comment a reply to it.
		tap(row(detail, 1)); // reply to it
		comment(detail, "同去");
		// Four rows are the activity, the reply, the first comment and the footer; the reply sits
		// at index 1, above the comment it quotes.
		waitUntil(() -> rows(detail).getCount() == 4);
		View reply = row(detail, 1);
		// The commenter's mobile number is shown with its middle four digits replaced by ****.
		assertEquals("138****0001", text(reply, R.id.comment_username));
		assertEquals("刚刚", text(reply, R.id.comment_time));
		assertEquals("//@138****0001: 我也去", text(reply, R.id.comment_parentCom));
		// Activity 1 counts one join even though the button was tapped twice.
		assertEquals(1, server.store().hobbies.get(1L).hobbyjionnum);
	}

	/** 21 comments on the first activity, a page and one more; the first, 40 days old, comes last. */
	void comments() {
		Store store = server.store();
		// The comments belong to another user, so the logged-in guest's own posts do not mix with
		// them.
		Store.User other = store.register("13700000002", "123456");
		// Twenty-one comments fill a first page of 20 and leave one for a second page.
		for (int i = 0; i < 21; i++) {
			Store.Comment c = new Store.Comment();
			c.commentid = store.nextId();
			c.hobbyid = 1;
			c.userid = other.uid;
			c.commentcontent = "评论" + i;
			// For i == 0 the age is 40 × 24 × 3600 × 1000 = 3,456,000,000 ms. The long literal
			// comes last, so 40 × 24 × 3600 = 3,456,000 still fits an int before it widens; the
			// detail shows this age as "1月前".
			c.commenttime = System.currentTimeMillis() - (i == 0 ? 40 * 24 * 3600 * 1000L : 0);
			store.comments.add(c);
		}
	}

	@Test
	public void bannerDetailPagesCommentsAndSignsUp() {
		comments();
		login("13800000001");
		ActActivity.actActivity = null; // no list screen behind the banner
		MainActivity main = start(MainActivity.class);
		ViewPager ads = (ViewPager) main.findViewById(R.id.main_viewPager);
		waitUntil(() -> ads.getAdapter() != null);
		ads.setCurrentItem(ads.getCurrentItem() + 1, false); // 春季自驾活动
		// Idling lays out the new page, so its left edge matches the pager's scroll offset in the
		// loop below.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < ads.getChildCount(); i++) {
			// The child whose left edge equals getScrollX() is the page on screen, and only that
			// one is tapped.
			if (ads.getChildAt(i).getLeft() == ads.getScrollX()) {
				tap(ads.getChildAt(i));
			}
		}
		ActDetialActivity detail = detail(next(main, ActDetialActivity.class));
		// 22 rows are the activity head, the first page of 20 comments and the footer.
		assertEquals(22, rows(detail).getCount()); // with the activity and the footer
		// The DragLayout is passed as the scroll listener, so it sees the scroll stop at the end
		// and asks for the next page.
		scrollToEnd(rows(detail), (DragLayout) detail.findViewById(R.id.actdetial_dragLayout));
		// The one comment of page two brings the count to 23; index 21 is that comment, because
		// index 0 is the head and 1–20 hold page one.
		waitUntil(() -> rows(detail).getCount() == 23);
		View last = row(detail, 21);
		assertEquals("评论0", text(last, R.id.comment_content));
		assertEquals("1月前", text(last, R.id.comment_time));
		click(detail, R.id.actdetial_right_tv);
		waitUntil(() -> "报名成功".equals(toast()));
	}

	@Test
	public void commentPageThatDidNotArriveIsAskedAgain() throws Exception {
		comments();
		ActActivity acts = activities();
		list(acts).performItemClick(list(acts).getChildAt(0), 0, 0);
		ActDetialActivity detail = detail(next(acts, ActDetialActivity.class));
		DragLayout drag = (DragLayout) detail.findViewById(R.id.actdetial_dragLayout);
		// The footer is kept here because it must still be checked after the failed load.
		View footer = row(detail, rows(detail).getCount() - 1); // 加载中…
		server.stop(); // no reply: an empty body
		scrollToEnd(rows(detail), drag);
		// The empty reply ends the load and hides the footer, which leaves the list ready for
		// another try.
		waitUntil(() -> footer.getVisibility() == View.GONE);
		// The restarted server gets the same 21 comments again, so the page asked for again has
		// data.
		server = BackendServer.startForApp();
		comments();
		scrollToEnd(rows(detail), drag);
		// The page that failed is asked for again and its one comment arrives.
		waitUntil(() -> rows(detail).getCount() == 23);
		assertEquals("评论0", text(row(detail, 21), R.id.comment_content));
	}

	@Test
	public void removedActivityEndsItsLoading() {
		ActActivity acts = activities();
		server.store().hobbies.remove(1L); // taken down after the list came
		list(acts).performItemClick(list(acts).getChildAt(0), 0, 0);
		// The detail opens for an id that is no longer in the store.
		next(acts, ActDetialActivity.class);
		// The load must close its progress dialog even though the activity was not found.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
		assertEquals("活动不存在", toast());
	}

	@Test
	public void releasedActivityIsListed() {
		login("13800000001");
		ActActivity acts = activities();
		// This button opens the release form, which is why the test logs in first.
		click(acts, R.id.act_right_tv);
		ReleaseActivity release = next(acts, ReleaseActivity.class);
		((EditText) release.findViewById(R.id.release_title)).setText("周末骑行");
		((EditText) release.findViewById(R.id.release_content)).setText("环湖骑行");
		click(release, R.id.release_right_tv);
		// Publishing reloads the existing list screen, and the new activity comes first at
		// position 0.
		waitUntil(() -> list(acts).getCount() == 2);
		assertEquals("周末骑行", text(list(acts).getAdapter().getView(0, null, list(acts)), R.id.act_item_title));
	}

	@Test
	public void aSecondPullDuringARefreshDoesNotRefreshAgain() {
		login("13800000001");
		ActActivity acts = activities();
		list(acts).performItemClick(list(acts).getChildAt(0), 0, 0);
		ActDetialActivity detail = detail(next(acts, ActDetialActivity.class));
		click(detail, R.id.fragment_car_commit_btn);
		comment(detail, "我也去");
		// Three rows are the activity, the comment and the footer.
		waitUntil(() -> rows(detail).getCount() == 3);
		DragLayout drag = (DragLayout) detail.findViewById(R.id.actdetial_dragLayout);
		pull(drag);
		// The second pull comes before the first refresh's second of delay has passed.
		pull(drag); // again while the first refresh runs
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Every pending reply is let in before counting, so a second reload would also have been
		// applied.
		replies();
		assertEquals(3, rows(detail).getAdapter().getCount()); // the comment once
	}

	/** A finger pulls the list down past the refresh header and lets go; the list settles at the header. */
	static void pull(DragLayout drag) {
		// Every event shares the down time t, and their event times rise, as one gesture's events
		// do.
		long t = SystemClock.uptimeMillis();
		float x = drag.getWidth() / 2f, y = drag.getHeight() / 2f;
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px, 16 ms apart, drag 400 px down in 160 ms; the release at t + 176
		// comes one frame after the last move.
		for (int i = 1; i <= 10; i++) {
			drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
		}
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y + 400, 0));
		// The layout's first child is taken as the refresh header and its second child as the
		// content.
		View header = drag.getChildAt(0), content = drag.getChildAt(1);
		// Up to 60 frames of 16 ms (960 ms) are run, each idling the looper and stepping the
		// scroller through computeScroll, until the content's top rests at the header's height.
		for (int i = 0; i < 60 && content.getTop() != header.getHeight(); i++) { // the settle's frames
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drag.computeScroll();
		}
		assertEquals(header.getHeight(), content.getTop());
	}
}
