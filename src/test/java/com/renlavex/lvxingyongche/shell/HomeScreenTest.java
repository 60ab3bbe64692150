/*
 * Drives MainActivity under Robolectric against the test server, checking the drawer's user and
 * driver details, which tab fragment is visible, the screens started by ad taps, the no-network
 * banner, the located city and the screens a push's role extra opens. Tests seed the server's
 * store under its lock, build the home screen with home(), then poll with waitUntil because the
 * screen fills in after it is built. For the city test the class registers itself on the default
 * EventBus, so its two subscriber methods fill the shared city list that cityFound clears and
 * reads. The push test keeps one controller and feeds each later role through pause, newIntent and
 * resume, so tab state carries from one role to the next.
 */
package com.renlavex.lvxingyongche.shell;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.BrowseActivity;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.ui.fragment.GuestFragment;
import com.renlavex.lvxingyongche.ui.guest.activity.ActDetialActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the home screen (MainActivity) and the deep links the push service opens. */
public class HomeScreenTest extends ShellSteps {
	/**
	 * Filled in arrival order by cityId and cityName while the test is registered on the EventBus;
	 * cityFound clears it before each lookup.
	 */
	private final List<String> city = new ArrayList<>();

	@Test
	public void drawerShowsUserThenApprovedDriverOnDriverTabOnce() {
		Store.User me = login("13900000001");
		Store.Driver d = new Store.Driver();
		// Edits to the shared store are made while holding its monitor, as in the other tests that
		// change it.
		synchronized (server.store()) {
			me.usernick = "小王";
			d.userid = me.uid;
			d.drivername = "王师傅";
			d.drivercarno = "京A12345";
			d.cartypename = "商务车";
			server.store().drivers.put(me.uid, d);
		}
		MainActivity main = home();
		// The nickname is expected only after the screen has loaded, so the test polls for it
		// instead of reading it at once.
		waitUntil(() -> "小王".contentEquals(text(main, R.id.tvLoging)));
		assertEquals("13900000001", text(main, R.id.tvMobile));
		assertEquals(View.GONE, main.findViewById(R.id.tvCar).getVisibility());
		assertTrue(shown(main, GuestFragment.class));
		replies();

		// Approving alone changes nothing on screen; the car details are expected only after
		// backHome resumes the activity.
		server.approveDriver(me.uid);
		backHome();
		waitUntil(() -> "京A12345".contentEquals(text(main, R.id.tvCar)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvCar).getVisibility());
		assertEquals("商务车", text(main, R.id.tvCarNumber));
		assertTrue(shown(main, DriverFragment.class));
		// DriverFragment keeps the validate status in a static field, which must read "2" once the
		// driver is approved.
		assertEquals("2", DriverFragment.drivervalidatestatus);

		// After tapping tvLeft and another return the guest tab stays: the switch to the driver
		// tab happens only on the first resume after approval.
		click(main, R.id.tvLeft);
		backHome();
		settle();
		assertTrue("the driver tab is chosen once only", shown(main, GuestFragment.class));
	}

	@Test
	public void adTapOpensPageByShowType() {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
		waitUntil(() -> pager.getAdapter() != null);
		// The ad pager opens on item 18; the taps on 18, 19 and 20 each start a different kind of
		// page.
		assertEquals(18, pager.getCurrentItem());
		tapAd(pager, 18);
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertTrue(browse.getStringExtra("url").endsWith("/lvxingyongche/help/guanyuwomen.htm"));
		tapAd(pager, 19);
		Intent act = shadowOf(main).getNextStartedActivity();
		assertEquals(ActDetialActivity.class.getName(), act.getComponent().getClassName());
		assertEquals(1, act.getIntExtra("act_id", 0));
		tapAd(pager, 20);
		Intent route = shadowOf(main).getNextStartedActivity();
		assertEquals(PathParticulars.class.getName(), route.getComponent().getClassName());
		assertEquals("1", route.getStringExtra("routeid"));
	}

	/**
	 * Clicks the page view the adapter builds for this position without scrolling the pager, so
	 * the tap goes straight to that ad's click handler.
	 */
	private void tapAd(ViewPager pager, int position) {
		((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
	}

	@Test
	public void noNetworkBannerOpensWirelessSettings() {
		assertEquals(View.GONE, home().findViewById(R.id.rlNoNet).getVisibility());
		// The first home screen had a network and hid the banner; clearing the active network info
		// and building a new home screen makes it show.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = home();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlNoNet).getVisibility());
		click(main, R.id.rlNoNet);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	/**
	 * Receives events posted with the CITY_ID tag; with CITY_NAME below, one lookup adds two
	 * entries.
	 */
	@Subscriber(tag = "CITY_ID")
	public void cityId(String id) {
		city.add(id);
	}

	@Subscriber(tag = "CITY_NAME")
	public void cityName(String name) {
		city.add(name);
	}

	@Test
	public void locatedCityIsLookedUpAtHomeAndAbroad() {
		// Registering picks up the two @Subscriber methods; the finally block unregisters so later
		// tests do not post into this instance.
		EventBus.getDefault().register(this);
		try {
			// Three cases: the default located city, a city set through the system property, and
			// with the server stopped the fallback pair "-2" and 全部地区.
			assertEquals(Arrays.asList("101", "北京"), cityFound());
			System.setProperty("baidu.city", "曼谷市");
			assertEquals(Arrays.asList("5101", "曼谷"), cityFound());
			server.stop();
			assertEquals(Arrays.asList("-2", "全部地区"), cityFound());
		} finally {
			System.clearProperty("baidu.city");
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Builds a fresh home screen, which starts the lookup, and waits until both id and name
	 * arrived; the returned copy stays fixed when the list is cleared next time.
	 */
	private List<String> cityFound() {
		replies();
		city.clear();
		home();
		waitUntil(() -> city.size() == 2);
		return new ArrayList<>(city);
	}

	@Test
	public void pushRoleOpensItsScreenOnItsTab() {
		// each role after the first switches the tab, but "3" that keeps it
		String[][] links = {
				{"21", "driver", "ReciveOrderActivity{charterFlag=包车, orderType=1}"},
				{"1", "guest", "GuestOrdersActivity{Stringtype=1}"},
				{"4", "driver", null},
				{"10", "guest", "MessageActivity{role=1}"},
				{"22", "driver", "ReciveOrderActivity{charterFlag=拼车, orderType=2}"},
				{"101", "guest", "GuestOrdersActivity{mTypeString3=2}"},
				{"102", "driver", "ReciveOrderActivity{charterFlag=定制, orderType=3}"},
				{"104", "guest", "GuestOrdersActivity{}"},
				{"20", "driver", "MessageActivity{role=2}"},
				{"5", "guest", "AccountActivity{}"},
				{"6", "driver", "DriverOrdersActivity{}"},
				{"11", "guest", "GuestOrdersActivity{Stringtype=1, sTypeString=1}"},
				{"7", "driver", "MessageActivity{role=2}"},
				{"9", "guest", "MessageActivity{role=1}"},
				{"105", "driver", "DriverOrdersActivity{}"},
				{"3", "driver", "ActActivity{}"}};
		// The first role comes with the launch intent, so it is handled at creation rather than
		// through onNewIntent.
		home = Robolectric.buildActivity(MainActivity.class, role(links[0][0])).setup();
		assertLink(links[0]);
		// the app already open: Android pauses it and hands the push's intent to onNewIntent
		for (String[] link : Arrays.copyOfRange(links, 1, links.length)) {
			// The same controller is reused, so each expectation depends on the row before it:
			// role 4 follows a guest role, switches to the driver tab and starts nothing.
			home.pause().newIntent(role(link[0])).resume();
			assertLink(link);
		}
	}

	/**
	 * A push is a MainActivity intent whose only extra is the role code as a string.
	 */
	private static Intent role(String role) {
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("role", role);
	}

	/**
	 * Idles the main looper, checks that the expected tab's fragment is visible, then renders the
	 * next started activity as its simple class name followed by its extras in key order.
	 */
	private void assertLink(String[] link) {
		MainActivity main = home.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("role " + link[0], link[1].equals("driver"), shown(main, DriverFragment.class));
		assertEquals("role " + link[0], link[1].equals("guest"), shown(main, GuestFragment.class));
		Intent started = shadowOf(main).getNextStartedActivity();
		// A null third field means the role only switches tabs, and any started activity fails the
		// test.
		if (link[2] == null) {
			assertNull(started);
			return;
		}
		// The short class name may still hold a package part, so only the text after the last dot
		// is compared.
		String name = started.getComponent().getShortClassName();
		TreeMap<String, Object> extras = new TreeMap<>();
		if (started.getExtras() != null) {
			for (String key : started.getExtras().keySet()) {
				extras.put(key, started.getExtras().get(key));
			}
		}
		// TreeMap prints sorted key=value pairs, so a ReciveOrderActivity with charterFlag 包车 and
		// orderType 1 reads ReciveOrderActivity{charterFlag=包车, orderType=1}, and no extras give
		// {}.
		assertEquals("role " + link[0], link[2], name.substring(name.lastIndexOf('.') + 1) + extras);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
