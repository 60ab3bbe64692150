/*
 * isLogin treats a non-empty user ticket from the application object as logged in. Otherwise it
 * shows a toast, starts LoginActivity and returns false, so callers only need to stop on false.
 */
package com.renlavex.lvxingyongche.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.user.LoginActivity;

/**
 * 登录判断：未登录时提示并打开登录页。
 */
public class LoginUtils {

	public static boolean isLogin(Context context) {
		String ticket = ((MyApp) context.getApplicationContext()).getUserTicket();
		if (ticket != null && !ticket.equals("")) {
			return true;
		}
		Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		context.startActivity(new Intent(context, LoginActivity.class));
		return false;
	}
}
