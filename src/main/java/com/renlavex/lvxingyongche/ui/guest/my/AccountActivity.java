/*
 * Shows the logged-in user's account balance above a two-page pager whose tab indicator slides
 * between two tab labels. onCreate builds the slide animations, the views and the pager, then
 * publishes the screen through the static instance. The tab-click handler and the page-change
 * listener share currentIndex to keep the selected label, the indicator and the pager in step.
 * onStart refetches the balance with the user's token on every return to the foreground. The back
 * button and key close this screen and open the main screen's drawer.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.bank.WithdrawSumActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseFragment{

	private ViewPager viewPager;

	/**
	 * Set only after onCreate finishes its setup and cleared in onDestroy, so it is null whenever
	 * no live screen exists and callers must check for null.
	 */
	public static AccountActivity instance;

	private TextView[] tabs;
	private View tab;
	private TranslateAnimation anim1;
	private  TranslateAnimation anim0;
	/**
	 * Index of the selected tab, 0 or 1; both onTabClick and onPageSelected read it to deselect
	 * the old label before changing it.
	 */
	private int currentIndex;
	private TextView tv_income;
	private TextView tv_spending;

	private AccountFragment accountFragment;
	private RollOutFragment rollOutFragment;

	private TextView mPriceTextView;

	private MyProcessDialog myProcessDialog;
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		getWindow().addFlags(WindowManager.LayoutParams.
				FLAG_TRANSLUCENT_STATUS);
		// init must run before initView, because the page listener registered there starts anim0
		// and anim1.
		init();
		initView();
		initOnClick();
		instance=this;

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
	}

	private void init(){

		// anim0 moves the indicator from its own position to one own-width to the right, under the
		// second tab, and anim1 moves it back; fill-after keeps it at the end point once the 300
		// ms run ends.
		anim0 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF,
				0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
		anim0.setFillBefore(true);
		anim0.setFillAfter(true);
		anim0.setDuration(300);

		anim1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
				0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
		anim1.setFillBefore(true);
		anim1.setFillAfter(true);
		anim1.setDuration(300);
	}

	private void initView(){
		myProcessDialog = new MyProcessDialog(this);
		tv_income=(TextView) findViewById(R.id.account_tv0);
		tv_spending= (TextView) findViewById(R.id.account_tv1);
		mPriceTextView = (TextView)findViewById(R.id.account_num);

		tabs = new TextView[]{tv_income, tv_spending};
		tab= findViewById(R.id.account_tab0);
		viewPager= (ViewPager) findViewById(R.id.account_viewpager);
		List<Fragment> data = new ArrayList<Fragment>();
		accountFragment = new AccountFragment();
		rollOutFragment = new RollOutFragment();
		data.add(accountFragment);
		data.add(rollOutFragment);
		MyAccountPagerAdapter adapter = new MyAccountPagerAdapter(
				getSupportFragmentManager(), data);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Stops any slide still running so the new one starts cleanly from its own start
				// point.
				tab.clearAnimation();
				if(arg0==0){
					tab.startAnimation(anim1);
				}else if(arg0==1){
					tab.startAnimation(anim0);
				}

				// Deselecting before selecting means a reselect of the same page simply leaves
				// that label selected.
				tabs[currentIndex].setSelected(false);

				tabs[arg0].setSelected(true);
				currentIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		currentIndex = 0;

		tabs[currentIndex].setSelected(true);

	}

	/**
	 * Clicks on the already selected label do nothing; an id matching neither case keeps the old
	 * index and reselects the old label.
	 */
	public void onTabClick(View v) {
		if (!v.isSelected()) {
			tabs[currentIndex].setSelected(false);

			switch (v.getId()) {
			case R.id.account_tv0:
				currentIndex = 0;
				break;
			case R.id.account_tv1:
				currentIndex = 1;

				break;
			}
			tabs[currentIndex].setSelected(true);
			// Moving the pager fires onPageSelected, which runs the indicator animation; this
			// method does not animate the indicator itself.
			viewPager.setCurrentItem(currentIndex, true);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the balance refreshes each time the screen comes back into
		// view.
		initData();
	}

	private void initData(){
		myApp = (MyApp)getApplication();
		// Without a ticket the user gets a login toast and no request is made, so the progress
		// dialog is never shown.
		if (myApp.getUserTicket() ==null) {
			Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
		}else{
			myProcessDialog.show();
			String url = "https://api.travelcar.example:8443/lvxingyongche/mbDetailed/getUserInfo.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", myApp.getUserTicket());
			RemoteDataHandler.asyncPost(url, params, this, true, new RemoteDataHandler.Callback() {

				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					if(json != null && !json.equals("")){
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A missing status or message key throws JSONException, which is
							// caught; the dialog is still dismissed below.
							String status = jsonObject.getString("status");
							String message = jsonObject.getString("message");
							if (status.equals("1")) {

								JSONObject object = jsonObject.getJSONObject("data");
								Double price = object.getDouble("userbalance");
								if (price !=null&&!price.equals("null")) {
									// Zero shows as "0" instead of "0.00"; other values get two
									// decimals, e.g. 12.5 becomes "12.50" and 7 becomes "7.00".
									if (price == 0) {
										mPriceTextView.setText("0");
									}else{
										DecimalFormat df = new DecimalFormat("#0.00");
										mPriceTextView.setText(""+df.format(price));
									}
								}else{
									mPriceTextView.setText("0");
								}



							}else{
								Toast.makeText(AccountActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					myProcessDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Serves the two fragments built once in initView, by page position.
	 */
	static class MyAccountPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> data;

		public MyAccountPagerAdapter(FragmentManager fm, List<Fragment> data) {
			super(fm);
			this.data = data;
		}

		@Override
		public Fragment getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public int getCount() {
			return data.size();
		}
	}

	private void initOnClick(){

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.account_linearLayoutBack:
				finish();
				// Closing this screen reveals the main screen, whose drawer is then opened.
				MainActivity.mainActivity.mMenu.openDrawer(GravityCompat.START);
				break;
			case R.id.account_right_tv://提现
				startActivity(new Intent(this,WithdrawSumActivity.class));
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The event still goes on to super, so the default back handling also runs after the
			// drawer opens.
			MainActivity.mainActivity.mMenu.openDrawer(GravityCompat.START);
		}
		return super.onKeyDown(keyCode, event);
	}
}
