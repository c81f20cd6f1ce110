/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage: the shared message
 * (media object, title, description, thumbnail bytes).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** Common type of the web page and image objects. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
