/*
 * Shows the driver's owner-verification state, name, plate number and car type. onCreateView
 * caches the four text views, and onViewCreated then calls loadData, so the views exist before any
 * text is set. loadData takes the login token from MyApp. Without a token it shows a not-logged-in
 * message; with one it posts the token to the driver endpoint, and the async callback parses the
 * reply and fills the views.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机"我的"页面 车辆Tab：车主认证状态、姓名、车牌号、车辆类型
 */
public class DriverCarFragment extends Fragment {
	private TextView mStateTextView;
	private TextView mNameTextView;
	private TextView mPlateNumberTextView;
	private TextView mCarTypeTextView;

	public DriverCarFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_driver_car, container, false);
		mStateTextView = (TextView) view.findViewById(R.id.driver_car_state_tv);
		mNameTextView = (TextView) view.findViewById(R.id.driver_car_name_tv);
		mPlateNumberTextView = (TextView) view.findViewById(R.id.driver_car_platenumber_tv);
		mCarTypeTextView = (TextView) view.findViewById(R.id.driver_car_cartype_tv);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}

	/** 加载车主认证信息 */
	private void loadData() {
		MyApp myApp = (MyApp) getActivity().getApplication();
		String token = myApp.getUserTicket();
		if (token == null || token.equals("")) {
			mStateTextView.setText("您还没有登录");
			return;
		}
		String url = "https://app.example:8443/lvxingyongche/driver/zcdriver.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		RemoteDataHandler.asyncPost(url, params, getActivity(), false, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// The reply can arrive after the view is destroyed; getView() == null then means
				// the cached text views are stale, so nothing is written.
				if (json == null || json.equals("") || getView() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Any status other than "1" counts as no application; a missing status throws
					// into the catch and leaves the views unchanged.
					if (!jsonObject.getString("status").equals("1")) {
						// 没有认证申请
						mStateTextView.setText("未申请车主认证");
						return;
					}
					JSONObject driverInfo = jsonObject.getJSONObject("data");
					String validatestatusString = driverInfo.optString("drivervalidatestatus");// 审核状态
					String statusinfoString = driverInfo.optString("driverstatusinfo");// 审核状态说明
					// "0" is under review, "1" is rejected (with driverstatusinfo as the reason
					// when set), and "2" is verified. Anything else, including the empty string
					// for a missing key, shows not applied.
					if (validatestatusString.equals("0")) {
						mStateTextView.setText("审核中");
					} else if (validatestatusString.equals("1")) {
						if (statusinfoString != null && !statusinfoString.equals("") && !statusinfoString.equals("null")) {
							mStateTextView.setText("审核未通过：" + statusinfoString);
						} else {
							mStateTextView.setText("审核未通过");
						}
					} else if (validatestatusString.equals("2")) {
						mStateTextView.setText("已认证");
					} else {
						mStateTextView.setText("未申请车主认证");
					}
					// These three are filled whatever the status is.
					mNameTextView.setText("姓名：" + text(driverInfo.optString("drivername")));
					mPlateNumberTextView.setText("车牌号：" + text(driverInfo.optString("drivercarno")));
					mCarTypeTextView.setText("车辆类型：" + text(driverInfo.optString("cartypename")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps null and the literal text "null" to empty; e.g. "null" gives "" and "AB123" stays
	 * "AB123".
	 */
	private static String text(String s) {
		return (s == null || s.equals("null")) ? "" : s;
	}
}
