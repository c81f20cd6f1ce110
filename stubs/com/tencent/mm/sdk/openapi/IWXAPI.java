/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: accepts registration, share
 * (SendMessageToWX.Req) and sign-in (SendAuth.Req) requests, logs them, keeps the last one in
 * lastSent and answers as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with
 * the answer in its intent, which handleIntent hands to the activity's handler: a share with
 * errCode 0; a sign-in with errCode 0 and an authorization code worked out from the system property
 * stub.sns.openid ("code-" + openid, which the API stand-in's sns/oauth2/access_token turns back
 * into the openid), or, when that property is unset, with errCode -2 (cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IWXAPI {

	private static final String TAG = "IWXAPI";
	private static final String EXTRA_AUTH = "_wxapi_auth", EXTRA_ERR_CODE = "_wxapi_errcode",
			EXTRA_CODE = "_wxapi_code", EXTRA_STATE = "_wxapi_state", EXTRA_TRANSACTION = "_wxapi_transaction";

	/** The last request passed to sendReq, for tests. */
	public static BaseReq lastSent;

	private Context context;
	private String appId;

	IWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	/** Hands the answer that sendReq put in the intent to handler; false when the intent holds none. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp;
		if (intent.getBooleanExtra(EXTRA_AUTH, false)) {
			SendAuth.Resp a = new SendAuth.Resp();
			a.code = intent.getStringExtra(EXTRA_CODE);
			a.state = intent.getStringExtra(EXTRA_STATE);
			resp = a;
		} else {
			resp = new SendMessageToWX.Resp();
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}

	public boolean sendReq(BaseReq req) {
		lastSent = req;
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		if (req instanceof SendAuth.Req) {
			SendAuth.Req r = (SendAuth.Req) req;
			Log.i(TAG, "sendReq app=" + appId + " auth scope=" + r.scope + " state=" + r.state);
			String openid = System.getProperty("stub.sns.openid");
			intent.putExtra(EXTRA_AUTH, true);
			intent.putExtra(EXTRA_STATE, r.state);
			if (openid == null) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			} else {
				intent.putExtra(EXTRA_CODE, "code-" + openid);
			}
		} else {
			SendMessageToWX.Req r = (SendMessageToWX.Req) req;
			WXMediaMessage m = r.message;
			Log.i(TAG, "sendReq app=" + appId + " scene=" + r.scene + " transaction=" + r.transaction
					+ (m == null ? "" : " title=" + m.title + " description=" + m.description + " object=" + m.mediaObject
					+ " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes"));
		}
		context.startActivity(intent);
		return true;
	}
}
