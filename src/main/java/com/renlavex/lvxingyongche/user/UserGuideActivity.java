package com.renlavex.lvxingyongche.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.MainActivity;

/**
 * 使用帮助
 */
public class UserGuideActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTextView;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		mBackLayout = (LinearLayout) findViewById(R.id.activity_about_back_layout);
		mTitleTextView = (TextView) findViewById(R.id.activity_about_title_tv);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setJavaScriptEnabled(true);
		mBackLayout.setOnClickListener(this);

		mTitleTextView.setText("使用帮助");
		webview.loadUrl(RemoteDataHandler.rewrite("http://server.example:8080/lvxingyongche/help/shiyongbangzhu.htm"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_about_back_layout) {
			finish();
			openMenu();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 回到主页的侧边栏 */
	private void openMenu() {
		if (MainActivity.mainActivity != null) {
			MainActivity.mainActivity.mMenu.openDrawer(Gravity.START);
		}
	}
}
