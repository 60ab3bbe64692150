/*
 * Checks the messages screen for guests and drivers. Notices from the test store appear newest
 * first, in pages of 20. The chat tab and an empty list show their placeholders, and a driver
 * whose application was rejected sees the reason and a link to certification. Push intents open
 * the messages of the right role. Store writes are made under the store's lock before the screen
 * asks for them.
 */
package com.renlavex.lvxingyongche.my;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.modle.MsgModle;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.my.MessageActivity;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {

	static MyListView notices(MessageActivity a) {
		return (MyListView) a.findViewById(R.id.common_listview);
	}

	static String notice(MessageActivity a, int i) {
		// Reads the model behind a row, not its drawn text, so rows need not be laid out.
		return ((MsgModle) notices(a).getItemAtPosition(i)).getMsgcontent();
	}

	/** A driver's application as driver/cert stores it. */
	void applied(Store.User u) {
		// An application holding only the user id is enough for the server's rejection in the
		// first test to act on.
		Store.Driver d = new Store.Driver();
		d.userid = u.uid;
		synchronized (server.store()) {
			server.store().drivers.put(u.uid, d);
		}
	}

	/** Order notices 通知1 to 通知25 for the user, the newest last. */
	private void twentyFiveNotices(Store.User u) {
		synchronized (server.store()) {
			for (int i = 1; i <= 25; i++) {
				// The last argument rises with i, and the screen lists the notices from 通知25 down.
				server.store().notice(u.uid, "1", "订单通知", "通知" + i, i);
			}
		}
	}

	@Test
	public void noticesAndChatFromHomeAndTheCertifyLink() {
		Store.User u = login("13800000021");
		synchronized (server.store()) {
			server.store().notice(u.uid, "1", "订单通知", "您的订单“北京一日游”已完成，欢迎评价。", 7);
		}
		applied(u);
		server.rejectDriver(u.uid, "照片不清晰");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_message);
		final MessageActivity guest = next(main, MessageActivity.class);
		// The guest side shows the single order notice.
		waitUntil(() -> notices(guest).getCount() == 1);
		assertEquals("您的订单“北京一日游”已完成，欢迎评价。", notice(guest, 0));
		assertEquals(View.GONE, guest.findViewById(R.id.common_no_owner).getVisibility());
		// message_tv1 switches to the chat page, index 1.
		click(guest, R.id.message_tv1);
		ViewPager pager = (ViewPager) guest.findViewById(R.id.message_viewpager);
		assertEquals(1, pager.getCurrentItem());
		View chat = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		// The chat page's view is a plain text view showing the no-messages placeholder.
		assertEquals("暂无消息", ((TextView) chat).getText().toString());

		replies(); // the home screen's driver status, which the driver's messages read
		// tvRight switches the home screen to its driver side.
		click(main, R.id.tvRight);
		click(main, R.id.driver_message);
		final MessageActivity driver = next(main, MessageActivity.class);
		waitUntil(() -> notices(driver).getCount() == 1);
		assertEquals("您的车主认证未通过：照片不清晰", notice(driver, 0));
		// The banner shows because the application was rejected, and its link leads to page 1 of
		// the owner screen.
		assertEquals(View.VISIBLE, driver.findViewById(R.id.common_no_owner).getVisibility());
		click(driver, R.id.owner_authentication);
		WodeActivity wode = next(driver, WodeActivity.class);
		assertEquals(1, ((ViewPager) wode.findViewById(R.id.wode_viewpager)).getCurrentItem());
	}

	@Test
	public void noticesArePagedAndAnEmptyListSaysSo() {
		Store.User u = login("13800000022");
		MessageActivity empty = start(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("role", "2"));
		final View retry = empty.findViewById(R.id.common_click_retry_tv);
		// With no notices, the retry view appears.
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		twentyFiveNotices(u);
		final MessageActivity a = start(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("role", "1"));
		final MyListView list = notices(a);
		// The first page holds 20 of the 25 notices.
		waitUntil(() -> list.getCount() == 20);
		assertEquals("通知25", notice(a, 0));
		// Selecting row 19 brings the last row on screen. The short idle lets the list settle
		// before the scroll is stopped at its end, which asks for page 2.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		stopAtEnd(list, list);
		// 20 + 5 = 25 rows once the second page arrives.
		waitUntil(() -> dataRows(list) == 25);
		assertEquals("通知1", notice(a, 24));
	}

	@Test
	public void aRefusedPageOfNoticesIsAskedAgain() {
		Store.User u = login("13800000022");
		twentyFiveNotices(u);
		final MessageActivity a = start(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("role", "1"));
		final MyListView list = notices(a);
		waitUntil(() -> list.getCount() == 20);
		synchronized (server.store()) {
			// A new login at the store replaces the token, so the next page request is refused.
			server.store().login(u); // on another device: this one's token is refused
		}
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		stopAtEnd(list, list);
		// The refused load removes its footer rather than leaving it shown.
		waitUntil(() -> list.getFooterViewsCount() == 0); // the load-more footer goes
		synchronized (server.store()) {
			// The new token is stored in the app, so the next request is accepted.
			app().setUserLogin("13800000022", "123456", server.store().login(u), String.valueOf(u.uid)); // here again
		}
		// Asking again loads the page that was refused, giving all 25 rows.
		stopAtEnd(list, list);
		waitUntil(() -> dataRows(list) == 25);
	}

	@Test
	public void pushesOpenTheMessagesOfTheirRole() {
		login("13800000023");
		// Each pair is a push's role and the role the messages screen must get: 10 gives 1, while
		// 20 and 7 give 2.
		String[][] pushes = {{"10", "1"}, {"20", "2"}, {"7", "2"}};
		for (String[] push : pushes) {
			MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					MainActivity.class).putExtra("role", push[0]));
			// Launched with a push role, the home screen starts the messages screen itself.
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(push[1], opened.getStringExtra("role"));
		}
	}
	@Test
	public void loggedOutMessagesAskForLogin() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_message);
		MessageActivity a = next(main, MessageActivity.class);
		// Without a login the messages screen shows a toast, finishes and opens the login screen.
		assertEquals("您还没有登录", toast());
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
