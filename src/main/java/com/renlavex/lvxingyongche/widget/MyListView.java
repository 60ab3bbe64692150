/*
 * A single-choice list that keeps MyListViewVision's load-more; each constructor passes on to the
 * three-argument one, so the choice mode is always set.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 加载更多的列表：MyListViewVision 的加载更多，不带图片视差。
 * 单选模式，选中行由 getCheckedItemPosition()/setItemChecked() 读写（选择司机）。
 */
public class MyListView extends MyListViewVision {

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	/**
	 * Replaces MyListViewVision's onScroll without calling super, so none of that class's
	 * scroll-time work runs for this list.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 行里没有视差图片
	}

	public interface LoadDataListener extends MyListViewVision.LoadDataListener {
	}
}
