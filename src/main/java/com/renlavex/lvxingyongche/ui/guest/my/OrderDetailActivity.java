/*
 * Displays the guest order-detail layout, then runs view setup, data setup and click wiring in
 * that order.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.app.Activity;
import android.os.Bundle;

import com.renlavex.lvxingyongche.R;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_order_detail);
		initView();
		initData();
		initOnClick();
	}

	private void initView() {

	}

	private void initData() {

	}

	private void initOnClick() {

	}
}
