/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent: sign-in and share to QQ/Qzone without QQ.
 * Shares are logged, their Bundle is kept in lastSent and the listener (may be null) gets
 * onComplete({"ret":0}). login answers onComplete with a JSONObject holding ret 0, openid =
 * system property stub.sns.openid and access_token = stub.sns.token, or onCancel() when either is
 * unset. Answers come on the main thread; no onActivityResult forwarding is needed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final String TAG = "Tencent";

	/** The Bundle of the last shareToQQ/shareToQzone call, for tests. */
	public static Bundle lastSent;

	private static Tencent instance;

	private String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/** Returns the instance already created for appId, or a new one. */
	public static Tencent createInstance(String appId, Context context) {
		if (instance == null || !instance.appId.equals(appId)) {
			instance = new Tencent(appId);
		}
		return instance;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		Log.i(TAG, "login app=" + appId + " scope=" + scope);
		String openid = System.getProperty("stub.sns.openid");
		String token = System.getProperty("stub.sns.token");
		if (openid == null || token == null) {
			answer(listener, null);
		} else {
			JSONObject values = new JSONObject();
			try {
				values.put("ret", 0);
				values.put("openid", openid);
				values.put("access_token", token);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			answer(listener, values);
		}
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQzone", params, listener);
	}

	private void share(String what, Bundle params, IUiListener listener) {
		lastSent = new Bundle(params);
		StringBuilder sb = new StringBuilder(what).append(" app=").append(appId);
		for (String key : params.keySet()) {
			sb.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i(TAG, sb.toString());
		JSONObject ok = new JSONObject();
		try {
			ok.put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		answer(listener, ok);
	}

	/** Posts onComplete(values), or onCancel() when values is null, to a non-null listener. */
	private void answer(final IUiListener listener, final JSONObject values) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}
}
