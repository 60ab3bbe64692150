/*
 * Adapter over a JSONArray of objects that shows each entry's carinfopicurl as a fixed-size,
 * centre-cropped image. Images are loaded by Universal Image Loader with memory and disk caching.
 * The array is held by reference, so getCount reflects its current length. Each image fades in the
 * first time its address is shown in the process.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * 司机的车辆照片（carpic 的 carinfopicurl），横向排列
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private JSONArray array;
	private DisplayImageOptions options;

	public HorizontalListViewAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
		// The loading drawable shows during the download; a missing url or a failed load shows the
		// launcher icon.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			imageView = new ImageView(context);
			// The cell is 120 by 80 dp, for example 240 by 160 px at density 2.
			imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (120 * density), (int) (80 * density)));
			int pad = (int) (4 * density);
			imageView.setPadding(pad, pad, pad, pad);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// A non-object entry or a missing key gives a null url, which the options above render as
		// the empty-uri image.
		String url = array.optJSONObject(position) == null ? null
				: array.optJSONObject(position).optString("carinfopicurl", null);
		// The record of already shown addresses is a static list, so it is shared by all these
		// per-bind listeners.
		ImageLoader.getInstance().displayImage(url, imageView, options, new AnimateFirstDisplayListener());
		return imageView;
	}
}
