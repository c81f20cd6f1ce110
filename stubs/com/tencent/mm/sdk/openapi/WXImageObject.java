/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXImageObject: a shared image, kept as
 * the PNG bytes of the bitmap.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}

	@Override
	public String toString() {
		return "image:" + imageData.length + " bytes";
	}
}
