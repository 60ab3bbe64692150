/*
 * Lazily created singleton that downloads a bitmap on RemoteDataHandler's shared thread pool and
 * hands it to an ImageCallback on the main thread. The url is first passed through
 * RemoteDataHandler.rewrite, so images follow the same server override as requests. Any IO failure
 * gives a null bitmap, which callers must handle.
 */
package com.renlavex.lvxingyongche.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.renlavex.lvxingyongche.handler.RemoteDataHandler;

/**
 * 异步加载网络图片：在工作线程下载并解码，在主线程回调（失败时 bitmap 为 null）。
 */
public class ImageLoader {

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void asyncLoadBitmap(final String url, final ImageCallback callback) {
		// Bound to the main looper, so the callback runs on the UI thread whichever thread called.
		final Handler handler = new Handler(Looper.getMainLooper());
		RemoteDataHandler.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap, url);
					}
				});
			}
		});
	}

	private static Bitmap loadBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(RemoteDataHandler.rewrite(url)).openConnection();
			// Waits 10 s to connect and 20 s between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			// decodeStream returns null for data that is not an image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed before disconnecting, on both success and failure.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bmp, String url);
	}
}
