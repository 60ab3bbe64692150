/*
 * One static list, shared process-wide, holds selected bitmaps until callers remove them.
 */
package com.renlavex.lvxingyongche.utils;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * 已选图片的临时列表。
 */
public class Bimp {
	public static List<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
