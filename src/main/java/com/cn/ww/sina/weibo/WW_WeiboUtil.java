/*
 * Wraps the Sina Weibo SDK for sharing and login. An instance registers with the Weibo app when it
 * is built, then sends one multi-part share per call with text, an optional image and a web page
 * card. Login needs no instance: the static method runs WeiboAuth and passes the bundle's uid and
 * token, or a cancel, to a WeiboLoginListener. The card's thumbnail bytes come from
 * WW_WXUtils.getThumbData, the same helper the WeChat shares use.
 */
package com.cn.ww.sina.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pelrelio.android.wxapi.WW_WXUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * 新浪微博分享与登录。The app key is the one SplashActivity registers.
 */
public class WW_WeiboUtil {
	/**
	 * Used both by the share API built in the constructor and by WeiboAuth in loginWithWeibo, so
	 * sharing and login run under one app key.
	 */
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

	/**
	 * 微博登录结果：uid 与 access_token。
	 */
	public interface WeiboLoginListener {
		public void onLoginComplete(String uid, String token);

		public void onLoginCancel();
	}

	/**
	 * Created once per instance; every sendMultiMessage call goes through it.
	 */
	private IWeiboShareAPI weiboShareAPI;

	public WW_WeiboUtil(Activity activity) {
		weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, WEIBO_APP_KEY);
		// Registration happens here, before any sendRequest, so a share needs a constructed
		// instance.
		weiboShareAPI.registerApp();
	}

	/**
	 * 分享文字、图片（bitmap 可为null）和网页
	 */
	public void sendMultiMessage(String title, String text, Bitmap image, String webUrl) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = text;
		weiboMessage.textObject = textObject;

		// With a null bitmap no image object is attached, and getThumbData(null) returns null, so
		// the card has no thumbnail either.
		if (image != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(image);
			weiboMessage.imageObject = imageObject;
		}

		WebpageObject webpageObject = new WebpageObject();
		webpageObject.title = title;
		// The card description reuses the share text.
		webpageObject.description = text;
		webpageObject.actionUrl = webUrl;
		webpageObject.thumbData = WW_WXUtils.getThumbData(image);
		weiboMessage.mediaObject = webpageObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Tags the request with the current time in milliseconds as a decimal string.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		weiboShareAPI.sendRequest(request);
	}

	/**
	 * 微博登录：the answer comes on the main thread, with uid and access_token on success, or as a
	 * cancel.
	 */
	public static void loginWithWeibo(Activity activity, final WeiboLoginListener listener) {
		WeiboAuth weiboAuth = new WeiboAuth(activity, WEIBO_APP_KEY);
		weiboAuth.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// Bundle.getString returns null for a missing key, so the listener may get null
				// uid or token.
				listener.onLoginComplete(values.getString("uid"), values.getString("access_token"));
			}

			@Override
			public void onCancel() {
				listener.onLoginCancel();
			}
		});
	}
}
