/*
 * Hosts a two-page pager with a basic-info page and a car-info page, plus two tab labels and a
 * sliding indicator. A page change, whether from swiping or from a tab tap, updates the tab
 * selection, slides the indicator and shows the save button only on the first page. Save hands off
 * to the person page's commitData. Depending on the openlayout extra, leaving the screen opens the
 * main screen's start drawer.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面，包含基本信息 和车信息
 */
public class WodeActivity extends BaseFragment implements View.OnClickListener {
	List<Fragment> list;
	private ViewPager viewPager;

	/** 右边保存按钮 */
	private TextView tv_right;
	/**
	 * Index 0 is the person tab and index 1 is the car tab, matching the pager's page order.
	 */
	private TextView[] tabs;
	private View tab;
	/**
	 * Index of the tab currently marked selected, kept in step with the pager by onPageSelected.
	 */
	private int currentIndex;
	private TranslateAnimation anim0;
	private TranslateAnimation anim1;
	/**
	 * Taken from the intent (default true); decides whether back navigation opens the main drawer.
	 */
	private boolean openlayout;
	private PersonFragment personFragment;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_wode);
		initView();
		initData();
		initOnClick();
	}

	private void initData() {
		Intent intent = getIntent();
		// A charterFlag extra of 2 opens on the car page; any other value, or none, keeps the
		// person page.
		int charterFlag = intent.getIntExtra("charterFlag", 1);
		openlayout = intent.getBooleanExtra("openlayout", true);
		if (charterFlag == 2) {
			currentIndex = 1;
			viewPager.setCurrentItem(currentIndex);
		}

	}

	private void initView() {
		tv_right = (TextView) findViewById(R.id.wode_right_tv);
		viewPager = ((ViewPager) findViewById(R.id.wode_viewpager));
		tabs = new TextView[2];
		tabs[0] = (TextView) findViewById(R.id.wode_person);
		tabs[1] = (TextView) findViewById(R.id.wode_car);
		tab = findViewById(R.id.wode_tab0);

		list = new ArrayList<Fragment>();
		personFragment = new PersonFragment();
		list.add(personFragment);
		list.add(new CarFragment());

		// Page order follows list order: PersonFragment first, then CarFragment.
		viewPager.setAdapter(new WodePagerAdapter(
				getSupportFragmentManager(), list));

		// Moves the indicator one of its own widths to the right, under the second tab. fillAfter
		// keeps it there after the 300 ms run.
		anim0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		anim0.setFillBefore(true);
		anim0.setFillAfter(true);
		anim0.setDuration(300);

		// Moves the indicator back from one width right to its start, under the first tab.
		anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim1.setFillBefore(true);
		anim1.setFillAfter(true);
		anim1.setDuration(300);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Stops any running slide, so the new animation starts from its own fixed start
				// point.
				tab.clearAnimation();
				if (arg0 == 0) {
					tv_right.setVisibility(View.VISIBLE);
					tab.startAnimation(anim1);
				} else if (arg0 == 1) {
					tv_right.setVisibility(View.INVISIBLE);
					tab.startAnimation(anim0);
				}
				// Moves the selected state from the old tab to the new one before recording the
				// new index.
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

		// Starts on the first page, where the save button belongs.
		tv_right.setVisibility(View.VISIBLE);
		currentIndex = 0;
		tabs[currentIndex].setSelected(true);
		tab.setSelected(true);
		viewPager.setCurrentItem(currentIndex);
	}

	private void initOnClick() {
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wode_linearLayoutBack:// 返回操作
			finish();
			// The drawer is opened on the shared main screen instance after this screen is
			// finished.
			if (openlayout) {
				MainActivity.mainActivity.mMenu.openDrawer(Gravity.START);
			}
			break;
		case R.id.wode_right_tv:// 保存操作
			personFragment.commitData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Checks that the main screen and its drawer exist before opening the drawer. super
			// then performs the normal back handling.
			if (openlayout && MainActivity.mainActivity != null
					&& MainActivity.mainActivity.mMenu != null) {
				MainActivity.mainActivity.mMenu.openDrawer(Gravity.START);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onTabClick(View view) {
		int id = view.getId();
		// A tap on the tab already selected does nothing. Any other tab moves the selection and
		// scrolls the pager with animation.
		if (id != tabs[currentIndex].getId()) {
			tabs[currentIndex].setSelected(false);
			switch (id) {
			case R.id.wode_person:
				currentIndex = 0;
				break;
			case R.id.wode_car:
				currentIndex = 1;
				break;
			default:
				break;
			}
			tabs[currentIndex].setSelected(true);
			viewPager.setCurrentItem(currentIndex, true);
		}
	}

	/** 基本信息与车信息页面的适配器 */
	static class WodePagerAdapter extends FragmentPagerAdapter {
		/**
		 * The same list passed in by the host, read by position and size.
		 */
		List<Fragment> list;

		public WodePagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

}
