/*
 * Draws a 270-degree arc that spins by redrawing itself while the view is shown.
 */
package com.renlavex.lvxingyongche.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renlavex.lvxingyongche.R;

/**
 * 下拉刷新时转动的进度圈，显示期间一直转
 */
public class PowerImageView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int angle;

	public PowerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(getResources().getColor(R.color.bg_color_title));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by the stroke width keeps the stroke from being clipped at the view's edges.
		float inset = paint.getStrokeWidth();
		rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(rect, angle, 270, false, paint);
		// Each frame advances 12 degrees and schedules the next one 30 ms later, so one turn takes
		// 30 frames, about 0.9 s. Once the view is not shown, no further frame is scheduled.
		if (isShown()) {
			angle = (angle + 12) % 360;
			postInvalidateDelayed(30);
		}
	}
}
