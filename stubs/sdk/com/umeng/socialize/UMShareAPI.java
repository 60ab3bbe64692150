// Stand-in for the umeng social SDK's WeChat sign-in: no WeChat server; one device is one WeChat account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

	private final Context context;

	private UMShareAPI(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI(context);
	}

	/**
	 * Signs in and answers later on the main thread with "openid", "access_token" and "screen_name".
	 * The openid is the system property wechat.openid, else an id made once for this device.
	 */
	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		String openid = System.getProperty("wechat.openid");
		if (openid == null) {
			SharedPreferences sp = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
			openid = sp.getString("openid", null);
			if (openid == null) {
				openid = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("openid", openid).apply();
			}
		}
		final Map<String, String> data = new HashMap<String, String>();
		data.put("openid", openid);
		data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
		data.put("screen_name", "微信用户" + openid.substring(0, Math.min(4, openid.length())));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
			}
		});
	}
}
