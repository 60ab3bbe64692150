/*
 * Clears the image loader's memory and disk caches only when the loader has been initialised, then
 * empties the app cache folder through IOHelper in either case.
 */
package com.renlavex.lvxingyongche.utils;

import java.io.File;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.lvxingyongche.common.Constants;
import com.renlavex.lvxingyongche.common.IOHelper;

/**
 * 缓存清理。
 */
public class ConfigCacheUtil {

	/** 清空图片加载器的内存与磁盘缓存，以及应用的缓存目录（目录本身保留） */
	public static void clearCache() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
		IOHelper.clearCacheFolder(new File(Constants.ENVIROMENT_DIR_CACHE));
	}
}
