/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI: accepts registration
 * and share requests, logs what would be sent, keeps the last request in lastSent and reports
 * every send as successful (returns true).
 */
package com.sina.weibo.sdk.api.share;

import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class IWeiboShareAPI {

	private static final String TAG = "IWeiboShareAPI";

	/** The last request passed to sendRequest, for tests. */
	public static BaseRequest lastSent;

	private String appKey;

	IWeiboShareAPI(String appKey) {
		this.appKey = appKey;
	}

	public boolean registerApp() {
		Log.i(TAG, "registerApp " + appKey);
		return true;
	}

	public boolean sendRequest(BaseRequest request) {
		lastSent = request;
		WeiboMultiMessage m = ((SendMultiMessageToWeiboRequest) request).multiMessage;
		Log.i(TAG, "sendRequest app=" + appKey + " transaction=" + request.transaction
				+ (m == null ? "" : " text=" + m.textObject + " image=" + m.imageObject + " media=" + m.mediaObject));
		return true;
	}
}
