/*
 * Shows the help page in the inherited browser screen and opens the main screen's side drawer when
 * the user leaves by the back button or the back key.
 */
package com.renlavex.lvxingyongche.user;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.ui.BrowseActivity;
import com.renlavex.lvxingyongche.ui.MainActivity;

/**
 * 使用帮助
 */
public class UserGuideActivity extends BrowseActivity {

	@Override
	protected void loadPage() {
		mTitleTextView.setText("使用帮助");
		webview.loadUrl(RemoteDataHandler.rewrite("http://server.example:8080/lvxingyongche/help/shiyongbangzhu.htm"));
	}

	@Override
	public void onClick(View v) {
		// The inherited handler runs first; the drawer then opens only for the back layout.
		super.onClick(v);
		if (v.getId() == R.id.activity_about_back_layout) {
			openMenu();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openMenu();
		}
		// Opening the drawer does not consume the key, so default back handling still follows.
		return super.onKeyDown(keyCode, event);
	}

	/** 回到主页的侧边栏 */
	private void openMenu() {
		if (MainActivity.mainActivity != null) {
			MainActivity.mainActivity.mMenu.openDrawer(Gravity.START);
		}
	}
}
