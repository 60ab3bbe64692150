package com.renlavex.lvxingyongche.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.gallery.FancyCoverFlow;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The guest's taps on the booking screens (lists, date and car-type pickers) and the server-side helpers. */
@Config(shadows = DeviceAbsSpinner.class)
abstract class BookingSteps extends AppTestBase {
	private final List<Activity> opened = new ArrayList<>();

	@Override
	protected <A extends Activity> A start(Class<A> cls, Intent intent) {
		A a = super.start(cls, intent);
		opened.add(a);
		return a;
	}

	/** The screens of one test get no events of the next (one bus serves the whole run). */
	@After
	public void leaveScreens() {
		for (Activity a : opened) {
			EventBus.getDefault().unregister(a);
		}
	}

	/** A 商务车 driver who applied, was approved and priced route 1 per day; returns his token. */
	String driver(String mobile, String charter, String carpool) throws Exception {
		String token = server.store().login(server.store().register(mobile, "123456"));
		post("driver/cert.json", "token", token, "d_name", "王大力", "d_licno", "110101198001011234", "car_brand", "大众",
				"car_no", "京A12345", "d_licpic", "/img/a.png", "ding_licpic", "/img/b.png", "car_pics", "/img/c.png",
				"car_tid", "2", "city_ids", "101");
		server.approveDriver(server.store().userByMobile(mobile).uid);
		post("quoted/setPrice.json", "token", token, "routeid", "1", "chatPrice", charter, "poorPrice", carpool);
		return token;
	}

	/** The route list of the home tile, once MainActivity's location fix (and a fix kept from before) loaded it. */
	CharterActivity routes(int tile) {
		MainActivity main = start(MainActivity.class);
		click(main, tile);
		CharterActivity list = next(main, CharterActivity.class);
		waitUntil(() -> list(list).getChildCount() > 0);
		replies();
		return list;
	}

	/** Taps the picture of the route shown first, then 预订 on its detail. */
	<A extends Activity> A book(Activity routes, Class<A> reserve) {
		tap(list(routes).getChildAt(0).findViewById(R.id.activity_charter_item_img_iv));
		PathParticulars detail = next(routes, PathParticulars.class);
		waitUntil(() -> shown(detail, R.id.path_particulars_title).length() > 0);
		click(detail, R.id.path_particulars_reserve);
		A screen = next(detail, reserve);
		Dialog loading = ShadowDialog.getLatestDialog(); // the route's car types are on their way
		waitUntil(() -> !loading.isShowing());
		return screen;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.common_listview);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A tap, and what it posts (ButterKnife takes no second tap before that). */
	static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end as a finger does and lets it stop there (load-more). */
	void scrollToEnd(ListView list, AbsListView.OnScrollListener watcher) {
		for (int i = 0; i < 100 && (list.getLastVisiblePosition() < list.getCount() - 1
				|| list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight()); i++) {
			list.scrollListBy(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		stopAtEnd(list, watcher);
	}

	PopupWindow popup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** Chooses an item of the drop-down shown last. */
	void choose(int item) {
		((ListView) popup().getContentView()).performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the date picker, goes one month on, taps the 15th and OK. */
	void pickDate(Activity a, int chooser) throws Exception {
		click(a, chooser);
		View picker = popup().getContentView();
		tap(picker.findViewById(R.id.nextMonth));
		String month = String.valueOf((Calendar.getInstance().get(Calendar.MONTH) + 1) % 12 + 1);
		ViewPager pages = (ViewPager) picker.findViewById(R.id.viewPager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView grid = (GridView) pages.getChildAt(i).findViewById(R.id.gridGallery);
			Object day = grid.getAdapter().getItem(10);
			Field f = day.getClass().getDeclaredField("month");
			f.setAccessible(true);
			for (int k = 0; month.equals(f.get(day)) && k < grid.getChildCount(); k++) {
				if ("15".contentEquals(((TextView) grid.getChildAt(k)).getText())) {
					tap(grid.getChildAt(k));
				}
			}
		}
		tap(picker.findViewById(R.id.ok));
	}

	/** The 15th of next month as the booking screens write it ("2025-7-15"). */
	static String nextMonth15() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-15";
	}

	/** Opens the car-type picker, brings the item to the middle of the gallery and taps OK. */
	void pickCar(Activity a, int item) {
		click(a, R.id.linear_cartype_choice);
		View dialog = popup().getContentView();
		((FancyCoverFlow) dialog.findViewById(R.id.gallery)).setSelection(item);
		shadowOf(Looper.getMainLooper()).idle();
		tap(dialog.findViewById(R.id.ok));
	}

	/** The screen the activity starts next, once a reply led to it. */
	Intent started(Activity a) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The view of the dialog shown last. */
	static View inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d.getWindow().getDecorView().findViewById(id);
	}
}
