/*
 * Asks the server at checkUrl for its latest version record and compares the record's versionCode
 * with BuildConfig.VERSION_CODE. When the server's code is higher, it shows a dialog whose confirm
 * button opens the record's url with ACTION_VIEW. update posts an empty form through
 * RemoteDataHandler.asyncLoginPost, so no progress dialog or connectivity check runs, and the
 * callback arrives on the main thread. checkUrl must be set before update is called.
 */
package com.renlavex.autoupdata;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renlavex.lvxingyongche.BuildConfig;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;

/**
 * 检查新版本：服务器的 versionCode 大于本应用的版本号时提示更新。
 */
public class CheckVersion {

	/** 版本查询地址 */
	public static String checkUrl;

	/** 静默检查：只在有新版本时提示 */
	public static void update(Context context) {
		update(context, false);
	}

	/** showLatest 为 true 时，已是最新版本或检查失败也提示 */
	public static void update(final Context context, final boolean showLatest) {
		RemoteDataHandler.asyncLoginPost(checkUrl, new HashMap<String, String>(), new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// The reply can arrive after the calling activity has closed, so the toast and
				// dialog are skipped for a finishing activity.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				String json = data.getJson();
				try {
					// An empty reply (including the NO_NET result, whose body is "") and any
					// status other than 1 are turned into JSONException, so they reach the same
					// failure toast below.
					if (json == null || json.equals("")) {
						throw new JSONException("empty reply");
					}
					JSONObject obj = new JSONObject(json);
					if (obj.getInt("status") != 1) {
						throw new JSONException(obj.optString("message"));
					}
					JSONObject version = obj.getJSONObject("data");
					// For example, server code 12 against build 11 shows the dialog, while 11
					// against 11 only shows a toast when showLatest is true.
					if (version.getInt("versionCode") > BuildConfig.VERSION_CODE) {
						showUpdateDialog(context, version.getString("versionName"),
								version.optString("desc"), version.getString("url"));
					} else if (showLatest) {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					if (showLatest) {
						Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private static void showUpdateDialog(final Context context, String versionName, String desc, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + versionName)
				.setMessage(desc)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The url goes through rewrite, so it follows the same server override as
						// the API calls.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(RemoteDataHandler.rewrite(url))));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
