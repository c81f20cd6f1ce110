/*
 * Full-screen, zoomable gallery of sickness images. The list comes from the application object,
 * not from the intent. The intent only supplies the start index under "default_show_index", which
 * defaults to 0. MyPageAdapter inflates one page per image and loads it from a local file path for
 * type 0 or from a URL for type 1.
 */
package com.pelrelio.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.pelrelio.android.database.FeNoDb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.photo.zoom.PhotoView;
import com.ww.photo.zoom.ViewPagerFixed;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FeNOImageShowActivity extends FeNOActivity {

	private ViewPagerFixed pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		initViews();
		initDatas();
	}
	
	private void initViews(){
		pager = (ViewPagerFixed) findViewById(R.id.image_gallery);
		// The 20 goes through the screen scaling utility, so the gap between pages follows the
		// scaled layout.
		pager.setPageMargin(WWScreenUtils.getScalePxValue(20));
	}

	private List<FeNoDb.FenoSicknessImage> images;
	private void initDatas(){
		int index = getIntent().getIntExtra("default_show_index", 0);
		images = ((FeNOApplication)getApplication()).getSicknessImages(); 
		// With a null or empty list no adapter is set, so the pager stays blank and the start
		// index is ignored.
		if(images != null && images.size() > 0){
			pager.setAdapter(new MyPageAdapter(this, images));
			pager.setCurrentItem(index, false);
		}
	}

	class MyPageAdapter extends PagerAdapter{
		private List<FeNoDb.FenoSicknessImage> datas;
		private Context context;
		private ImageLoader imageLoader;

		public MyPageAdapter(Context ctx, List<FeNoDb.FenoSicknessImage> list) {
			this.datas = list;
			this.context = ctx;
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as stale on
			// notifyDataSetChanged, so pages are rebuilt instead of reused.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.ww_adapter_image_gallery, null);
			PhotoView img = (PhotoView) view.findViewById(R.id.image_zoom_img);
			img.setBackgroundColor(Color.BLACK);
			// This reads the activity's images field rather than datas; both refer to the same
			// list because the adapter is built from images. A type other than 0 or 1 leaves the
			// page with only its black background.
			FeNoDb.FenoSicknessImage sicknessImage = images.get(position);
			if(sicknessImage.type == 0)
				imageLoader.displayImage("file://" + sicknessImage.imagePath, img, IConstans.FENO_INFO_LIST_IMG_OPTION);
			else if(sicknessImage.type == 1)
				imageLoader.displayImage(sicknessImage.imageUrl, img, IConstans.FENO_INFO_LIST_IMG_OPTION);
			((ViewPagerFixed) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the screen is closed, the application's list is replaced by an empty one, so the
		// next opening shows nothing unless a caller sets images again. A screen recreated after a
		// configuration change keeps it.
		if (isFinishing()) {
			List<FeNoDb.FenoSicknessImage> sicknessImages = new ArrayList<FeNoDb.FenoSicknessImage>();
			((FeNOApplication)getApplication()).setSicknessImages(sicknessImages);
		}
	}
	
}
