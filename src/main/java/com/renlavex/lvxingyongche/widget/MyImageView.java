/*
 * Draws the image enlarged about the view's centre by the amounts given to setSize, clipped to the
 * view's own bounds, so the view itself never changes size; each setSize call clamps the amounts
 * and redraws.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视差图片：列表滚动时 setSize 把图片按给出的像素放大（居中），不改变控件本身的大小
 */
public class MyImageView extends ImageView {
	private int extraWidth;
	private int extraHeight;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int width, int height) {
		// Negative amounts count as 0, so the scale in onDraw never drops below 1.
		extraWidth = Math.max(0, width);
		extraHeight = Math.max(0, height);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		float scale = Math.max((getWidth() + extraWidth) / (float) getWidth(),
				(getHeight() + extraHeight) / (float) getHeight());
		int save = canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
