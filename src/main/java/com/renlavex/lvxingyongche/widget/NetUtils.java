/*
 * Reports whether the device's active network is connected, returning false when there is no
 * active network at all.
 */
package com.renlavex.lvxingyongche.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	public static boolean isNet(Context act) {
		ConnectivityManager conn = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		return netInfo == null ? false : netInfo.isConnected();
	}
}
