/*
 * Hosts a two-page message screen with a system-notification page and a conversation page,
 * switched by swiping or by tapping two tab labels, with a sliding indicator under the labels.
 * onCreate builds the indicator animations first, then the pager and its listeners, then picks the
 * start page from the intent. Last, it sends the user to login and closes if there is no user
 * ticket. The pager listener and the tab clicks share currentIndex to know which label to
 * deselect. When the caller's role is "2" and the driver status is not "2", an authentication
 * prompt is shown above the pages.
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Activity 包含两个小界面（其中包括会话界面和系统界面）
 */
public class MessageActivity extends BaseFragment {
	// 返回按钮
	private LinearLayout gBackLinearLayout;
	// 无车主身份的提示和按钮LinearLayout
	private LinearLayout NoOwner;
	// 去认证按钮
	private TextView ownerAuthentication;

	/**
	 * Viewpager 和对应的切换条的TextView
	 */
	private ViewPager viewPager;
	private TextView[] tabs;
	private TranslateAnimation anim0;
	private TranslateAnimation anim1;
	private View tab;
	private int currentIndex;

	private String role;
	/**
	 * Static reference set in onCreate so other code can reach the running screen.
	 */
	public static MessageActivity instanceL = null;
	private TextView mClickRetry;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat, hence the annotation on onCreate.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		instanceL = this;
		init();
		initView();
		intData();
		initData();
	}

	/**
	 * Must run after initView, which builds the pager and sets currentIndex to 0. A charterFlag
	 * extra of 2 overrides that start with the second page; any other value, or a missing extra
	 * (default 1), keeps page 0.
	 */
	private void intData() {
		int charterFlag = getIntent().getIntExtra("charterFlag", 1);
		if (charterFlag == 2) {
			currentIndex = 1;
			viewPager.setCurrentItem(currentIndex);
		}
	}

	private void initData() {
		if (myApp.getUserTicket() == null || myApp.getUserTicket().equals("")) {
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.message_viewpager);
		NoOwner = (LinearLayout) findViewById(R.id.common_no_owner);

		role = getIntent().getStringExtra("role");
		// Role "2" with a driver validation status other than "2" shows the prompt that leads to
		// authentication.
		if (role.equals("2")) {
			if (!DriverFragment.drivervalidatestatus.equals("2")) {
				NoOwner.setVisibility(View.VISIBLE);
			}
		}
		ownerAuthentication = (TextView) findViewById(R.id.owner_authentication);
		ownerAuthentication.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens WodeActivity with charterFlag 2 and openlayout false.
				Intent intent = new Intent(MessageActivity.this, WodeActivity.class);
				intent.putExtra("charterFlag", 2);
				intent.putExtra("openlayout", false);
				startActivity(intent);
			}
		});

		tabs = new TextView[2];
		tabs[0] = (TextView) findViewById(R.id.message_tv0);
		tabs[1] = (TextView) findViewById(R.id.message_tv1);
		tab = findViewById(R.id.message_tab0);

		// Page 0 is always the notification list, given the role as an argument; page 1 is the IM
		// conversation fragment, or ActTiFragment when the kit returns none.
		List<Fragment> list = new ArrayList<Fragment>();
		Fragment fragment = UMengLogin.getInstnce().mIMKit.getConversationFragment();

		NotifyFragment ntFragment = new NotifyFragment();
		ActTiFragment atiFragment = new ActTiFragment();
		Bundle arguments = new Bundle();
		arguments.putString("role", "" + role);

		ntFragment.setArguments(arguments);
		list.add(ntFragment);
		// 会话界面不可用时显示ActTiFragment
		if (fragment != null && !fragment.equals("null") && !fragment.equals(null) && !fragment.equals("")) {
			list.add(fragment);
		} else {
			list.add(atiFragment);
		}
		MsgPageAdapter msgadapter = new MsgPageAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(msgadapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// anim1 slides the indicator from one width right back to its own place and anim0
				// does the reverse, so page 0 moves it left and page 1 moves it right.
				// currentIndex still holds the old page here, which is how the previous label gets
				// deselected.
				tab.clearAnimation();
				if (position == 0) {
					tab.startAnimation(anim1);
				} else if (position == 1) {
					tab.startAnimation(anim0);
				}
				tabs[currentIndex].setSelected(false);
				tabs[position].setSelected(true);
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		currentIndex = 0;
		viewPager.setCurrentItem(currentIndex);
		tabs[currentIndex].setSelected(true);
	}

	private void init() {
		// Offsets are relative to the indicator's own width: anim0 goes from x 0 to 1 and anim1
		// from 1 to 0. Fill before and after keep the indicator at the end point once the 300 ms
		// run ends.
		anim0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		anim0.setFillBefore(true);
		anim0.setFillAfter(true);
		anim0.setDuration(300);
		anim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		anim1.setFillBefore(true);
		anim1.setFillAfter(true);
		anim1.setDuration(300);
	}

	/**
	 * Closes the screen when the back layout is clicked; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_linearLayoutBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Tab点击监听
	 * 
	 * @param v
	 */
	public void onTabClick(View v) {
		// Tapping the tab already selected does nothing. Otherwise the label changes here, and
		// setCurrentItem triggers onPageSelected, which runs the indicator animation.
		if (!v.isSelected()) {
			tabs[currentIndex].setSelected(false);
			switch (v.getId()) {
			case R.id.message_tv0:
				currentIndex = 0;
				break;
			case R.id.message_tv1:
				currentIndex = 1;
				break;
			default:
				break;
			}
			tabs[currentIndex].setSelected(true);
			viewPager.setCurrentItem(currentIndex, true);
		}
	}

	/**
	 * Viewpager的适配器
	 */
	static class MsgPageAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public MsgPageAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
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
	
}
