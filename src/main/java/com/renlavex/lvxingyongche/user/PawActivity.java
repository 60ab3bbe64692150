/*
 * Hosts a two-tab screen: tab 0 shows ResetPassFragment and tab 1 shows ForgetMoneyPassActivity.
 * onCreate picks the starting tab from the charterFlag extra and passes it to showTab. showTab
 * creates each fragment only the first time it is shown, and afterwards hides and shows the
 * existing fragments in one transaction while recolouring the tab labels. currentIndex is the
 * state that tells showTab which fragment and label to undo.
 */
package com.renlavex.lvxingyongche.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.BaseActivity;

/**
 * 密码管理：修改登录密码，设置/修改支付密码
 */
public class PawActivity extends BaseActivity {
	public static PawActivity instanceL;
	private TextView[] tabs;
	private Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab call has nothing to hide or recolour.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paw);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		instanceL = this;

		tabs = new TextView[2];
		tabs[0] = (TextView) findViewById(R.id.paw_tab_login_tv);
		tabs[1] = (TextView) findViewById(R.id.paw_tab_pay_tv);
		fragments = new Fragment[2];

		// charterFlag 为2时打开支付密码
		int charterFlag = getIntent().getIntExtra("charterFlag", 1);
		// Any value other than 2, including the default 1 when the extra is absent, opens tab 0.
		showTab(charterFlag == 2 ? 1 : 0);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.paw_back_layout) {
			finish();
		}
	}

	public void onTabClick(View v) {
		switch (v.getId()) {
		case R.id.paw_tab_login_tv:
			showTab(0);
			break;
		case R.id.paw_tab_pay_tv:
			showTab(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换页面，页面第一次显示时才创建
	 */
	private void showTab(int index) {
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentIndex >= 0) {
			ft.hide(fragments[currentIndex]);
			tabs[currentIndex].setTextColor(getResources().getColor(R.color.text_color_3));
			tabs[currentIndex].setBackgroundColor(getResources().getColor(R.color.white));
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new ResetPassFragment() : new ForgetMoneyPassActivity();
			ft.add(R.id.paw_frameLayout, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		tabs[index].setTextColor(getResources().getColor(R.color.white));
		tabs[index].setBackgroundColor(getResources().getColor(R.color.bg_color_title));
		currentIndex = index;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears the static handle if no newer instance has replaced it in the meantime.
		if (instanceL == this) {
			instanceL = null;
		}
	}
}
