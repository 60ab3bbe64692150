/*
 * Measures an ExpandableListView at the full height of all its rows and consumes move events
 * without passing them on, so drags never scroll it.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class NoScrollExplandableListView extends ExpandableListView{
	public NoScrollExplandableListView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits; AT_MOST
		// lets the list take all the height it needs.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

				MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}
	@Override

	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			return true;

		}
		return super.dispatchTouchEvent(ev);

	}
}
