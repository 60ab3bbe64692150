/*
 * Builds its layout in code and shows itself at the end of the constructor, so every setter acts
 * on a dialog that is already visible. Title, message and both buttons start GONE and take no
 * space until setTitle, setMessage or a button setter fills them. Both button setters go through
 * setButton, which wraps the caller's listener so the dialog is dismissed before the listener
 * runs.
 */
package com.renlavex.lvxingyongche.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：构造时即显示；按钮在设置后才出现，点按钮先关闭对话框再回调
 */
public class CustomAlertDialog extends Dialog {
	private TextView mTitle;
	private TextView mMessage;
	private Button mNegative;
	private Button mPositive;

	public CustomAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels and truncated, used for padding around and between the parts.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTextSize(18);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);
		mMessage = new TextView(context);
		mMessage.setTextColor(Color.DKGRAY);
		mMessage.setTextSize(15);
		mMessage.setPadding(0, pad, 0, 0);
		mMessage.setVisibility(View.GONE);
		root.addView(mMessage);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		mNegative = new Button(context);
		mPositive = new Button(context);
		// Zero width with weight 1 gives the two buttons equal halves of the row; when only one is
		// visible, it takes the whole row.
		buttons.addView(mNegative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mPositive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mNegative.setVisibility(View.GONE);
		mPositive.setVisibility(View.GONE);
		root.addView(buttons);
		setContentView(root);
		show();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
		mMessage.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mPositive, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mNegative, text, listener);
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Each call replaces the previous listener; a null listener makes the button only close
		// the dialog.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
