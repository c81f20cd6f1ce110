/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject: the image of a share, kept as
 * the PNG bytes of the bitmap.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}

	@Override
	public String toString() {
		return (imageData == null ? 0 : imageData.length) + " bytes";
	}
}
