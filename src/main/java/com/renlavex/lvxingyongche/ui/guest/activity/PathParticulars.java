/*
 * Route detail screen. onCreate reads routeid, the domestic or overseas flag and the carpool mode
 * from the Intent, and hides the reserve button when opened from an order. initData fetches the
 * route, and showRoute fills title, days, prices and pictures and keeps the JSON in route. reserve
 * requires that saved JSON and forwards its fields to the overseas, carpool or charter booking
 * screen. The static pathParticulars points at the most recently created instance until that one
 * is destroyed.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路详情：标题、图片、天数、各车型价格、介绍。"预订"按线路进入包车、拼车或国外线路预订；
 * 从订单打开(order 为 "0")时不能预订。
 */
public class PathParticulars extends BaseActivity implements View.OnClickListener {

	/**
	 * onDestroy clears it only while it still points at this instance.
	 */
	public static PathParticulars pathParticulars;

	private TextView mTitleTextView;
	private TextView mDaysTextView;
	private TextView mPriceTextView;
	private TextView mDescTextView;
	private LinearLayout mPicsLayout;
	private Button mReserveButton;
	private DisplayImageOptions options;

	private String routeid;
	/** 0 国内，1 国外 */
	private int typeid;
	/** true 拼车，false 包车 */
	private boolean carpool;
	/**
	 * Set by showRoute. It stays null until the detail request succeeds, and reserve refuses to
	 * run while it is null.
	 */
	private JSONObject route;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_path_particulars);
		pathParticulars = this;
		Intent intent = getIntent();
		routeid = intent.getStringExtra("routeid");
		// typeid 有的调用方传 int，有的传 String("0")
		Object type = intent.getExtras() == null ? null : intent.getExtras().get("typeid");
		// Extras.get returns the value whatever its type, so an int 1 and a string "1" both parse
		// to 1 through toString; no extra means 0.
		typeid = type == null ? 0 : StringUtils.parseInt(type.toString());
		// charterFlag：列表传 "0" 拼车 / "1" 包车；订单传订单类型 "1" 包车 / "2" 拼车
		String charterFlag = intent.getStringExtra("charterFlag");
		int ordertype = intent.getIntExtra("ordertype", 0);
		// E.g. charterFlag "1" with no ordertype gives charter; "0" from the list or "2" from an
		// order gives carpool.
		carpool = "0".equals(charterFlag) || "2".equals(charterFlag) || ordertype == 2;
		// "0"：从订单详情打开，只看不订
		String order = intent.getStringExtra("order");
		// Must run before the check below, which uses mReserveButton.
		initView();
		if (order != null && "0".equals(order.trim())) {
			mReserveButton.setVisibility(View.GONE);
		}
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pathParticulars == this) {
			pathParticulars = null;
		}
	}

	private void initView() {
		findViewById(R.id.path_particulars_linearLayoutBack).setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.path_particulars_title);
		mDaysTextView = (TextView) findViewById(R.id.path_particulars_days);
		mPriceTextView = (TextView) findViewById(R.id.path_particulars_price);
		mDescTextView = (TextView) findViewById(R.id.path_particulars_desc);
		mPicsLayout = (LinearLayout) findViewById(R.id.path_particulars_pics);
		mReserveButton = (Button) findViewById(R.id.path_particulars_reserve);
		mReserveButton.setOnClickListener(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * 获取线路详情
	 */
	private void initData() {
		String url = "http://api.example:8080/lvxingyongche/UcRoute/getRouteDetail.json";
		HashMap<String, String> params = new HashMap<String, String>();
		// Only routeid is sent; no login token is needed here.
		params.put("routeid", routeid);
		RemoteDataHandler.asyncPost(url, params, this, true, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (TextUtils.isEmpty(json)) {
					Toast.makeText(PathParticulars.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					if ("1".equals(status)) {
						showRoute(obj.getJSONObject("data"));
					} else {
						Toast.makeText(PathParticulars.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showRoute(JSONObject object) throws JSONException {
		route = object;
		// routeisabroad from the server overrides the Intent value when present; otherwise the
		// Intent value stays.
		typeid = object.optInt("routeisabroad", typeid);
		mTitleTextView.setText(StringUtils.parseString(object.getString("routetitle")));
		// getInt throws for a missing or non-numeric duration, which ends showRoute in the
		// caller's catch with only the title set.
		mDaysTextView.setText("行程" + object.getInt("routeduration") + "天");
		mDescTextView.setText(StringUtils.parseString(object.optString("routedesc")));

		StringBuilder price = new StringBuilder();
		// Overseas routes show one deposit; domestic routes list each car type with its carpool or
		// charter rate.
		if (typeid == 1) {
			price.append("订金 ¥").append(object.getString("routeabearnest"));
		} else {
			// routecartype holds a JSON array as a string, hence the second parse.
			JSONArray carTypes = new JSONArray(object.getString("routecartype"));
			for (int i = 0; i < carTypes.length(); i++) {
				JSONObject carType = carTypes.getJSONObject(i);
				// Adds a newline before each entry but the first, e.g. two car types give two
				// lines with no trailing break.
				if (price.length() > 0) {
					price.append("\n");
				}
				price.append(StringUtils.parseString(carType.optString("cartypename"))).append("  ");
				if (carpool) {
					price.append("拼车 ¥").append(carType.getString("carpoolper")).append("/人/天");
				} else {
					price.append("包车 ¥").append(carType.getString("charteredper")).append("/天");
				}
			}
		}
		mPriceTextView.setText(price.toString());

		// Cleared so a repeated load does not add a second set of pictures.
		mPicsLayout.removeAllViews();
		JSONArray pics = new JSONArray(object.getString("pics"));
		for (int i = 0; i < pics.length(); i++) {
			// Not attached on inflate; addView below adds it once its image load has started.
			ImageView iv = (ImageView) LayoutInflater.from(this).inflate(R.layout.detial_img, mPicsLayout, false);
			ImageLoader.getInstance().displayImage(pics.getJSONObject(i).getString("routepicurl"), iv, options,
					new AnimateFirstDisplayListener());
			mPicsLayout.addView(iv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.path_particulars_linearLayoutBack:
			finish();
			break;
		case R.id.path_particulars_reserve:
			reserve();
			break;
		}
	}

	/**
	 * 预订：国外线路进入国外预订，国内线路按包车/拼车进入对应预订页
	 */
	private void reserve() {
		if (route == null) {
			Toast.makeText(this, "线路信息加载中，请稍后", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			Intent intent;
			String money;
			// Overseas bookings carry the deposit. Domestic ones carry the first car type's price
			// for the chosen mode, or "" when there are no car types.
			if (typeid == 1) {
				intent = new Intent(this, EnglishCharterReserrveActivity.class);
				money = route.getString("routeabearnest");
			} else {
				JSONArray carTypes = new JSONArray(route.getString("routecartype"));
				money = "";
				if (carTypes.length() > 0) {
					money = carTypes.getJSONObject(0).getString(carpool ? "carpoolper" : "charteredper");
				}
				intent = new Intent(this, carpool ? CarpoolingReserveActivity.class : CharterReserveActivity.class);
			}
			intent.putExtra("route_money", money);
			intent.putExtra("route_title", route.getString("routetitle"));
			intent.putExtra("routedriverqty", route.getString("routedriverqty"));
			intent.putExtra("routebookqty", route.getString("routebookqty"));
			intent.putExtra("routeduration", route.getInt("routeduration"));
			// After showRoute this reflects routeisabroad, not only the Intent.
			intent.putExtra("typeid", typeid);
			intent.putExtra("routeid", route.getString("routeid"));
			intent.putExtra("routestartcity", route.getString("routestartcity"));
			startActivity(intent);
		} catch (JSONException e) {
			// Any missing field in route ends here and no screen opens.
			e.printStackTrace();
		}
	}
}
