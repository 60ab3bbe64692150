/*
 * A multi-line EditText whose text starts at the top-left corner instead of being centred
 * vertically.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 多行的备注输入框，文字从左上开始
 */
public class EditTextContent extends EditText {

	public EditTextContent(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		setSingleLine(false);
		setGravity(Gravity.TOP | Gravity.START);
	}
}
