/*
 * Spinner adapter for CustemObject items that adds nothing beyond AbstractSpinerAdapter.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject>
{
	public CustemSpinerAdapter(Context context) {
		super(context);
	}

}
