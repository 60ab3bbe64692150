/*
 * Limits input to decimal numbers by input type. It also appends a filter, after any existing
 * ones, that rejects any edit leaving more than two digits after the dot.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：只收数字，小数点后最多两位
 */
public class DecimalEditText extends EditText {

	public DecimalEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		InputFilter[] filters = getFilters();
		InputFilter[] all = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, all, 0, filters.length);
		all[filters.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int dot = result.indexOf('.');
				// Returning the replaced part of dest keeps the text unchanged. With "12.3",
				// typing 4 gives "12.34" and passes; typing 5 after that would give "12.345" and
				// is rejected.
				if (dot >= 0 && result.length() - dot - 1 > 2) {
					return dest.subSequence(dstart, dend);
				}
				return null;
			}
		};
		setFilters(all);
	}
}
