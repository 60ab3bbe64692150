/*
 * Dropdown adapter for CarTypeEntity rows that keeps the base row styling and selected-row colour
 * but shows getmCarTypeName instead of toString.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlavex.lvxingyongche.modle.CarTypeEntity;

import java.util.List;

/**
 * 车型下拉框适配器，每行显示车型名称
 */
public class CarTypeAdapter extends AbstractSpinerAdapter<CarTypeEntity> {

	public CarTypeAdapter(Context context) {
		super(context);
	}

	public void refreshData(List<CarTypeEntity> objects, int selIndex) {
		// Null text never matches, so the selection is exactly selIndex.
		refreshData(objects, selIndex, null);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView textView = (TextView) super.getView(pos, convertView, parent);
		// Replaces the text the base class set from String.valueOf(item).
		textView.setText(getItem(pos).getmCarTypeName());
		return textView;
	}
}
