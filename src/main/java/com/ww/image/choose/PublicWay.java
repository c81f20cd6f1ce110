/*
 * Holds the selection limit and request/result codes shared across chooser screens.
 */
package com.ww.image.choose;

public class PublicWay {
	
	public static int num=4;
	public static final int TAKE_PICTURE = 7004;
	public static final int CHOOSE_IMAGE_FOLDER = 7005;
	public static final int SHOW_IMAGE_GALLERY = 7006;
}
