/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: accepts registration, share
 * (SendMessageToWX.Req) and sign-in (SendAuth.Req) requests, logs them, keeps the last one in
 * lastSent and answers the handler last given to handleIntent, on the main thread:
 * a share with errCode 0; a sign-in with errCode 0, openId = system property stub.sns.openid and
 * code = stub.sns.token, or, when either property is unset, with errCode -2 (cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public class IWXAPI {

	private static final String TAG = "IWXAPI";

	/** The last request passed to sendReq, for tests. */
	public static BaseReq lastSent;

	private static WeakReference<IWXAPIEventHandler> handler;

	private String appId;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	/**
	 * Registers handler as the one that gets the answers of later sendReq calls (any app's
	 * IWXAPI). The intent carries nothing from WeChat here, so this returns false.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		IWXAPI.handler = new WeakReference<IWXAPIEventHandler>(handler);
		return false;
	}

	public boolean sendReq(BaseReq req) {
		lastSent = req;
		final BaseResp resp;
		if (req instanceof SendAuth.Req) {
			SendAuth.Req r = (SendAuth.Req) req;
			Log.i(TAG, "sendReq app=" + appId + " auth scope=" + r.scope + " state=" + r.state);
			SendAuth.Resp a = new SendAuth.Resp();
			a.state = r.state;
			a.openId = System.getProperty("stub.sns.openid");
			a.code = System.getProperty("stub.sns.token");
			if (a.openId == null || a.code == null) {
				a.openId = null;
				a.code = null;
				a.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			}
			resp = a;
		} else {
			SendMessageToWX.Req r = (SendMessageToWX.Req) req;
			WXMediaMessage m = r.message;
			Log.i(TAG, "sendReq app=" + appId + " scene=" + r.scene + " transaction=" + r.transaction
					+ (m == null ? "" : " title=" + m.title + " description=" + m.description + " object=" + m.mediaObject
					+ " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes"));
			resp = new SendMessageToWX.Resp();
		}
		resp.transaction = req.transaction;
		final IWXAPIEventHandler h = handler == null ? null : handler.get();
		if (h != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					h.onResp(resp);
				}
			});
		}
		return true;
	}
}
