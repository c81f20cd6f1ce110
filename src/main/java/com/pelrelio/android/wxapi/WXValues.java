/*
 * Holds WeChat app constants and a mutable static open_id shared across the process.
 */
package com.pelrelio.android.wxapi;

public class WXValues {
	public static String open_id;
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
