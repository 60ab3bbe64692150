/*
 * Runs POST requests on a shared cached thread pool and delivers a ResponseData to the callback on
 * the main thread. request is the single path for every entry point: it may show a progress dialog
 * and skips the network when the context reports offline. It sends either a url-encoded form or a
 * multipart body. For token requests it routes a status 99 reply to OtherLoginActivity before the
 * callback. Every url passes through rewrite, which swaps the scheme and host for the server set
 * in a system property. Network errors and offline state both give NO_NET with an empty body.
 */
package com.renlavex.lvxingyongche.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.NetUtils;
import com.renlavex.lvxingyongche.widget.OtherLoginActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在线程池里发POST表单，回调总在主线程执行
 */
public class RemoteDataHandler {
	/** 设置此系统属性(如 http://127.0.0.1:8080)后，所有请求保留路径发往该服务器 */
	public static final String SERVER_PROPERTY = "lvxingyongche.server";
	/** 没有网络 */
	public static final int NO_NET = 408;
	/**
	 * Public and shared with ImageLoader; a cached pool creates threads as needed with no upper
	 * bound.
	 */
	public static ExecutorService threadPool = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface Callback {
		void dataLoaded(ResponseData data);
	}

	/** 把地址的协议和主机换成设置的服务器，路径和参数不变 */
	public static String rewrite(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int host = url.indexOf("://");
		if (host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return base + (path < 0 ? "/" : url.substring(path));
	}

	public static void asyncPost(String url, HashMap<String, String> params, Context context,
			boolean showProgress, Callback callback) {
		request(url, params, null, context, showProgress, false, callback);
	}

	/** 需要令牌的请求，令牌失效时提示重新登录 */
	public static void asyncTokenPost(String url, Context context, boolean showProgress,
			HashMap<String, String> params, Callback callback) {
		request(url, params, null, context, showProgress, true, callback);
	}

	/**
	 * Without a context there is no dialog and no connectivity check, so the request is always
	 * attempted.
	 */
	public static void asyncLoginPost(String url, HashMap<String, String> params, Callback callback) {
		request(url, params, null, null, false, false, callback);
	}

	/** 获取短信验证码 */
	public static void getCode(String url, HashMap<String, String> params, Context context,
			boolean showProgress, Callback callback) {
		request(url, params, null, context, showProgress, false, callback);
	}

	/** 上传文件 */
	public static void asyncMultipartPost(String url, HashMap<String, String> params,
			HashMap<String, File> files, Callback callback) {
		request(url, params, files, null, false, false, callback);
	}

	private static void request(final String url, final HashMap<String, String> params,
			final HashMap<String, File> files, final Context context, boolean showProgress,
			final boolean checkToken, final Callback callback) {
		// The dialog appears only for a live activity; other contexts run without one.
		final MyProcessDialog dialog = showProgress && context instanceof Activity
				&& !((Activity) context).isFinishing() ? new MyProcessDialog(context) : null;
		if (dialog != null) {
			dialog.show();
		}
		// Connectivity is checked on the calling thread before the request is queued; a null
		// context counts as online.
		final boolean online = context == null || NetUtils.isNet(context);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final ResponseData data = online ? send(url, params, files) : new ResponseData(NO_NET, "");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog may already be closed, for example along with its activity,
						// so it is dismissed only if still showing.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (checkToken && context instanceof Activity) {
							// The relogin screen opens before the callback, and the callback still
							// runs with the same data.
							String message = tokenRejected(data.getJson());
							if (message != null) {
								OtherLoginActivity.OtherLogin(message, (Activity) context);
							}
						}
						callback.dataLoaded(data);
					}
				});
			}
		});
	}

	/** 服务器返回99表示账号已在别处登录 */
	private static String tokenRejected(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A reply that is not a JSON object, including "", returns null and is handled as a
			// normal reply.
			return obj.optInt("status") == 99 ? obj.optString("message") : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static ResponseData send(String url, HashMap<String, String> params, HashMap<String, File> files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// A null files map selects the url-encoded form; an empty map still goes multipart.
			if (files == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form(params).getBytes("UTF-8"));
				out.close();
			} else {
				writeMultipart(conn, params, files);
			}
			int code = conn.getResponseCode();
			// Codes of 400 and up read the error stream, so the body is still returned with the
			// code; a 500 with a JSON message reaches the callback as code 500.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			return new ResponseData(code, in == null ? "" : read(in));
		} catch (IOException e) {
			e.printStackTrace();
			return new ResponseData(NO_NET, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String form(HashMap<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are left out entirely rather than sent empty. The order follows
				// HashMap iteration, not insertion.
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder follows form encoding, so "a b&c" becomes "a+b%26c".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static void writeMultipart(HttpURLConnection conn, HashMap<String, String> params,
			HashMap<String, File> files) throws IOException {
		// The timestamp makes the boundary differ from one request to the next.
		String boundary = "----lvxingyongche" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			// Every file part is labelled image/jpeg whatever its contents.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(e.getValue());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary carries the trailing "--" that ends the body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The whole response is decoded as UTF-8 whatever charset the server declares.
		return bos.toString("UTF-8");
	}
}
