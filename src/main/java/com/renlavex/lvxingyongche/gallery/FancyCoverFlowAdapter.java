/*
 * Base adapter that makes getView final and forwards it to getCoverFlowItem, so subclasses supply
 * item views only through that method.
 */
package com.renlavex.lvxingyongche.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * FancyCoverFlow 的适配器：子类只给出每一项的视图
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int i, View reusableView, ViewGroup viewGroup) {
		return getCoverFlowItem(i, reusableView, viewGroup);
	}

	public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup);
}
