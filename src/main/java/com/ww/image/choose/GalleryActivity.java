/*
 * Pages through the shared Bimp.tempSelectBitmap list with one zoomable image per page. A toggle
 * flips the current item's isSelected flag, and a counter shows selected items against
 * PublicWay.num. The activity only changes flags; WWImageAlbumActivity removes unselected items
 * when it gets this activity's result. Back and the left title button return the "change" extra,
 * while the right title button returns "select", which makes the album activity finish with the
 * chosen images.
 */
package com.ww.image.choose;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.photo.zoom.PhotoView;
import com.ww.photo.zoom.ViewPagerFixed;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends FeNOActivity {
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private TextView imageCountText;
	private ToggleButton toggleButton;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_activity_image_gallery);
		mContext = this;
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
		
		imageCountText = (TextView)findViewById(R.id.image_count_text);
		toggleButton = (ToggleButton)findViewById(R.id.image_checked_tb);
		
		
		pager = (ViewPagerFixed)findViewById(R.id.image_gallery);
		pager.setPageMargin(WWScreenUtils.getScalePxValue(20));
		// The adapter holds the same list object as Bimp.tempSelectBitmap, so flag changes here
		// are seen by the album screen.
		adapter = new MyPageAdapter(mContext, Bimp.tempSelectBitmap);
		pager.setAdapter(adapter);
		
		// The first counter shows the list size. Once a toggle changes, the counter is recomputed
		// from the flags by getSelectedCount.
		imageCountText.setText("完成("+Bimp.tempSelectBitmap.size()+"/"+PublicWay.num+")");
		// Guards the first-page lookup when nothing has been picked.
		if (!Bimp.tempSelectBitmap.isEmpty()) {
			toggleButton.setChecked(Bimp.tempSelectBitmap.get(0).isSelected);
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Syncs the toggle to the new page's flag. If the state differs, setChecked fires
				// the change listener, which writes the same value back and refreshes the counter.
				toggleButton.setChecked(Bimp.tempSelectBitmap.get(pos).isSelected);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
		
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//选择或者取消选择
				if (pager.getCurrentItem() < Bimp.tempSelectBitmap.size()) {
					Bimp.tempSelectBitmap.get(pager.getCurrentItem()).isSelected = isChecked;
				}
				imageCountText.setText("完成("+getSelectedCount()+"/"+PublicWay.num+")");
				for(int i = 0; i < Bimp.tempSelectBitmap.size(); i++){
					System.out.println("bim  " + Bimp.tempSelectBitmap.get(i).isSelected);
				}
			}
			 
		});
		
	}
	
	/**
	 * Counts items whose flag is set. For example, flags true, false, true give 2.
	 */
	private int getSelectedCount(){
		int c = 0;
		for(int i = 0; i < Bimp.tempSelectBitmap.size(); i++){
			if(Bimp.tempSelectBitmap.get(i).isSelected){
				c++;
			}
		}
		return c;
	}
	
	/**
	 * Sets the result without finishing, so callers finish afterwards. It uses the same result
	 * code as onSelected, and the album screen tells them apart by the "select" extra.
	 */
	public void onSelectedStatusChanged(){
		Intent intent = new Intent();
		intent.putExtra("change", true);
		setResult(PublicWay.SHOW_IMAGE_GALLERY, intent);
	}
	
	public void onSelected(){
		Intent intent = new Intent();
		intent.putExtra("select", true);
		setResult(PublicWay.SHOW_IMAGE_GALLERY, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back records the "change" result before the default handling closes the activity, so the
		// album screen still prunes unselected items.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onSelectedStatusChanged();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_left_btn_layout:
			onSelectedStatusChanged();
			finish();
			break;
		case R.id.title_right_btn_layout:
			onSelected();
			finish();
			break;
		}
		
	}

	/**
	 * Builds one fresh page per position and does not recycle views.
	 */
	class MyPageAdapter extends PagerAdapter {

		private ArrayList<ImageItem> datas;
		private Context context;
		private ImageLoader imageLoader;

		public MyPageAdapter(Context cxt, ArrayList<ImageItem> list){
			this.datas = list;
			this.context = cxt;
			this.imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
			// keeping stale ones.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.ww_adapter_image_gallery, null);
			PhotoView img = (PhotoView)view.findViewById(R.id.image_zoom_img);
			img.setBackgroundColor(Color.BLACK);
			final ImageItem item = datas.get(position);
			imageLoader.displayImage("file://"+item.imagePath, img, IConstans.FENO_INFO_LIST_IMG_OPTION);
			((ViewPagerFixed) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	

}
