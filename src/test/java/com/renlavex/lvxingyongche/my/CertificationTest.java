/*
 * Exercises the driver certification form: its fields, car type drop-down, city picker and three
 * photos are filled in and submitted, and the server stores the application. After the test server
 * approves or rejects it, the home, messages and form screens show the outcome. The helpers drive
 * each sub-step. nextScreen builds the activity just started from its intent, and chooseCities
 * goes through the city picker, then takes the form through stop and restart to come back.
 * chooseCarType taps the drop-down popup, and takePhotos answers three picture pickers and waits
 * for three uploads. Validation is checked field by field, since each commit names the first
 * missing field.
 */
package com.renlavex.lvxingyongche.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.selectcity.SelectCityActivity;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.my.MessageActivity;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.user.UserHeadimgSetDialogActivity;
import com.renlavex.lvxingyongche.user.UserHeadimgSetDialogActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationTest extends AppTestBase {

	/** The screen the activity started last, with its controller (to take it through stop and restart). */
	static <A extends Activity> ActivityController<A> nextScreen(Activity from, Class<A> cls) {
		// Taking the next started intent consumes it, so each call sees only the screen started
		// since the previous one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the captured intent keeps its extras, which the form and the picker read.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the cities at the positions in the city list (all others unticked) and comes back to the form. */
	void chooseCities(ActivityController<WodeActivity> wode, int... positions) {
		click(wode.get(), R.id.fragment_car_selectcity_layout);
		ActivityController<SelectCityActivity> pick = nextScreen(wode.get(), SelectCityActivity.class);
		final ListView list = (ListView) pick.get().findViewById(R.id.select_city_lv);
		waitUntil(() -> list.getAdapter() != null);
		// Clearing first leaves only the given positions ticked; with no positions given, no city
		// is chosen.
		list.clearChoices();
		for (int p : positions) {
			list.setItemChecked(p, true);
		}
		click(pick.get(), R.id.select_city_sure_tv);
		// The picker finishes on confirm. The form then goes through pause, stop, restart and
		// resume, as when the user returns to it.
		assertTrue(pick.get().isFinishing());
		wode.pause().stop().restart().resume();
	}

	/** The car type at the position in the list the form's drop-down shows. */
	void chooseCarType(WodeActivity wode, int position) {
		click(wode, R.id.fragment_car_cartype_layout);
		// The drop-down is the latest popup window, and its content is the car type list.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The position is passed as both position and id, and no row view is needed.
		list.performItemClick(null, position, position);
	}

	/** Takes the three photos; waits until each is uploaded. */
	void takePhotos(WodeActivity wode) {
		// The count is taken first, so uploads made earlier in the test don't satisfy the wait.
		int before = server.store().uploads.size();
		click(wode, R.id.fragment_car_drivinglicense_iv);
		ProfileTest.pickPicture(wode, UserHeadimgSetDialogActivity.class);
		click(wode, R.id.fragment_car_drivingpermit_iv);
		ProfileTest.pickPicture(wode, UserHeadimgSetDialogActivity.class);
		click(wode, R.id.fragment_car_carimg_iv);
		ProfileTest.pickPicture(wode, UserHeadimgSetDialogActivity1.class);
		// Three pictures give three uploads.
		waitUntil(() -> server.store().uploads.size() == before + 3);
		replies();
	}

	@Test
	public void certificationFromDriverTabThenApproval() {
		Store.User u = login("13800000011");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		replies();
		click(main, R.id.tvRight);
		// driver_gift on the driver side opens the form on page 1 of the owner screen.
		click(main, R.id.driver_gift);
		ActivityController<WodeActivity> wodeCtl = nextScreen(main, WodeActivity.class);
		WodeActivity wode = wodeCtl.get();
		assertEquals(1, ((ViewPager) wode.findViewById(R.id.wode_viewpager)).getCurrentItem());
		replies();

		type(wode, R.id.fragment_car_name_et, "王师傅");
		// This licence number has 17 characters. The commit below refuses it, and the 18-character
		// number typed after it passes.
		type(wode, R.id.fragment_car_drivinglicense_et, "11010119800101123");
		type(wode, R.id.fragment_car_platenumber_et, "京A12345");
		type(wode, R.id.fragment_car_carbrand_et, "大众");
		chooseCarType(wode, 1);
		assertEquals("商务车", text(wode, R.id.fragment_car_cartype_tv));
		// Positions 0 and 2 give 北京 and 广州, which are stored below as city ids 101 and 301.
		chooseCities(wodeCtl, 0, 2);
		assertEquals("北京,广州", text(wode, R.id.fragment_car_city_tv));
		takePhotos(wode);
		click(wode, R.id.fragment_car_commit_btn);
		assertEquals("您输入的驾驶证号码有误,请重新输入", toast());
		type(wode, R.id.fragment_car_drivinglicense_et, "110101198001011234");
		click(wode, R.id.fragment_car_commit_btn);
		waitUntil(() -> "提交成功,请等待审核!".equals(toast()));
		// After submitting, the form and its commit button are hidden while the application waits.
		assertEquals(View.GONE, wode.findViewById(R.id.fragment_car_layout1).getVisibility());
		assertEquals(View.GONE, wode.findViewById(R.id.fragment_car_commit_btn).getVisibility());

		Store.Driver d = server.store().driver(u.uid);
		// "0" is the status stored for an application that is still waiting.
		assertEquals("0", d.drivervalidatestatus);
		assertEquals(List.of("101", "301"), d.cityids);
		// The car type at position 1 is stored with id 2.
		assertEquals(2, d.cartypeid);
		assertTrue(d.driverlicpic.endsWith("_3.jpg") && d.drivinglicpic.endsWith("_4.jpg"));
		assertTrue(d.carpics.size() == 1 && d.carpics.get(0).endsWith("_2.jpg"));

		// Approval happens on the server. Pausing and resuming the home screen makes it fetch the
		// driver's details again.
		server.approveDriver(u.uid);
		home.pause().resume();
		final TextView car = (TextView) main.findViewById(R.id.tvCar);
		waitUntil(() -> "京A12345".equals(car.getText().toString()));
		assertEquals("商务车", text(main, R.id.tvCarNumber));
		assertEquals("王师傅", text(main, R.id.tvLoging));
		replies();
		click(main, R.id.driver_message);
		MessageActivity messages = next(main, MessageActivity.class);
		// An approved driver's messages don't show the no-owner banner.
		assertEquals(View.GONE, messages.findViewById(R.id.common_no_owner).getVisibility());
	}
	/** The owner screen as the "not certified" banners and driver_gift open it. */
	ActivityController<WodeActivity> openCertification() {
		// charterFlag 2 and openlayout false are the extras this screen gets from those entry
		// points.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WodeActivity.class)
				.putExtra("charterFlag", 2).putExtra("openlayout", false);
		ActivityController<WodeActivity> wode = Robolectric.buildActivity(WodeActivity.class, intent).setup();
		replies();
		return wode;
	}

	@Test
	public void missingFieldsAreRefusedAndAnEmptyCityChoiceIsNoCrash() {
		Store.User u = login("13800000012");
		ActivityController<WodeActivity> wodeCtl = openCertification();
		WodeActivity wode = wodeCtl.get();
		click(wode, R.id.fragment_car_commit_btn);
		// Each commit refuses the first empty field, in this order: name, licence number, plate,
		// brand, car type, region, then licence photo.
		assertEquals("请输入姓名", toast());
		type(wode, R.id.fragment_car_name_et, "王师傅");
		click(wode, R.id.fragment_car_commit_btn);
		assertEquals("请输入驾驶证号", toast());
		type(wode, R.id.fragment_car_drivinglicense_et, "110101198001011234");
		click(wode, R.id.fragment_car_commit_btn);
		assertEquals("请输入车牌号", toast());
		type(wode, R.id.fragment_car_platenumber_et, "京A12345");
		click(wode, R.id.fragment_car_commit_btn);
		assertEquals("请输入车辆品牌", toast());
		type(wode, R.id.fragment_car_carbrand_et, "大众");
		click(wode, R.id.fragment_car_commit_btn);
		assertEquals("请选择车辆类型", toast());
		chooseCarType(wode, 0);
		chooseCities(wodeCtl, 1);
		assertEquals("上海", text(wode, R.id.fragment_car_city_tv));
		// Giving no positions unticks every city, and the empty choice shows an empty line without
		// crashing.
		chooseCities(wodeCtl);
		assertEquals("", text(wode, R.id.fragment_car_city_tv));
		click(wode, R.id.fragment_car_commit_btn);
		assertEquals("请选择地区", toast());
		chooseCities(wodeCtl, 1);
		click(wode, R.id.fragment_car_commit_btn);
		assertEquals("请上传驾驶证照片", toast());
		// None of the refused commits created an application on the server.
		assertNull(server.store().driver(u.uid));
	}

	@Test
	public void carTypesThatDidNotLoadAreNoCrash() {
		login("13800000014");
		// Stopping the server before the screen opens means the car type list never loads.
		server.stop();
		WodeActivity wode = openCertification().get();
		click(wode, R.id.fragment_car_cartype_layout);
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The drop-down still opens, with an empty list.
		assertEquals(0, types.getAdapter().getCount());
	}

	@Test
	public void rejectedApplicationShowsTheReasonAndIsSentAgain() {
		Store.User u = login("13800000013");
		Store.Driver d = new Store.Driver();
		// Written under the store's lock, as the other direct writes to the store in these tests
		// are.
		synchronized (server.store()) {
			d.userid = u.uid;
			d.drivername = "王师傅";
			d.driverlicno = "110101198001011234";
			d.drviercarbrand = "大众";
			d.drivercarno = "京A12345";
			d.cartypeid = 1;
			d.cartypename = "经济型轿车";
			// The picture addresses point at the test server, so the form can load them.
			d.driverlicpic = server.url() + "/img/lic.png";
			d.drivinglicpic = server.url() + "/img/permit.png";
			d.carpics.add(server.url() + "/img/car.png");
			d.cityids.add("401");
			server.store().drivers.put(u.uid, d);
		}
		server.rejectDriver(u.uid, "照片不清晰");
		WodeActivity wode = openCertification().get();
		assertEquals("照片不清晰", text(wode, R.id.fragment_car_hintcause_tv));
		assertEquals("再次申请", text(wode, R.id.fragment_car_commit_btn));
		// City id 401 is shown as 昆明.
		assertEquals("昆明", text(wode, R.id.fragment_car_city_tv));
		assertEquals("京A12345", text(wode, R.id.fragment_car_platenumber_et));
		// The application is sent again as it stands, without taking new photos.
		click(wode, R.id.fragment_car_commit_btn);
		waitUntil(() -> "提交成功,请等待审核!".equals(toast()));
		assertEquals("0", d.drivervalidatestatus);
		// The stored car picture is kept, not replaced.
		assertEquals(List.of(server.url() + "/img/car.png"), d.carpics);

		server.approveDriver(u.uid);
		wode = openCertification().get();
		// Once approved, the button is for changing the details, and the form stays visible.
		assertEquals("修改资料", text(wode, R.id.fragment_car_commit_btn));
		assertEquals(View.VISIBLE, wode.findViewById(R.id.fragment_car_layout1).getVisibility());
	}
}
