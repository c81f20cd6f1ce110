package com.pelrelio.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享与登录。Every call uses WXValues.WX_APP_ID, the id SplashActivity registers.
 */
public class WW_WXUtils {

	/** The listener of the last loginWithWeixin, which WXEntryActivity answers. */
	static WXLoginListener loginListener;

	/**
	 * 微信登录结果：openid 与 access token。
	 */
	public interface WXLoginListener {
		public void onLoginComplete(String openid, String token);

		public void onLoginCancel();
	}

	/**
	 * 发送图片
	 * @param scene 0为好友会话，1为朋友圈
	 */
	public static void sendImageMessageToWeiXin(Context context, int scene, Bitmap bitmap, String title, String description) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WXValues.WX_APP_ID);
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = title;
		msg.description = description;
		msg.thumbData = getThumbData(bitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 发送网页
	 * @param scene 0为好友会话，1为朋友圈
	 * @param thumb 缩略图，可为null
	 */
	public static void sendWebMessageToWeiXin(Context context, int scene, String title, String description, String webUrl, Bitmap thumb) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WXValues.WX_APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = getThumbData(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 微信登录：sends the sign-in request; WeChat answers WXEntryActivity, which hands the listener
	 * the openid and access token, or a cancel.
	 */
	public static void loginWithWeixin(Activity activity, WXLoginListener listener) {
		loginListener = listener;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WXValues.WX_APP_ID);
		api.registerApp(WXValues.WX_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.transaction = buildTransaction("auth");
		req.scope = "snsapi_userinfo";
		req.state = "feno_login";
		api.sendReq(req);
	}

	/**
	 * 缩略图 (also Weibo's)：longest side 150 px, JPEG, well under WeChat's 32 KB. The caller's bitmap is left
	 * as it is. null gives null.
	 */
	public static byte[] getThumbData(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = 150f / Math.max(w, h);
		Bitmap thumb = bitmap;
		if (scale < 1) {
			thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		if (thumb != bitmap) {
			thumb.recycle();
		}
		return out.toByteArray();
	}

	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
