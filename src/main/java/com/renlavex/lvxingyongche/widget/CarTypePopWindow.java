/*
 * A SpinerPopWindow whose resetListViewHeight passes the given height straight to the inherited
 * setHeight.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;

/**
 * 车型下拉框（CarTypeAdapter），高度可限制到锚点下方剩余的屏幕
 */
public class CarTypePopWindow extends SpinerPopWindow {

	public CarTypePopWindow(Context context) {
		super(context);
	}

	public void resetListViewHeight(int height) {
		setHeight(height);
	}
}
