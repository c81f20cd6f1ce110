/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject: a shared web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	@Override
	public String toString() {
		return "webpage:" + webpageUrl;
	}
}
