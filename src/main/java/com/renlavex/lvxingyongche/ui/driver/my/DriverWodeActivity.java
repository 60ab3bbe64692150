/*
 * Builds a two-page screen: a ViewPager with a person page and a car page, two tab labels and a
 * sliding indicator view. Every page change, whether from a swipe or from onTabClick, ends in the
 * page-change listener. The listener animates the indicator, shows the right-hand label only on
 * page 0, and moves the selected state between the tabs. currentIndex is shared by the listener
 * and onTabClick, and must always name the tab currently shown as selected.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DriverWodeActivity extends BaseFragment {
	private TextView[] tabs;
	private TextView tv_right;
	private View tab;
	private ViewPager viewPager;
	private int currentIndex;

	/**
	 * anim0 slides the indicator one own-width to the right, for page 1. anim1 slides it from that
	 * offset back to rest, for page 0. setFillAfter keeps the end offset after the 300 ms run,
	 * because the view's real layout position never changes.
	 */
	private TranslateAnimation anim0;
	private TranslateAnimation anim1;

	/**
	 * FLAG_TRANSLUCENT_STATUS belongs to the KitKat API level, hence the TargetApi marker.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode);
		//透明状态栏
		  getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();
	}

	private void initView() {
		tv_right=(TextView) findViewById(R.id.wode_right_tv);
		viewPager=(ViewPager) findViewById(R.id.wode_viewpager);
		tabs = new TextView[2];
		tabs[0] = (TextView) findViewById(R.id.wode_person);
		tabs[1] = (TextView) findViewById(R.id.wode_car);
		tab = findViewById(R.id.wode_tab0);

		List<Fragment> list=new ArrayList<>();
		list.add(new DriverPersonFragment());
		list.add(new DriverCarFragment());
		viewPager.setAdapter(new WodePagerAdapter(getSupportFragmentManager(), list));

		anim0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim0.setFillBefore(true);
		anim0.setFillAfter(true);
		anim0.setDuration(300);

		anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		anim1.setFillBefore(true);
		anim1.setFillAfter(true);
		anim1.setDuration(300);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Clearing drops the previous fill-after offset first; each animation sets its own
				// fromX, so the result does not depend on where the last one stopped.
				tab.clearAnimation();
				if (arg0 == 0) {
					tv_right.setVisibility(View.VISIBLE);
					tab.startAnimation(anim1);
				}else if (arg0 ==1) {
					tv_right.setVisibility(View.INVISIBLE);
					tab.startAnimation(anim0);
				}

				// currentIndex still holds the old page here, so the old tab is deselected before
				// the new index is stored. When onTabClick started the change, currentIndex
				// already equals arg0, and the same tab is simply deselected and reselected.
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

		// The first state is set directly instead of through the listener: page 0, right label
		// visible, first tab selected, indicator at its unanimated rest position.
		tv_right.setVisibility(View.VISIBLE);
		currentIndex = 0;
		tabs[currentIndex].setSelected(true);
		tab.setSelected(true);
		viewPager.setCurrentItem(currentIndex);


	}
	/**
	 * Serves a fixed list of fragments by position. FragmentPagerAdapter asks getItem only when
	 * the manager has no fragment yet for that position.
	 */
	static  class WodePagerAdapter extends FragmentPagerAdapter{

		List<Fragment> list;
		public WodePagerAdapter(FragmentManager fm,List<Fragment> list) {
			super(fm);
			this.list=list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
	/**
	 * The back view closes the screen; the right label only shows a short toast.
	 */
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.wode_linearLayoutBack:
				finish();
				break;
			case R.id.wode_right_tv:
				Toast.makeText(this, "保存",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	/**
	 * A tap on the tab already selected returns early. An unrecognised id leaves currentIndex
	 * unchanged, so the old tab is simply reselected. The smooth setCurrentItem then fires
	 * onPageSelected, which runs the indicator animation.
	 */
	public void onTabClick(View view) {

		int id = view.getId();
		if (id == tabs[currentIndex].getId()) {
			return;
		}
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
