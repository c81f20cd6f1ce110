package com.ww.wwutils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrelio.android.R;

/**
 * Universal Image Loader display options. The loader configuration sets no defaults, so caching
 * is switched on here.
 */
public interface IConstans {

	/**
	 * Avatars: the default avatar shows while loading, for an empty uri and on failure.
	 */
	DisplayImageOptions FENO_USER_AVATOR_OPTION = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_avtaor_img)
			.showImageForEmptyUri(R.drawable.user_avtaor_img)
			.showImageOnFail(R.drawable.user_avtaor_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	/**
	 * List, detail and gallery pictures, also local files, decoded down to the view size.
	 */
	DisplayImageOptions FENO_INFO_LIST_IMG_OPTION = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.feno_info_default_img)
			.showImageForEmptyUri(R.drawable.feno_info_default_img)
			.showImageOnFail(R.drawable.feno_info_default_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
}
