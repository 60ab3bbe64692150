/*
 * Non-cancelable, untitled dialog built in code with a message and one "查看订单" button. Tapping the
 * button dismisses the dialog, then runs the listener given to setOnClickListener with the button
 * view. With no listener it just closes.
 */
package com.renlavex.lvxingyongche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 定制行程发布成功；按钮先关闭对话框，再交给调用者设置的监听
 */
public class PublishSuccessDialog extends Dialog {
	private View.OnClickListener onClickListener;

	public PublishSuccessDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside taps do not close it, so the button is the only way out.
		setCancelable(false);
		// 16dp in pixels, used both as padding and as the button's top margin.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(context);
		message.setTextColor(Color.BLACK);
		message.setTextSize(17);
		message.setText("行程发布成功，请等待司机接单");
		root.addView(message);
		Button button = new Button(context);
		button.setText("查看订单");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = pad;
		root.addView(button, params);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});
		setContentView(root);
	}

	/**
	 * Can be called before or after show, because the listener is read at click time.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
