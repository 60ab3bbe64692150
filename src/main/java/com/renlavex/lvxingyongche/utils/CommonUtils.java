/*
 * Converts dp and sp values to pixels with the display's density factors.
 */
package com.renlavex.lvxingyongche.utils;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class CommonUtils {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 10.2 dp at
		// density 3 gives 30.6 + 0.5, so 31.
		return (int) (dpValue * scale + 0.5f);
	}

	/** sp 转 px */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
