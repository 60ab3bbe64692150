/*
 * Builds a title bar in code: the constructor adds a centred title and a right-aligned text as
 * children, and the two setters only change the title's text or show and hide the right text.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;

/**
 * 标题栏：居中的标题和右侧文字
 */
public class MyTitleLayout extends RelativeLayout {
	private TextView mTitle;
	private TextView mRightText;

	/**
	 * This is the only constructor, so the bar is built from a layout or with an AttributeSet.
	 */
	public MyTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.bg_color_title));
		// Sizes are given in dp and scaled by density: at density 2 the bar is at least 96 px high
		// with 24 px of padding on each side.
		float density = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (48 * density));
		setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(mTitle, titleParams);
		mRightText = new TextView(context);
		mRightText.setTextColor(Color.WHITE);
		mRightText.setTextSize(15);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(mRightText, rightParams);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setRightTextVisible(boolean visible) {
		mRightText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
