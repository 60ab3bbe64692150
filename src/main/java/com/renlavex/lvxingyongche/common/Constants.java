/*
 * Cache directory paths in external storage under this app's package. Both subdirectories are
 * created when the class is first loaded.
 */
package com.renlavex.lvxingyongche.common;

import java.io.File;

import android.os.Environment;

import com.renlavex.lvxingyongche.BuildConfig;

/**
 * 缓存目录。都在应用的外部缓存目录下，类加载时建好。
 */
public class Constants {

	/** 缓存根目录，以 "/" 结尾 */
	public static final String ENVIROMENT_DIR_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/" + BuildConfig.APPLICATION_ID + "/cache/";
	/** 压缩后的图片 */
	public static final String CACHE_DIR_IMAGE = ENVIROMENT_DIR_CACHE + "image";
	/** 待上传的图片 */
	public static final String CACHE_DIR_UPLOADING_IMG = ENVIROMENT_DIR_CACHE + "uploading_img";

	static {
		// mkdirs returns false when the directory already exists; the result is not checked, so
		// existing folders are left as they are.
		new File(CACHE_DIR_IMAGE).mkdirs();
		new File(CACHE_DIR_UPLOADING_IMG).mkdirs();
	}
}
