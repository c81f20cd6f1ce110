package com.ww.image.choose;

/**
 * One picture on the device. Every item in Bimp.tempSelectBitmap has isSelected true until the
 * gallery unflags it.
 */
public class ImageItem {
	/**
	 * Absolute file path.
	 */
	public String imagePath;
	public boolean isSelected = false;
}
