// Stand-in for the umeng push SDK's UmengRegistrar: the device token is made once and kept in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
		String id = sp.getString("device_token", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_token", id).apply();
		}
		return id;
	}
}
