/*
 * Feeds the folder grid with one cell per ImageBucket in WWImageAlbumActivity's static
 * contentList, showing the first image as a cover plus the bucket name and image count. Tapping a
 * cover calls showSelectedFolderImgs on the hosting activity with the cell position. So
 * contentList must be filled before the grid is shown, and the context must be a
 * WWImageChooseImageFileActivity.
 */
package com.ww.image.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;

public class FolderAdapter extends BaseAdapter {
	/**
	 * Used both to inflate cells and as the click target, so it must be the folder-picker activity
	 * or the cast in the click listener fails.
	 */
	private Context mContext;
	private ImageLoader imageLoader;
	public void init(Context context) {
		this.mContext = context;
	}

	public FolderAdapter(Context context) {
		this.init(context);
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Reports zero cells while contentList is still null, so the grid renders empty instead of
		// failing.
		return WWImageAlbumActivity.contentList != null ? WWImageAlbumActivity.contentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new cell is inflated and scaled only when there is no recycled view. The holder is
			// stored as its tag so later binds skip the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ww_adapter_camera_file, null);
			WWScreenUtils.initScale(convertView);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_img);
			holder.folderName = (TextView) convertView.findViewById(R.id.image_name_text);
			holder.fileNum = (TextView) convertView.findViewById(R.id.image_count_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (WWImageAlbumActivity.contentList.get(position).imageList != null) {
			String path = WWImageAlbumActivity.contentList.get(position).imageList.get(0).imagePath;
			holder.folderName.setText(WWImageAlbumActivity.contentList.get(position).bucketName);
			holder.fileNum.setText(WWImageAlbumActivity.contentList.get(position).count + "");
			imageLoader.displayImage("file://" + path, holder.imageView, IConstans.FENO_INFO_LIST_IMG_OPTION);
		}
		// The listener is set again on every bind so a recycled cell reports its current position,
		// not the one it was first created for.
		holder.imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//显示文件夹选择好的图片
				((WWImageChooseImageFileActivity)mContext).showSelectedFolderImgs(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView folderName;
		public TextView fileNum;
	}
}
