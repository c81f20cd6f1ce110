/*
 * Shows every image from all buckets in one grid, opens a folder picker or a gallery preview, and
 * reports the final choice to its caller. Buckets come from AlbumHelper and are kept in the static
 * contentList, which FolderAdapter and the folder picker index into. Selected items live in
 * Bimp.tempSelectBitmap, shared with the grid adapter and GalleryActivity. Finishing with result
 * code TAKE_PICTURE and "result" true tells the caller to use that list.
 */
package com.ww.image.choose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WWImageAlbumActivity extends FeNOActivity implements View.OnClickListener{
	/**
	 * Static so FolderAdapter can read it. The index returned by the folder picker refers to
	 * positions in this list.
	 */
	public static List<ImageBucket> contentList;
	
	/**
	 * The grid's backing list. It is cleared and refilled in place so the adapter keeps the same
	 * reference.
	 */
	private ArrayList<ImageItem> dataList;
	private AlbumHelper helper;
	private TextView textView, noImageTextView;

	/**
	 * Refreshes the grid whenever the "data.broadcast.action" broadcast arrives. It is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WWScreenUtils.setScale(this);
		setContentView(R.layout.ww_activity_image_chooos);
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, filter);
		initViews();
	}
	
	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// contentList must be set here before the folder picker opens, because that screen and its
		// adapter read it.
		contentList = helper.getImagesBucketList(true);
		dataList = new ArrayList<ImageItem>();
		// Flattens every bucket's images into one list, so the grid first shows all images.
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		textView = (TextView)findViewById(R.id.text_view);
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
		findViewById(R.id.bt_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.bt_right_btn_layout).setOnClickListener(this);
		
		gridView = (GridView)findViewById(R.id.image_girdview);
		gridView.setHorizontalSpacing(WWScreenUtils.getScalePxValue(0));
		gridView.setVerticalSpacing(WWScreenUtils.getScalePxValue(0));
		// The adapter shares the selection list and updates the counter TextView itself as cells
		// are toggled.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		gridImageAdapter.setCountTextView(textView);
		gridView.setAdapter(gridImageAdapter);
		noImageTextView = (TextView)findViewById(R.id.image_no_have_text);
		gridView.setEmptyView(noImageTextView);
		
		textView.setText("完成("+Bimp.tempSelectBitmap.size() + "/"+PublicWay.num+")");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_btn_layout:
			Intent folderIntent = new Intent(this, WWImageChooseImageFileActivity.class);
			startActivityForResult(folderIntent, PublicWay.CHOOSE_IMAGE_FOLDER);
			break;
		case R.id.title_right_btn_layout:
			finish();
			break;
		case R.id.bt_left_btn_layout:
			//显示图片
			Intent galleryIntent = new Intent(this, GalleryActivity.class);
			startActivityForResult(galleryIntent, PublicWay.SHOW_IMAGE_GALLERY);
			break;
		case R.id.bt_right_btn_layout:
			Intent intent = new Intent();
			intent.putExtra("result", true);
			// Confirms the current selection to the caller using TAKE_PICTURE as the result code.
			setResult(PublicWay.TAKE_PICTURE, intent);
			finish();
			break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == PublicWay.CHOOSE_IMAGE_FOLDER) {
			// 文件夹选择图片
			if (data != null && data.getBooleanExtra("selected", false)) {
				// A missing index defaults to -1 and is rejected by the bounds check. For example,
				// index 2 of 5 buckets replaces the grid contents with only bucket 2's images.
				int index = data.getIntExtra("index", -1);
				if (index > -1 && index < WWImageAlbumActivity.contentList.size()) {
					dataList.clear();
					dataList.addAll(WWImageAlbumActivity.contentList.get(index).imageList);
					gridImageAdapter.notifyDataSetChanged();
				}
			}
		}
		
		if(requestCode == PublicWay.SHOW_IMAGE_GALLERY){
			//刷新照片
			List<ImageItem> items = new ArrayList<ImageItem>();
			for(int i = 0; i < Bimp.tempSelectBitmap.size(); i++){
				if(!Bimp.tempSelectBitmap.get(i).isSelected){
					items.add(Bimp.tempSelectBitmap.get(i));
				}
			}
			Bimp.tempSelectBitmap.removeAll(items);
			gridImageAdapter.notifyDataSetChanged();
			textView.setText("完成("+Bimp.tempSelectBitmap.size() + "/"+PublicWay.num+")");
			//是否确定选择图片
			if(data != null && data.getBooleanExtra("select", false)){
				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(PublicWay.TAKE_PICTURE, intent);
				finish();
			}
			return;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}
	
}
