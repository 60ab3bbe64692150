package com.renlavex.lvxingyongche.driverorders;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.simple.eventbus.EventBus;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in approved driver, guests who publish and pay orders through the server, and list helpers. */
@Config(qualifiers = "h1200dp")
abstract class DriverTestBase extends AppTestBase {
	static final long DAY = 24L * 3600 * 1000;
	/** Trip times: in ten days, and an hour ago (the trip has started). */
	protected final long later = System.currentTimeMillis() + 10 * DAY, started = System.currentTimeMillis() - 3600000;
	protected String driverToken;

	/** A user who applied as a driver (driver/cert) and was approved by the back office; returns his token. */
	protected String approvedDriver(String mobile, boolean onThisDevice, String cities) throws Exception {
		Store.User u = onThisDevice ? login(mobile) : server.store().register(mobile, "123456");
		String token = onThisDevice ? app().getUserTicket() : server.store().login(u);
		JSONObject r = post("driver/cert.json", "token", token, "d_name", "王师傅", "d_licno", "110101198001011234",
				"car_brand", "大众", "car_no", "京A12345", "d_licpic", "/img/a.png", "ding_licpic", "/img/b.png",
				"car_pics", "/img/c.png", "car_tid", "1", "city_ids", cities);
		assertEquals(r.toString(), 1, r.getInt("status"));
		server.approveDriver(u.uid);
		return token;
	}

	/** The driver of these tests, logged in on the device. */
	protected void loginDriver() throws Exception {
		driverToken = approvedDriver("13900000001", true, "101");
	}

	/** A guest with money in his balance; returns his token. */
	protected String guest(String mobile) {
		Store store = server.store();
		synchronized (store) {
			Store.User u = store.register(mobile, "123456");
			store.credit(u.uid, 100000);
			return store.login(u);
		}
	}

	/** A charter (1) or carpool (2) order of 3 people on route 1, 2 or 3 that the guest published (and paid). */
	protected long order(String guest, int type, int route, long travel, boolean paid) throws Exception {
		JSONObject r = post("order/pub.json", "token", guest, "ordertype", "" + type, "routeid", "" + route,
				"cartypeid", route == 2 ? "2" : "1", "orderprice", "100", "rentalcost", "600", "tipping", "20",
				"traveltime", "" + travel, "orderpeoplenum", "3");
		long id = r.getJSONObject("data").getLong("orderid");
		if (paid) {
			r = post("/app/mbUser/balancePay.json", "token", guest, "uc_oid", "" + id, "remark", "" + type, "demoney", "100");
			assertEquals(r.toString(), 1, r.getInt("status"));
		}
		return id;
	}

	/** A finished order of route 1 on which the guest reviewed the driver (type "1" good, "2" bad). */
	protected void review(String guest, String driver, String type, String text) throws Exception {
		long id = order(guest, 1, 1, started, true);
		grab(driver, id);
		assertEquals(1, post("order/updateStatus.json", "token", driver, "orderId", "" + id).getInt("status"));
		JSONObject r = post("orderreview/addreview.json", "token", guest, "orderId", "" + id, "reviewTitle", "0",
				"reviewContent", text, "reviewType", type, "isRewiewedId", "" + server.store().orders.get(id).driverid, "isRewiewedRole", "1");
		assertEquals(r.toString(), 1, r.getInt("status"));
	}

	/** The driver takes the order on his own device. */
	protected void grab(String token, long order) throws Exception {
		JSONObject r = post("prepush/toRush.json", "token", token, "orderid", "" + order);
		assertEquals(r.toString(), 1, r.getInt("status"));
	}

	/** A custom trip of two days from Beijing, waiting for a driver. */
	protected long customTrip(String guest, String name, long travel) throws Exception {
		JSONObject r = post("order/personalOrder.json", "token", guest, "cartype", "1", "traveltime", "" + travel,
				"peoplenum", "2", "isforeign", "0", "tripdetail", "0-101-101,1-101-101", "ordername", name, "ordernote", "带老人");
		return r.getJSONObject("data").getLong("orderid");
	}

	/** The home screen on the driver tab, once DriverFragment has read the driver's approval. */
	protected MainActivity driverHome() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tvRight);
		waitUntil(() -> "2".equals(DriverFragment.drivervalidatestatus));
		return main;
	}

	private ExecutorService appPool;
	protected final AtomicInteger sent = new AtomicInteger();

	/** The app sends its requests one after another (replies come back in the order of the taps), counted in sent. */
	@Before
	public void oneRequestAtATime() throws Exception {
		Field bus = EventBus.class.getDeclaredField("subscribers"); // screens of earlier tests were never destroyed
		bus.setAccessible(true);
		((java.util.Map<?, ?>) bus.get(EventBus.getDefault())).clear();
		appPool = RemoteDataHandler.threadPool;
		RemoteDataHandler.threadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public void execute(Runnable r) {
				sent.incrementAndGet();
				super.execute(r);
			}
		};
	}

	@After
	public void restorePool() {
		RemoteDataHandler.threadPool.shutdownNow();
		RemoteDataHandler.threadPool = appPool;
	}

	/** The view of the activity's fragment of this class. */
	protected static View page(android.support.v4.app.FragmentActivity a, Class<?> cls) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	protected static ListView list(android.support.v4.app.FragmentActivity a, Class<?> page) {
		return (ListView) page(a, page).findViewById(R.id.common_listview);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The texts of the list's rows (as they are bound now) in the view with this id, joined by "|". */
	protected static String rows(ListView list, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dataRows(list); i++) {
			sb.append(i == 0 ? "" : "|").append(text(list.getAdapter().getView(i, null, list), id));
		}
		return sb.toString();
	}

	/** Opens the dropdown under the filter and picks the entry. */
	protected void choose(Activity a, int filter, String entry) {
		click(a, filter);
		ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (entry.equals(menu.getAdapter().getItem(i).toString())) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** A person pulling the list down: the spinner shows and the SwipeRefreshLayout's listener fires. */
	protected static void pull(SwipeRefreshLayout layout) throws Exception {
		layout.setRefreshing(true);
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}
}
