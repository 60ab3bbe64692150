/*
 * Base list adapter for dropdowns that holds a list of items and one selected index. refreshData
 * replaces the list and picks the selection. getView draws each row as a padded TextView from
 * String.valueOf(item), coloured differently for the selected row. Subclasses reuse the row view
 * and change only what it shows.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框适配器：每行显示 item.toString()，当前选中项高亮。
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 与 currentText 文字相同的一项为选中项，没有则为 selIndex
	 */
	public void refreshData(List<T> objects, int selIndex, String currentText) {
		// The list is kept by reference, not copied, so later changes to it appear after the next
		// notifyDataSetChanged.
		mObjects = objects;
		mSelectItem = selIndex;
		// A text match wins over selIndex. With items "A","B","C", selIndex 0 and currentText "B",
		// row 1 is selected. A null currentText never matches, because String.valueOf never
		// returns null.
		for (int i = 0; i < objects.size(); i++) {
			if (String.valueOf(objects.get(i)).equals(currentText)) {
				mSelectItem = i;
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(mContext);
			// 12dp of padding converted to pixels, for example 24 px at density 2.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(pad, pad, pad, pad);
			textView.setTextSize(15);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(String.valueOf(getItem(pos)));
		// The colour is set on every bind, because a recycled view keeps the colour of the row it
		// showed before.
		textView.setTextColor(mContext.getResources().getColor(
				pos == mSelectItem ? R.color.bg_color_title : R.color.text_color_3));
		return textView;
	}
}
