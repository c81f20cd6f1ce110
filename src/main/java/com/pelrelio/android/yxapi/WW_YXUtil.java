/*
 * Static helpers that share text, images or web links through Yixin. Each helper wraps the content
 * in a YXMessage and puts it in a SendMessageToYX.Req with a timestamped transaction id. The
 * yxtimeline flag chooses scene 1 (timeline) or 0 (friend chat). The request is then passed to the
 * API from YXAPIFactory.getInstance(), and the reply arrives in YXEntryActivity.onResp.
 */
package com.pelrelio.android.yxapi;

import android.graphics.Bitmap;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

public class WW_YXUtil {
	public static final String FENO_YIXIN_APPID = "YOUR_YIXIN_APP_ID";
	/**
	 * 发送文本
	 * @param text
	 * @param yxtimeline  true为朋友圈，false为易信好友
	 */
	public static void sendTextMessageToYX(String text,boolean yxtimeline){
		IYXAPI iyxapi = YXAPIFactory.getInstance();
        YXTextMessageData textObj = new YXTextMessageData();
        // 填写要发送的文本内容
        textObj.text = text;

        YXMessage msg = new YXMessage();
        msg.messageData = textObj;
        // The description repeats the text so the message carries a summary as well as its body.
        msg.description = textObj.text;

        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = yxtimeline ? 1 : 0; // 1为朋友圈，0为好友会话

        // 调用api接口发送数据到易信
        iyxapi.sendRequest(req);
	}
	/**
	 * 
	 * @param text
	 * @param bitmap
	 * @param yxtimeline  true为朋友圈，false为易信好友
	 */
	public static void sendImageMessageToYX(String text,Bitmap bitmap,boolean yxtimeline){
		IYXAPI iyxapi = YXAPIFactory.getInstance();
		// 初始化一个YXImageMessageData对象
		YXImageMessageData imgObj = new YXImageMessageData(bitmap);

	    // 初始化一个YXMessage对象
		YXMessage msg = new YXMessage();
		msg.messageData = imgObj;

		// 设置缩略图
		Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
		msg.thumbData = BitmapUtil.bmpToByteArray(thumBmp, true);  // 设置缩略图
		msg.description = text;

	    // 构造一个请求对象
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = yxtimeline ? 1 : 0;

	    // 调用api接口发送数据到易信
		iyxapi.sendRequest(req);
		
	}
	/**
	 * 
	 * @param title
	 * @param text
	 * @param bitmap
	 * @param webUrl
	 * @param yxtimeline  true为朋友圈，false为易信好友
	 */
	public static void sendWebPageMessageToYX(String title,String text,Bitmap bitmap,String webUrl,boolean yxtimeline){
		IYXAPI iyxapi = YXAPIFactory.getInstance();
		// 初始化一个YXWebPageMessageData对象
		YXWebPageMessageData webPage = new YXWebPageMessageData(webUrl);
		// 初始化一个YXMessage对象
		YXMessage msg = new YXMessage();
		msg.messageData = webPage;

		// 填写标题，描述
		msg.title = title;
		msg.description = text;

		// 这里是分享的图标，可修改成网站的icon
		if(bitmap!=null){
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
			msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
		}
		// 构造一个请求对象
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = yxtimeline ? 1 : 0;

		// 调用api接口发送数据到易信
		iyxapi.sendRequest(req);
	}
	
	private static String buildTransaction(final String type) {
        // Prefixes the current milliseconds with the type, e.g. "img" at 1234 ms gives "img1234";
        // a null type gives the bare number. Two sends of the same type in the same millisecond
        // get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
