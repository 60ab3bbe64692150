/*
 * Shrinks bitmaps by lowering JPEG quality step by step through the shared compress helper.
 * compressImage decodes the resulting bytes into a new Bitmap. compressBitmap first downsamples a
 * file so its longest side stays within FILE_MAX_SIDE, then writes the JPEG bytes to dest.
 */
package com.renlavex.lvxingyongche.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlavex.lvxingyongche.common.IOHelper;

/**
 * 图片压缩（JPEG）。
 */
public class BitmapUtils {

	/** 内存中的图片压到 100KB 以内 */
	private static final int IMAGE_MAX_KB = 100;
	/** 上传文件默认压到 200KB 以内 */
	private static final int FILE_MAX_KB = 200;
	/** 上传文件的最长边 */
	private static final int FILE_MAX_SIDE = 1280;

	/** 降低 JPEG 质量直到不超过 100KB，返回压缩后的图片 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		byte[] bytes = compress(image, 100, IMAGE_MAX_KB);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// If the JPEG bytes cannot be decoded, the original image is returned unchanged.
		return bitmap != null ? bitmap : image;
	}

	/** 见 {@link #compressBitmap(File, File, int)} */
	public static File compressBitmap(String srcPath, String destPath, int maxSize) {
		return compressBitmap(new File(srcPath), new File(destPath), maxSize);
	}

	/**
	 * 把 src 缩到最长边不超过 1280，再以 JPEG 压到 maxSize KB 以内（0 及以下为 200KB），写入 dest。
	 * 无法解码时原样复制。返回 dest。
	 */
	public static File compressBitmap(File src, File dest, int maxSize) {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles sampleSize until the longest side fits. For example, 4000 gives 2, then 4, and
		// decodes at 1000 px. A failed bounds pass leaves side -1 and sampleSize 1.
		while (side / sampleSize > FILE_MAX_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		if (bitmap == null) {
			IOHelper.copy(src, dest);
			return dest;
		}
		byte[] bytes = compress(bitmap, 90, maxSize > 0 ? maxSize : FILE_MAX_KB);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			fos.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dest;
	}

	/** 从 quality 起每次降 10，直到不超过 maxKb 或质量到 10 */
	private static byte[] compress(Bitmap bitmap, int quality, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality falls by 10 per pass, so starting from 100 the loop encodes at most ten times.
		// At quality 10 the bytes are returned even if they are still above maxKb.
		while (baos.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}
}
