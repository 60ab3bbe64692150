// Stand-in for the Alibaba IM SDK's chat screen: shows whom the chat is with; there is no chat server, so no messages.
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class WxChattingActivity extends Activity {

	public static final String EXTRA_TARGET = "target";
	public static final String EXTRA_APP_KEY = "appKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String target = getIntent().getStringExtra(EXTRA_TARGET);
		TextView text = new TextView(this);
		text.setId(android.R.id.text1);
		text.setText(target == null ? "暂无消息" : target + "\n暂无消息");
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		setContentView(text);
	}
}
