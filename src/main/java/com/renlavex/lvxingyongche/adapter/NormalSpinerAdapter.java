/*
 * Spinner adapter for plain String items that adds no behavior beyond AbstractSpinerAdapter
 * itself.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;

/**
 * 一个简单的String spiner适配器例子
 * 
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
