/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager: startWork only logs
 * (there is no push service, so no channel id ever arrives).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork loginType=" + loginType + " apiKey=" + apiKey);
	}
}
