/*
 * Driver home tab: inflates its layout and, on every resume, copies MyApp's saved verification
 * status into the static drivervalidatestatus for other code to read.
 */
package com.renlavex.lvxingyongche.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;

/**
 * 主页司机界面：各入口的点击由MainActivity.onClick处理
 */
public class DriverFragment extends Fragment {
	/** 车主审核状态："0"审核中，"1"未通过，"2"已通过，""未登录或不是车主；MainActivity查询isdriver后更新 */
	public static String drivervalidatestatus = "";
	private MyApp myApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onResume, which runs after onCreateView, reads the status from
		// it.
		myApp = (MyApp) getActivity().getApplication();
		return inflater.inflate(R.layout.fragment_driver, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 上次保存的状态（退出登录时已清空）
		drivervalidatestatus = myApp.getStatusm();
	}
}
