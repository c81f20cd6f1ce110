/*
 * Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk.auth): authorize answers the listener on
 * the main thread with onComplete(Bundle "uid" = system property stub.sns.openid, "access_token" =
 * stub.sns.token), or onCancel() when either property is unset. No onActivityResult forwarding is
 * needed.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WeiboAuth {

	private String appKey;

	public WeiboAuth(Context context, String appKey) {
		this.appKey = appKey;
	}

	public void authorize(final WeiboAuthListener listener) {
		Log.i("WeiboAuth", "authorize app=" + appKey);
		final String uid = System.getProperty("stub.sns.openid");
		final String token = System.getProperty("stub.sns.token");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid == null || token == null) {
					listener.onCancel();
				} else {
					Bundle values = new Bundle();
					values.putString("uid", uid);
					values.putString("access_token", token);
					listener.onComplete(values);
				}
			}
		});
	}
}
