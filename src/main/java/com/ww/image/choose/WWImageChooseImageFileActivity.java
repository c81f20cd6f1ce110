/*
 * Shows the buckets in WWImageAlbumActivity.contentList as a grid of folders through FolderAdapter
 * and returns the one the user taps. FolderAdapter calls showSelectedFolderImgs with the cell
 * position. That method finishes with result code CHOOSE_IMAGE_FOLDER, "selected" true and that
 * "index". The right title button finishes with no result data, so the album screen leaves its
 * grid unchanged.
 */
package com.ww.image.choose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

public class WWImageChooseImageFileActivity extends FeNOActivity {

	private FolderAdapter folderAdapter;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_activity_image_choose_file);
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		mContext = this;
		findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.image_floder_gridview);
		folderAdapter = new FolderAdapter(mContext);
		gridView.setAdapter(folderAdapter);
	}

	public void showSelectedFolderImgs(int index) {
		Intent intent = new Intent();
		intent.putExtra("selected", true);
		intent.putExtra("index", index);
		setResult(PublicWay.CHOOSE_IMAGE_FOLDER, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn_layout:
			finish();
			break;
		}

	}
}
