/*
 * Groups one folder's images with its display name and count.
 */
package com.ww.image.choose;

import java.util.List;

/**
 * 文件夹对象
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	
}
