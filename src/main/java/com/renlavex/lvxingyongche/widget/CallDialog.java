/*
 * Builds a plain dialog in code: a title, a message added only for non-empty content, and
 * equal-width 取消 and 确定 buttons. Each button's click handler first dismisses the dialog, then
 * calls the listener stored for that button, if any. Because the listener is read at click time,
 * it can be set or replaced at any point before the click. showDialog and dismissDialog wrap the
 * inner Dialog; dismissDialog does nothing when the dialog is not showing.
 */
package com.renlavex.lvxingyongche.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、内容和 取消/确定 两个按钮的对话框；点按钮先关闭再回调
 */
public class CallDialog {
	private Dialog mDialog;
	private TextView mTitle;
	private Button mCancle;
	private Button mOk;
	private View.OnClickListener mOkListener;
	private View.OnClickListener mCancleListener;

	public CallDialog(Context context, String content) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels and truncated, used for all padding.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		// The title view is always present and stays empty until setTitle is called.
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTextSize(17);
		root.addView(mTitle);
		if (!TextUtils.isEmpty(content)) {
			TextView message = new TextView(context);
			message.setTextColor(Color.DKGRAY);
			message.setTextSize(15);
			message.setPadding(0, pad, 0, 0);
			message.setText(content);
			root.addView(message);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		mCancle = new Button(context);
		mCancle.setText("取消");
		mOk = new Button(context);
		mOk.setText("确定");
		buttons.addView(mCancle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		mDialog.setContentView(root);
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if (mCancleListener != null) {
					mCancleListener.onClick(v);
				}
			}
		});
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if (mOkListener != null) {
					mOkListener.onClick(v);
				}
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setOkText(String text) {
		mOk.setText(text);
	}

	/** 确定按钮 */
	public void setNegativeButtonListener(View.OnClickListener listener) {
		mOkListener = listener;
	}

	/** 取消按钮 */
	public void setCancleClickListener(View.OnClickListener listener) {
		mCancleListener = listener;
	}

	public void showDialog() {
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
