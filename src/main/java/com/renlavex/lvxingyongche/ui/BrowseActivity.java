/*
 * Shows the page named by the launching intent's url extra in a WebView, with JavaScript on and
 * UTF-8 as the default text encoding. loadPage installs two clients: followed links stay in this
 * WebView, and the header text tracks each page title. loadPage and both view fields are
 * protected, so subclasses can change that behaviour. The back key steps through page history
 * before leaving, while the header back button closes the screen at once.
 */
package com.renlavex.lvxingyongche.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;

/**
 * 网页浏览：广告、机票、酒店页面
 */
public class BrowseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBackLayout;
	protected TextView mTitleTextView;
	protected WebView webview;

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
		loadPage();
	}

	/**
	 * 打开 Intent 的 url；页面内的链接仍在本界面打开，标题随网页
	 */
	protected void loadPage() {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps navigation inside this WebView instead of
				// handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitleTextView.setText(title);
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no url extra the WebView stays blank.
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_about_back_layout) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先回到上一个网页
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
