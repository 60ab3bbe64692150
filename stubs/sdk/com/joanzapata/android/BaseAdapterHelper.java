// Stand-in for base-adapter-helper's BaseAdapterHelper: one list row and its child views; images go to Universal Image Loader.
package com.joanzapata.android;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Reuses the helper kept in a recycled row's tag or inflates a new row, and caches each child
 * found by id; unlike the library's setters, which return the helper for chaining, these setters
 * return nothing.
 */
public class BaseAdapterHelper {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();
	private int position;

	private BaseAdapterHelper(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	/** The helper of a recycled row, or of a row newly inflated from layoutId. */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		BaseAdapterHelper helper = convertView == null
				? new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutId, parent, false))
				: (BaseAdapterHelper) convertView.getTag();
		helper.position = position;
		return helper;
	}

	View getView() {
		return convertView;
	}

	private <V extends View> V findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		@SuppressWarnings("unchecked")
		V v = (V) view;
		return v;
	}

	public int getPosition() {
		return position;
	}

	public void setText(int viewId, String value) {
		TextView view = findView(viewId);
		view.setText(value);
	}

	public void setImageUrl(int viewId, String imageUrl, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageView view = findView(viewId);
		ImageLoader.getInstance().displayImage(imageUrl, view, options, listener);
	}

	public void setSelected(int viewId, boolean selected) {
		findView(viewId).setSelected(selected);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		findView(viewId).setOnClickListener(listener);
	}
}
