package com.ww.image.choose;

import java.util.ArrayList;

/**
 * The pictures picked so far, shared by the album grid, the gallery preview and the caller.
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
