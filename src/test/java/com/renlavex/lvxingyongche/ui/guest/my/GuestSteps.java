package com.renlavex.lvxingyongche.ui.guest.my;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Orders made through the server's own paths, and the taps the guest's order screens need. */
abstract class GuestSteps extends AppTestBase {
	static final long DAY = 24L * 3600 * 1000;
	String token;
	Store.User guest;

	/** The guest logged in on the device, with money on his balance. */
	Store.User guest(double balance) {
		guest = login("13800000001");
		token = app().getUserTicket();
		if (balance > 0) {
			server.store().credit(guest.uid, balance);
		}
		return guest;
	}

	/** A POST to the server as the app sends it ("key", "value", ...); the reply must be status 1. */
	@Override
	protected JSONObject post(String path, String... kv) {
		try {
			JSONObject reply = super.post(path, kv);
			assertEquals(reply.toString(), 1, reply.getInt("status"));
			return reply;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** An unpaid charter order (deposit 120 of 600) on the Great Wall route, days from now. */
	long charter(int days) throws Exception {
		return post("order/pub.json", "token", token, "ordertype", "1", "routeid", "1", "cartypeid", "1", "orderprice", "120",
				"rentalcost", "600", "tipping", "0", "traveltime", "" + (System.currentTimeMillis() + days * DAY))
				.getJSONObject("data").getLong("orderid");
	}

	/** An unpaid abroad order (deposit 1500, refundable route). */
	long abroad() throws Exception {
		return post("aborderinfo/pub.json", "token", token, "routeid", "4", "orderpeoplenum", "2", "flightnumber", "TG614",
				"flightarrivedate", "" + (System.currentTimeMillis() + 20 * DAY)).getJSONObject("data").getLong("orderid");
	}

	/** A two-day custom trip from Beijing, waiting for a driver. */
	long custom() throws Exception {
		return post("order/personalOrder.json", "token", token, "cartype", "1", "peoplenum", "2", "tripdetail", "0-101-101,1-101-302",
				"traveltime", "" + (System.currentTimeMillis() + 20 * DAY)).getJSONObject("data").getLong("orderid");
	}

	/** An approved driver (王...); returns his token. */
	String driver() {
		Store store = server.store();
		Store.User u;
		String driverToken;
		synchronized (store) {
			u = store.register("13900000009", "123456");
			driverToken = store.login(u);
			Store.Driver d = new Store.Driver();
			d.userid = u.uid;
			d.drivername = "王大力";
			d.drviercarbrand = "丰田";
			store.drivers.put(u.uid, d);
		}
		server.approveDriver(u.uid);
		return driverToken;
	}

	/** The order paid by WeChat (its notification) and taken by the driver. */
	void paidAndTaken(long id, String driverToken) {
		server.wechatPaid("" + id);
		post("prepush/toRush.json", "token", driverToken, "orderId", "" + id);
	}

	/** The guest's orders, opened from the home tile, once the list is shown. */
	GuestOrdersActivity orders() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_order);
		final GuestOrdersActivity orders = next(main, GuestOrdersActivity.class);
		waitUntil(() -> list(orders).getAdapter() != null);
		return orders;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.activity_guest_orders_listView);
	}

	/** The row's view as the list makes it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(ListView list, int position) {
		row(list, position).findViewById(R.id.activity_guest_orders_layout).performClick();
	}

	static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Chooses the item of the drop-down that the tap on the filter opened, and waits for the list's reply. */
	void pick(Activity a, int filter, int item) {
		click(a, filter);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		items.performItemClick(null, item, item);
		replies(); // the screen may draw its old rows for the new filter until then
	}

	/** The texts of the dialog shown last, each followed by "|". */
	static String dialogText() {
		StringBuilder all = new StringBuilder();
		visit(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, all);
		return all.toString();
	}

	/** Taps the button with this text on the dialog shown last. */
	void tapDialog(String label) {
		assertNotNull("no button " + label, visit(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label, new StringBuilder()));
	}

	private static View visit(View v, String label, StringBuilder texts) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			texts.append(((TextView) v).getText()).append('|');
			if (v instanceof Button && label != null && label.contentEquals(((Button) v).getText())) {
				v.performClick();
				return v;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = visit(((ViewGroup) v).getChildAt(i), label, texts);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
