/*
 * Shows an invitation text, fetches the download address from the server and shares the text
 * through the system share chooser. onCreate displays the fixed text at once, then initData posts
 * the request. When the reply carries status "1", the callback appends the address to shareText
 * and redraws the label. The share button sends whatever shareText holds at that moment, so
 * sharing before the reply, or after a failed one, sends only the invitation. Leaving by the back
 * button or the back key also opens the main screen's side drawer.
 */
package com.renlavex.lvxingyongche.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.MainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友：分享应用的下载地址
 */
public class SharePageActivity extends BaseActivity {
	private static final String INVITE_TEXT = "我在用旅行用车，包车、拼车、定制旅行都很方便，快来下载吧！";
	private TextView mContentTextView;
	private String shareText = INVITE_TEXT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_page);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mContentTextView = (TextView) findViewById(R.id.share_content_tv);
		mContentTextView.setText(shareText);
		initData();
	}

	/**
	 * 下载地址与检查更新用的是同一个
	 */
	private void initData() {
		String url = "http://app.example:8080/lvxingyongche/autoUpdate/getVersion.json?configtype=1";
		RemoteDataHandler.asyncPost(url, new HashMap<String, String>(), this, false,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						// An empty or missing reply leaves the plain invitation. A reply without
						// status, or with status "1" but no data.url, throws JSONException, which
						// is caught with the same result.
						if (json != null && !"".equals(json)) {
							try {
								JSONObject obj = new JSONObject(json);
								if ("1".equals(obj.getString("status"))) {
									shareText = INVITE_TEXT + "\n下载地址：" + obj.getJSONObject("data").getString("url");
									mContentTextView.setText(shareText);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_back_layout:
			finish();
			openMenu();
			break;
		case R.id.share_btn:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		default:
			break;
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
		// Skipped when no main screen instance is registered.
		if (MainActivity.mainActivity != null) {
			MainActivity.mainActivity.mMenu.openDrawer(Gravity.START);
		}
	}
}
