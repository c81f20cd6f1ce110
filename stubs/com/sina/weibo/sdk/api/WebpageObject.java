/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject: the web page of a share.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {

	public String title;
	public String description;
	public String actionUrl;
	public byte[] thumbData;

	@Override
	public String toString() {
		return title + " " + actionUrl;
	}
}
