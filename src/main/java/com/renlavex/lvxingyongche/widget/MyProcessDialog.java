/*
 * A modal progress dialog with one message line; touches outside it do not cancel it.
 */
package com.renlavex.lvxingyongche.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;

/**
 * 进度框
 */
public class MyProcessDialog extends Dialog {
	private TextView txt_info;

	public MyProcessDialog(Context context) {
		super(context, R.style.MyProgressDialog);
		setContentView(R.layout.progress_dialog);
		txt_info = (TextView) findViewById(R.id.txt_wait);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Does nothing if the layout has no text view with that id.
	 */
	public void setMsg(String msg) {
		if (txt_info != null) {
			txt_info.setText(msg);
		}
	}
}
