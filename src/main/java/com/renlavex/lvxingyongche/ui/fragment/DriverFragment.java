package com.renlavex.lvxingyongche.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页司机界面：各入口的点击由MainActivity.onClick处理
 */
public class DriverFragment extends Fragment {
	/** 车主审核状态："0"审核中，"1"未通过，"2"已通过，""未登录或不是车主 */
	public static String drivervalidatestatus = "";
	private MyApp myApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myApp = (MyApp) getActivity().getApplication();
		// 先用上次保存的状态，onResume再从服务器更新
		drivervalidatestatus = myApp.getStatusm();
		return inflater.inflate(R.layout.fragment_driver, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		String token = myApp.getUserTicket();
		if (token == null || token.equals("")) {
			drivervalidatestatus = "";
			return;
		}
		getDriverStatus(token);
	}

	/**
	 * 获取当前用户的车主审核状态
	 */
	private void getDriverStatus(String token) {
		String url = "http://app.example:8080/lvxingyongche/driver/isdriver.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		RemoteDataHandler.asyncPost(url, params, getActivity(), false,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json != null && !"".equals(json)) {
							try {
								JSONObject jso = new JSONObject(json);
								if ("1".equals(jso.getString("status"))) {
									drivervalidatestatus = jso.getJSONObject("data")
											.getString("drivervalidatestatus");
									myApp.setStatusm(drivervalidatestatus);
								} else {
									// 不是车主
									drivervalidatestatus = "";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
