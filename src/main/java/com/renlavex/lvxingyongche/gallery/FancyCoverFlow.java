/*
 * Gallery that shrinks and dims its side items. Unselected items get alpha 0.6. Every child is
 * scaled about its own centre according to its distance from the gallery centre, from full size at
 * the centre down to 0.8 at one child width away or more.
 */
package com.renlavex.lvxingyongche.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 横向滑动选择（车型）：居中的一项为选中项，两侧的项缩小、变淡
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	private static final float UNSELECTED_SCALE = 0.8f;

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		setUnselectedAlpha(0.6f);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// The offset is the distance in child widths, capped at 1. For example, a 200 px wide
		// child 100 px off centre gives 0.5 and a scale of 0.9. A zero width is treated as offset
		// 0.
		float offset = child.getWidth() == 0 ? 0 : Math.min(1f, Math.abs(center - childCenter) / (float) child.getWidth());
		float scale = 1f - (1f - UNSELECTED_SCALE) * offset;
		// The base call runs first so the Gallery's alpha for unselected items is kept before the
		// matrix is set.
		super.getChildStaticTransformation(child, t);
		t.setTransformationType(Transformation.TYPE_BOTH);
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
