/*
 * Stores the latest location as two strings, lat and lng, in a private preferences file,
 * overwriting the previous pair; apply() writes to disk in the background.
 */
package com.renlavex.lvxingyongche.selectcity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的定位信息。
 */
public class SPUtils {

	private static final String FILE_NAME = "location";

	/** 保存最近一次定位的经纬度（可在工作线程调用） */
	public static void saveLoc(Context context, double lat, double lng) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("lat", String.valueOf(lat)).putString("lng", String.valueOf(lng)).apply();
	}
}
