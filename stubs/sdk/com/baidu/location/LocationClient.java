// Stand-in for the Baidu location SDK (a device): after start() one fix from the system properties baidu.city/baidu.lat/baidu.lng (default Beijing) goes to each listener later on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				// One fix per start(), from system properties, unlike the real client, which
				// locates the device and can repeat fixes periodically.
				BDLocation fix = new BDLocation(
						Double.parseDouble(System.getProperty("baidu.lat", "39.9042")),
						Double.parseDouble(System.getProperty("baidu.lng", "116.4074")),
						"all".equals(option.addrType) ? System.getProperty("baidu.city", "北京市") : null);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (listeners.contains(l)) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
