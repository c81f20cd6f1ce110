/*
 * Wraps the Tencent SDK to log in with QQ and to share to QQ or Qzone. Each method creates a
 * Tencent instance for QQ_APP_ID and the given activity. It fills a Bundle of share keys where
 * needed and hands the caller's IUiListener straight to the SDK, which reports the outcome through
 * it. A non-null Bitmap is first written to a temporary file by WWUitls.saveTempBitmap and passed
 * by that local path.
 */
package com.pelrelio.android.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.ww.wwutils.WWUitls;

import java.util.ArrayList;

public class WW_QQUtil {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static void loginWithQQ(Activity activity, IUiListener listener) {
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
		// "all" is the permission scope requested from the SDK login.
		tencent.login(activity, "all", listener);
	}

	public static void sendImageTextMessageToQQ(Activity activity, String title, String content, Bitmap thumbImage,
			String share_url, IUiListener listener) {
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		// A null or empty share_url falls back to a fixed default, so targetUrl is never empty.
		params.putString("targetUrl", TextUtils.isEmpty(share_url)?"http://www.share.example":share_url);
		if (thumbImage!=null) {
			String local_url = WWUitls.saveTempBitmap(activity, thumbImage);
			params.putString("imageLocalUrl", local_url);
		}
		params.putString("appName", "肺乐");
		tencent.shareToQQ(activity, params, listener);
	}
	
	public static void sendImageMessageToQQ(Activity activity,Bitmap thumbImage,String share_url, IUiListener listener) {
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
		final Bundle params = new Bundle();
		// Uses req_type 5 rather than 1 and sets no title, summary or targetUrl; only the app name
		// and, if a bitmap is given, the saved image path are sent.
		params.putInt("req_type", 5);
		params.putString("appName", "肺乐");
		// 图片本地路径
		if (thumbImage!=null) {
			String local_url = WWUitls.saveTempBitmap(activity, thumbImage);
			params.putString("imageLocalUrl", local_url);
		}
		tencent.shareToQQ(activity, params, listener);
	}

	public static void sendImageTextMessageToQzone(Activity activity, String title, String content, Bitmap thumbImage,
			String share_url, IUiListener listener) {
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", TextUtils.isEmpty(share_url)?"http://www.share.example":share_url);
		if (thumbImage!=null) {
			ArrayList<String> imageUrls = new ArrayList<String>(); 
			String local_url = WWUitls.saveTempBitmap(activity, thumbImage);
			imageUrls.add(local_url);  
			// Qzone takes images as a string list under "imageUrl", not the single "imageLocalUrl"
			// string used for QQ; this list holds just the one saved file.
			params.putStringArrayList("imageUrl", imageUrls); 
		}
		tencent.shareToQzone(activity, params, listener);
	}
}
