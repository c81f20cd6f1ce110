package com.pelrelio.android.wxapi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调：WeChat starts this screen with its answers. A sign-in's authorization code is exchanged
 * at WeChat's access-token address for the openid, which goes to the listener of
 * WW_WXUtils.loginWithWeixin; a cancel or a failure reaches its cancel. It finishes in every case.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** WeChat's sign-in server; the system property feno.wx.host (e.g. "http://127.0.0.1:8080/") points it elsewhere. */
	private static String getWXHost() {
		return System.getProperty("feno.wx.host", "https://api.weixin.qq.com/");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, WXValues.WX_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		final WW_WXUtils.WXLoginListener listener = WW_WXUtils.loginListener;
		if (!(resp instanceof SendAuth.Resp) || listener == null) {
			finish();
			return;
		}
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			listener.onLoginCancel();
			finish();
			return;
		}
		String url = getWXHost() + "sns/oauth2/access_token?appid=" + WXValues.WX_APP_ID + "&secret=" + WXValues.WX_APP_SECRET
				+ "&code=" + Uri.encode(((SendAuth.Resp) resp).code) + "&grant_type=authorization_code";
		WWHttpUtils.requestWXUserInfo(this, new WWHttpRequestCompleteListener() {

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestSuccess(ResponseMsg data) {
				try {
					JSONObject json = new JSONObject(data.getResponse());
					WXValues.open_id = json.getString("openid");
					listener.onLoginComplete(WXValues.open_id, json.optString("access_token"));
				} catch (JSONException e) {
					listener.onLoginCancel();
				}
				finish();
			}

			@Override
			public void onRequestFail(int errorCode) {
				listener.onLoginCancel();
				finish();
			}
		}, url);
	}
}
