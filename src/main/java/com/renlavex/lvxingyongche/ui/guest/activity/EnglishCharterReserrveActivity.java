/*
 * Booking form for an overseas route. initView reads the route id, title, deposit and counts from
 * the launching Intent, and the date picker stores the chosen arrival day in arriveTime. pub
 * checks login, date and head count before posting the order. On success the returned orderid and
 * the form values go to GuestOrderPayActivity with orderisforeign 1. The static charterActivity
 * points at the most recently created instance until that one is destroyed.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国外线路预订：航班到达日期、航班号、人数、邮寄地址，发布后支付线路订金
 */
public class EnglishCharterReserrveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * onDestroy clears it only if it still points here, so a newer instance created before an
	 * older one is destroyed keeps its reference.
	 */
	public static EnglishCharterReserrveActivity charterActivity;

	private TextView title;
	private TextView time;
	private EditText flight;
	private EditText people;
	private EditText mail;
	/**
	 * Used by hideInput to close the soft keyboard before the about page or the date picker opens.
	 */
	private InputMethodManager imms;

	private String routeid;
	/** 线路订金 */
	private String money;
	/** 航班到达当天 0 点，未选为 0 */
	private long arriveTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_english_charter_reserve);
		imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		charterActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (charterActivity == this) {
			charterActivity = null;
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.english_reserve_title);
		TextView description = (TextView) findViewById(R.id.english_reserve_description);
		time = (TextView) findViewById(R.id.english_reserve_tv_time);
		flight = (EditText) findViewById(R.id.english_reserve_flight);
		people = (EditText) findViewById(R.id.english_reserve_people);
		mail = (EditText) findViewById(R.id.english_reserve_mail);
		TextView moneyTextView = (TextView) findViewById(R.id.english_reserve_money);
		findViewById(R.id.english_reserve_linearLayoutBack).setOnClickListener(this);
		findViewById(R.id.english_reserve_right_tv).setOnClickListener(this);
		findViewById(R.id.english_reserve_choice_time).setOnClickListener(this);
		findViewById(R.id.english_reserve_btnpub).setOnClickListener(this);

		Intent intent = getIntent();
		// route_money is the deposit text; it is shown formatted, sent as orderprice and parsed
		// again for the pay screen.
		money = intent.getStringExtra("route_money");
		routeid = intent.getStringExtra("routeid");
		String route_title = intent.getStringExtra("route_title");
		if (!StringUtils.isNull(route_title)) {
			title.setText(route_title);
		}
		String routedriverqty = intent.getStringExtra("routedriverqty");
		String routebookqty = intent.getStringExtra("routebookqty");
		// The service line appears only when both counts were passed.
		if (!StringUtils.isNull(routedriverqty) && !StringUtils.isNull(routebookqty)) {
			description.setText(routedriverqty + "位司机为您服务，已有" + routebookqty + "人预订");
		}
		// Shows two decimals, e.g. "150" shows as 150.00.
		moneyTextView.setText("订金: ¥" + new DecimalFormat("#0.00").format(StringUtils.parseDouble(money)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.english_reserve_linearLayoutBack:
			finish();
			break;
		case R.id.english_reserve_right_tv:
			hideInput();
			Intent intent = new Intent(this, AboutActivity.class);
			intent.putExtra("typeFlag", 2);
			startActivity(intent);
			break;
		case R.id.english_reserve_choice_time:
			hideInput();
			DatePickerDialog datePickerDialog = new DatePickerDialog(this, (ViewGroup) findViewById(android.R.id.content));
			datePickerDialog.setCallback(new DatePickerDialog.CallBack() {

				@Override
				public void onTimeSelect(DateUtils.DateInfo dateInfo) {
					int year = Integer.valueOf(dateInfo.year);
					int month = Integer.valueOf(dateInfo.month);
					int day = Integer.valueOf(dateInfo.day);
					Calendar calendar = Calendar.getInstance();
					// clear() zeroes every field first, so the stored time is local midnight of
					// the chosen day rather than carrying the current time of day.
					calendar.clear();
					// Calendar months are zero-based, so picked month 3 is set as 2.
					calendar.set(year, month - 1, day);
					// Any non-zero value marks a date as chosen, which pub checks.
					arriveTime = calendar.getTimeInMillis();
					// Shown without zero padding, e.g. year-3-5; this text is also what the pay
					// screen receives as the travel date.
					time.setText(year + "-" + month + "-" + day);
				}
			});
			datePickerDialog.show();
			break;
		case R.id.english_reserve_btnpub:
			pub();
			break;
		}
	}

	private void hideInput() {
		if (imms.isActive()) {
			imms.hideSoftInputFromWindow(flight.getWindowToken(), 0);
		}
	}

	//发布订单(国外线路)
	private void pub() {
		String token = myApp.getUserTicket();
		// With no token, open login and stop, leaving the form filled in.
		if (token == null || "".equals(token)) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		if (arriveTime == 0) {
			Toast.makeText(this, "请选择到达日期", Toast.LENGTH_SHORT).show();
			return;
		}
		final int peopleNum = StringUtils.parseInt(people.getText().toString());
		// Any value below 1 from StringUtils.parseInt is refused, so at least one person is
		// required.
		if (peopleNum < 1) {
			Toast.makeText(this, "请输入人数", Toast.LENGTH_SHORT).show();
			return;
		}
		// Final so the callback can pass them to the pay screen after the reply arrives.
		final String routeTitle = title.getText().toString().trim();
		final String flightNumber = flight.getText().toString().trim();
		final String date = time.getText().toString().trim();

		String url = "https://api.example:8443/lvxingyongche/aborderinfo/pub.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("routeid", routeid);
		params.put("ordername", routeTitle);
		// Sent as epoch milliseconds of local midnight.
		params.put("flightarrivedate", arriveTime + "");
		params.put("flightnumber", flightNumber);
		params.put("orderpeoplenum", peopleNum + "");
		params.put("mailaddress", mail.getText().toString().trim());
		params.put("orderprice", money);
		RemoteDataHandler.asyncPost(url, params, this, true, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// An empty reply is reported as a network error.
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(EnglishCharterReserrveActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					// Read before the status check, so a reply without message throws into the
					// catch and never opens the pay screen.
					String message = obj.getString("message");
					if ("1".equals(status)) {
						// Status "1" needs data.orderid; other statuses toast the server message.
						String orderid = obj.getJSONObject("data").getString("orderid");
						Intent intent = new Intent(EnglishCharterReserrveActivity.this, GuestOrderPayActivity.class);
						intent.putExtra("mPriceString", StringUtils.parseDouble(money));
						intent.putExtra("mTitleString", routeTitle);
						intent.putExtra("mTravelDateString", date);
						intent.putExtra("mCarTypeString", flightNumber);
						intent.putExtra("mPersonNumberString", peopleNum + "");
						intent.putExtra("orderisforeign", 1);
						intent.putExtra("orderid", orderid);
						startActivity(intent);
					} else {
						Toast.makeText(EnglishCharterReserrveActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
