/*
 * Robolectric tests of the guest booking flows for charter, carpool and abroad routes. Each flow
 * runs from the route list through the reserve screen to the pay screen. The tests check both the
 * extras of the pay intent and the order held in the test server's store. Each test sets up its
 * logins, drivers and store edits before it opens the route list, so the screens are built from
 * that state. The paying helper joins the two checks by reading the order id from the intent and
 * looking that order up in the store.
 */
package com.renlavex.lvxingyongche.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.gallery.FancyCoverFlow;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.CheckedCar_Activity;
import com.renlavex.lvxingyongche.ui.guest.activity.CarpoolingReserveActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterReserveActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.EnglishCharterReserrveActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReserveTest extends BookingSteps {

	/** The pay screen opened with the order's numbers; returns the order the server stored. */
	Store.Order paying(Intent pay, double deposit, double total, String people) {
		// The pay screen must be the target component; a null component here throws rather than
		// failing the assertion.
		assertEquals(GuestOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// Despite their names, the price extras are doubles, read with a default of 0 and compared
		// within 0.001, so a missing extra passes only when 0 is expected.
		assertEquals(deposit, pay.getDoubleExtra("mPriceString", 0), 0.001);
		assertEquals(total, pay.getDoubleExtra("mSumupPriceString", 0), 0.001);
		assertEquals(people, pay.getStringExtra("mPersonNumberString"));
		// The order id travels as a string and is parsed to the long that keys the store's orders
		// map; a non-numeric id throws NumberFormatException.
		Store.Order o = server.store().orders.get(Long.parseLong(pay.getStringExtra("orderid")));
		// orderprice holds the deposit and rentalcost the total, and both must agree with what the
		// pay screen was given.
		assertEquals(deposit, o.orderprice, 0.001);
		assertEquals(total, o.rentalcost, 0.001);
		return o;
	}

	@Test
	public void charterWithDesignatedDriver() throws Exception {
		login("13800000001");
		// The registered driver's first price, 600, is the base of the 720 quote checked below.
		driver("13900000001", "600", "150");
		CharterReserveActivity reserve = book(routes(R.id.guest_charter), CharterReserveActivity.class);
		// With one driver registered and no bookings yet, the description counts 1 driver and 0
		// people.
		assertEquals("1位司机为您服务，已有0人预订", shown(reserve, R.id.charter_reserve_description));
		pickDate(reserve, R.id.charter_reserve_choice_time);
		pickCar(reserve, 1);
		assertEquals("商务车", shown(reserve, R.id.cartypename));
		click(reserve, R.id.charter_reserve_btnpub);
		CheckedCar_Activity drivers = next(reserve, CheckedCar_Activity.class);
		// The driver list fills asynchronously, so the test waits for its single row before
		// reading it.
		waitUntil(() -> list(drivers).getChildCount() == 1);
		assertEquals("商务车 可选司机1位", shown(drivers, R.id.cartype_txt));
		View row = list(drivers).getChildAt(0);
		assertEquals("司机报价为720元", text(row, R.id.money_txt)); // his 600 and 20%
		click(drivers, R.id.sure_txt);
		// Confirming with no driver checked only shows a toast and starts nothing.
		assertEquals("你还未选择司机", toast());
		// Tapping the row body opens the driver's profile; it does not check the driver.
		tap(row.findViewById(R.id.item_lin));
		IndentUserActivity profile = next(drivers, IndentUserActivity.class);
		waitUntil(() -> shown(profile, R.id.driver_user).equals("王师傅"));
		assertEquals("大众", shown(profile, R.id.driver_vehicle_user));
		// The check area of the same row is what selects the driver, and only after that does 确定
		// proceed.
		tap(row.findViewById(R.id.ischeck_lin));
		click(drivers, R.id.sure_txt);
		// The pay screen is started from the reserve screen, not from the driver list, which
		// finishes itself instead.
		Intent pay = started(reserve);
		assertEquals(nextMonth15(), pay.getStringExtra("mTravelDateString"));
		assertEquals("商务车", pay.getStringExtra("mCarTypeString"));
		// Worked numbers: the quote is 600 plus 20%, which is 720, and the deposit is 20% of 720,
		// which is 144.
		Store.Order o = paying(pay, 144, 720, "0"); // deposit: 20% of his price
		// designateddid must hold the uid of the chosen driver, looked up by mobile number.
		assertEquals(server.store().userByMobile("13900000001").uid, o.designateddid);
		assertTrue(drivers.isFinishing());
	}

	@Test
	public void driversRefreshWithoutNetworkEnds() throws Exception {
		login("13800000001");
		driver("13900000001", "600", "150");
		CharterReserveActivity reserve = book(routes(R.id.guest_charter), CharterReserveActivity.class);
		pickDate(reserve, R.id.charter_reserve_choice_time);
		pickCar(reserve, 1);
		click(reserve, R.id.charter_reserve_btnpub);
		CheckedCar_Activity drivers = next(reserve, CheckedCar_Activity.class);
		waitUntil(() -> list(drivers).getChildCount() == 1);
		// replies() runs before the network is cut so that the list's own load is settled first.
		replies();
		// A null active network makes the connectivity check report offline.
		shadowOf((ConnectivityManager) drivers.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) drivers.findViewById(R.id.common_swiperefresh);
		RoutesTest.pull(spinner);
		replies();
		// The spinner must stop even though the refresh could not send anything.
		assertFalse(spinner.isRefreshing());
	}

	@Test
	public void withoutDriversDesignationIsTurnedOff() throws Exception {
		login("13800000001");
		CharterReserveActivity reserve = book(routes(R.id.guest_charter), CharterReserveActivity.class);
		click(reserve, R.id.charter_reserve_btnpub);
		// Publishing checks the departure time first, before the car.
		assertEquals("请选择出发时间", toast());
		click(reserve, R.id.charter_reserve_choice_time);
		// The picker opens on today, and a departure less than 24 hours away is rejected with a
		// toast.
		tap(popup().getContentView().findViewById(R.id.ok)); // today, as preselected
		assertEquals("距离出发时间不足24小时", toast());
		// The popup stays open after that rejection, so it is dismissed before the date is picked
		// again.
		popup().dismiss();
		pickDate(reserve, R.id.charter_reserve_choice_time);
		click(reserve, R.id.charter_reserve_btnpub);
		assertEquals("请选择车辆", toast());
		pickCar(reserve, 0);
		((EditText) reserve.findViewById(R.id.charter_reserve_tip)).setText("50");
		click(reserve, R.id.charter_reserve_btnpub);
		CheckedCar_Activity drivers = next(reserve, CheckedCar_Activity.class);
		// No driver was registered, so the driver screen shows a dialog instead of a list.
		waitUntil(() -> inDialog(R.id.ok) != null);
		tap(inDialog(R.id.ok));
		assertTrue(drivers.isFinishing());
		// Closing that dialog turns off driver designation on the reserve screen, so the next
		// publish goes straight to payment.
		assertFalse(reserve.findViewById(R.id.selected_indicator).isSelected());
		click(reserve, R.id.charter_reserve_btnpub);
		// Without a designated driver the car type's own prices apply, with a 120 deposit and a
		// 600 total.
		Store.Order o = paying(started(reserve), 120, 600, "0"); // 经济型轿车: 120 and 600 a day
		assertEquals(50, o.ordertipping, 0.001);
	}

	@Test
	public void carpoolCountsPeopleWithinTheCarType() throws Exception {
		CharterActivity routes = routes(R.id.guest_carpooling);
		// The carpool list shows the per-person price.
		assertEquals("150", text(list(routes).getChildAt(0), R.id.activity_charter_item_price_tv));
		CarpoolingReserveActivity reserve = book(routes, CarpoolingReserveActivity.class);
		click(reserve, R.id.carpooling_reserve_btnpub);
		// Publishing without a login opens the login screen; the test then logs in and carries on
		// with the same reserve screen.
		next(reserve, LoginActivity.class);
		login("13800000001");
		pickDate(reserve, R.id.carpooling_reserve_choice_time);
		pickCar(reserve, 0); // 经济型轿车, 4 people
		click(reserve, R.id.selected_indicator);
		click(reserve, R.id.ad_subract);
		click(reserve, R.id.carpooling_reserve_btnpub);
		// One subtraction leaves fewer than one person, which publish refuses.
		assertEquals("人数不能小于1", toast());
		for (int i = 0; i < 4; i++) {
			click(reserve, R.id.ad_add);
		}
		click(reserve, R.id.ch_add);
		click(reserve, R.id.carpooling_reserve_btnpub);
		// Four adults plus one child is more people than this car type allows.
		assertEquals("人数太多", toast());
		click(reserve, R.id.ad_subract);
		click(reserve, R.id.carpooling_reserve_btnpub);
		// With 4 people, the deposit is 4 × 30 = 120 and the total is 4 × 150 = 600; the people
		// count is passed as the string "4".
		Store.Order o = paying(started(reserve), 120, 600, "4"); // 30 and 150 a person a day
		// The stored order type must be 2 for a carpool order, and its people count must be 4.
		assertEquals(2, o.ordertype);
		assertEquals(4, o.orderpeoplenum);
	}

	/** The car types the picker offers, once opened on the reserve screen. */
	int offered(Activity reserve) {
		// The car type picker is a popup whose gallery adapter holds the offered types.
		click(reserve, R.id.linear_cartype_choice);
		return ((FancyCoverFlow) popup().getContentView().findViewById(R.id.gallery)).getAdapter().getCount();
	}

	@Test
	public void carTypeWithoutPictureIsPicked() throws Exception {
		// The car type keeps its prices and loses only its picture, yet it must still be shown and
		// pickable.
		server.store().carType(1).cartypepic = null;
		CharterReserveActivity reserve = book(routes(R.id.guest_charter), CharterReserveActivity.class);
		pickCar(reserve, 0);
		assertEquals("经济型轿车", shown(reserve, R.id.cartypename));
	}

	@Test
	public void carTypeWithoutCharterPriceIsLeftOut() throws Exception {
		// Because every route shares one car type list, clearing a price on it changes what the
		// picker offers.
		server.store().routes.get(0).routecartype.get(1).charteredper = null; // 商务车 only as 拼车
		CharterReserveActivity reserve = book(routes(R.id.guest_charter), CharterReserveActivity.class);
		// Only the car type that still has a charter price remains.
		assertEquals(1, offered(reserve));
	}

	@Test
	public void carTypeWithoutCarpoolPriceIsLeftOut() throws Exception {
		server.store().routes.get(0).routecartype.get(1).carpoolper = null; // 商务车 only as 包车
		CarpoolingReserveActivity reserve = book(routes(R.id.guest_carpooling), CarpoolingReserveActivity.class);
		// The carpool picker likewise drops the type that has no carpool price.
		assertEquals(1, offered(reserve));
	}

	@Test
	public void abroadRouteIsBookedWithItsDeposit() throws Exception {
		login("13800000001");
		CharterActivity routes = routes(R.id.guest_charter);
		click(routes, R.id.activity_charter_type1_layout);
		choose(1); // 国外线路
		// The abroad filter reloads the list asynchronously, so the test waits for the abroad
		// route's title.
		waitUntil(() -> text(list(routes).getChildAt(0), R.id.activity_charter_item_title_tv).equals("曼谷-芭提雅三日游"));
		EnglishCharterReserrveActivity reserve = book(routes, EnglishCharterReserrveActivity.class);
		click(reserve, R.id.english_reserve_btnpub);
		// On this screen the date is the first required field.
		assertEquals("请选择到达日期", toast());
		pickDate(reserve, R.id.english_reserve_choice_time);
		((EditText) reserve.findViewById(R.id.english_reserve_people)).setText("2");
		((EditText) reserve.findViewById(R.id.english_reserve_flight)).setText("TG614");
		click(reserve, R.id.english_reserve_btnpub);
		Intent pay = started(reserve);
		// orderisforeign is an int extra, and the stored order carries the same flag.
		assertEquals(1, pay.getIntExtra("orderisforeign", 0));
		// For abroad orders, the car type extra carries the flight number typed in.
		assertEquals("TG614", pay.getStringExtra("mCarTypeString"));
		// The deposit is the abroad route's listed price, 1500, and does not depend on the 2
		// people entered.
		assertEquals(1500, pay.getDoubleExtra("mPriceString", 0), 0.001);
		assertEquals(1, server.store().orders.get(Long.parseLong(pay.getStringExtra("orderid"))).orderisforeign);
	}
}
