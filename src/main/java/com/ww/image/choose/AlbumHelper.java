/*
 * Scans MediaStore's image rows newest first and groups them by bucket id into ImageBucket lists.
 * The lists are cached in a single process-wide instance until a refresh is asked for. init must
 * run before the first scan, because the query uses the stored ContentResolver.
 */
package com.ww.image.choose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore and groups them by folder (bucket).
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The first context's resolver is kept; later init calls do nothing.
		if (this.cr == null) {
			this.cr = context.getContentResolver();
		}
	}

	/**
	 * Folders with at least one picture, newest pictures first. Without refresh the previous scan
	 * is reused.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// The internal list itself is returned; a refresh replaces it with a new list, so older
		// references keep the old scan.
		return bucketList;
	}

	private void buildImagesBucketList() {
		// Rows arrive newest first and the map keeps insertion order, so folders are ordered by
		// their newest picture and each folder's pictures stay newest first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			try {
				int dataIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cur.moveToNext()) {
					String path = cur.getString(dataIndex);
					// Rows without a path are skipped and not counted.
					if (path == null) {
						continue;
					}
					String bucketId = cur.getString(bucketIdIndex);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						// A folder's name comes from its first row.
						bucket.bucketName = cur.getString(bucketNameIndex);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imagePath = path;
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				// The cursor is closed even if reading a row throws.
				cur.close();
			}
		}
		// If the query returned null, an empty list replaces the old one and the flag is still
		// set, so calls without refresh keep returning it.
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		hasBuildImagesBucketList = true;
	}
}
