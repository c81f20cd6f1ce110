/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.YXImageMessageData: image message data, kept as the
 * compressed bytes of the bitmap.
 */
package im.yixin.sdk.api;

import android.graphics.Bitmap;

import im.yixin.sdk.util.BitmapUtil;

public class YXImageMessageData implements YXMessage.YXMessageData {

	public byte[] imageData;

	public YXImageMessageData(Bitmap bitmap) {
		imageData = BitmapUtil.bmpToByteArray(bitmap, false);
	}

	@Override
	public String toString() {
		return "image:" + (imageData == null ? 0 : imageData.length) + " bytes";
	}
}
