/*
 * Uses the right compound drawable as a clear icon, falling back to a system icon 1.5 times the
 * text size, and shows it only while there is text. onTextChanged keeps the icon's visibility in
 * step with the text. onTouchEvent clears the text when a touch ends over the icon.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 输入框：有文字时右侧显示清除图标，点它清空文字
 */
public class CustomClearEditText extends EditText {
	private Drawable mClearDrawable;

	public CustomClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			int size = (int) (getTextSize() * 1.5f);
			mClearDrawable.setBounds(0, 0, size, size);
		}
		setClearIconVisible(length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// This can run during the superclass constructor, before mClearDrawable is assigned, hence
		// the null check.
		if (mClearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon area is everything to the right of the width minus the total right padding,
		// which includes the drawable.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
