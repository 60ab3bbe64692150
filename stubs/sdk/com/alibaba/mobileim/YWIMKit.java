// Stand-in for the Alibaba IM SDK's UI kit: its chat intents and conversation list open stand-in screens.
package com.alibaba.mobileim;

import android.app.ActivityThread;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.ui.WxChattingActivity;
import com.alibaba.mobileim.ui.WxConversationFragment;

public class YWIMKit {

	private final YWIMCore imCore = new YWIMCore();
	private boolean enableNotification;
	private String appName;
	private int resId;
	private Intent notificationIntent;

	public void setEnableNotification(boolean enable) {
		enableNotification = enable;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setNotificationIntent(Intent intent) {
		notificationIntent = intent;
	}

	public YWIMCore getIMCore() {
		return imCore;
	}

	public IYWLoginService getLoginService() {
		return imCore.getLoginService();
	}

	/** The conversation list screen. */
	public Intent getConversationActivityIntent() {
		return new Intent(ActivityThread.currentApplication(), WxChattingActivity.class);
	}

	/** The chat with the user target. */
	public Intent getChattingActivityIntent(String target) {
		return getConversationActivityIntent().putExtra(WxChattingActivity.EXTRA_TARGET, target);
	}

	/** The chat with the user target of another app (appKey). */
	public Intent getChattingActivityIntent(String target, String appKey) {
		return getChattingActivityIntent(target).putExtra(WxChattingActivity.EXTRA_APP_KEY, appKey);
	}

	public Fragment getConversationFragment() {
		return new WxConversationFragment();
	}

	public Class<? extends Fragment> getConversationFragmentClass() {
		return WxConversationFragment.class;
	}
}
