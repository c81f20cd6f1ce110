/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: after start() it reports
 * to the registered listeners on the main thread a BDLocation whose city is system property
 * stub.location.city (e.g. "北京市"), or a failed fix with no city when it is unset or empty; with a
 * scan span of 1000 ms or more it repeats every span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			String city = System.getProperty("stub.location.city");
			BDLocation location = new BDLocation(TextUtils.isEmpty(city) ? null : city);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option != null && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
