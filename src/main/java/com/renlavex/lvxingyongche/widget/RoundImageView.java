/*
 * Clips the image's drawing to a circle or a rounded rectangle, built again on each draw from the
 * view's current size; setType and setBorderRadius both redraw.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形（type 0，默认）或圆角矩形（type 1）的图片
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	/**
	 * Any value other than TYPE_ROUND draws the circle.
	 */
	private int type = TYPE_CIRCLE;
	private int borderRadius = 10;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	/** 圆角半径，单位 dp */
	public void setBorderRadius(int borderRadius) {
		this.borderRadius = borderRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path and rect fields are reused across draws rather than allocated for each frame,
		// so the path is reset first.
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		if (type == TYPE_ROUND) {
			float r = borderRadius * getResources().getDisplayMetrics().density;
			path.addRoundRect(rect, r, r, Path.Direction.CW);
		} else {
			// The radius is half the shorter side: a 100 by 60 view gets a circle of radius 30
			// centred at (50, 30).
			path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
