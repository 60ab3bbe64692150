/*
 * Passenger home tab that only inflates its layout; it holds no state and loads no data.
 */
package com.renlavex.lvxingyongche.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlavex.lvxingyongche.R;

/**
 * 主页乘客界面：各入口的点击由MainActivity.onClick处理
 */
public class GuestFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here; the fragment manager adds the view to the container.
		return inflater.inflate(R.layout.fragment_guest, container, false);
	}
}
