/*
 * Shows one goods item from data passed in the intent and passes an exchange on to the recipient
 * form. initDatas fills the views from the extras and hides the exchange button when "exchanged"
 * converts to 1. The button opens the form with the goods id under request code 1001. When the
 * form reports success, this screen returns its "index" extra to its caller and finishes, so the
 * list screen can apply the exchange.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

public class FeNOGoodDetailActivity extends FeNOActivity {

	private ImageView imageView1; 
	private TextView titleTextView,infoTextView,dateTextView,goldTextView;
	private String id;
	/**
	 * List position from the caller, or -1 if it is absent. It is returned unchanged, and the list
	 * screen ignores -1.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		initDatas();
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.change_btn).setOnClickListener(this);
		imageView1 = (ImageView)findViewById(R.id.image_1);
		titleTextView = (TextView)findViewById(R.id.text_3);
		infoTextView = (TextView)findViewById(R.id.text_4);
		dateTextView = (TextView)findViewById(R.id.text_date);
		goldTextView = (TextView)findViewById(R.id.text_coin);
	}
	
	private void initDatas(){
		id = getIntent().getStringExtra("id");
		index = getIntent().getIntExtra("index", -1);
		// "exchanged" arrives as a string. Any value that does not convert to 1 leaves the button
		// visible.
		if(WWUitls.string2Int(getIntent().getStringExtra("exchanged"))==1){
			findViewById(R.id.change_btn).setVisibility(View.GONE);
		}else{
			findViewById(R.id.change_btn).setVisibility(View.VISIBLE);
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(getIntent().getStringExtra("image"), imageView1,
				IConstans.FENO_INFO_LIST_IMG_OPTION);
		titleTextView.setText(getIntent().getStringExtra("goods_name"));
		infoTextView.setText(getIntent().getStringExtra("summary"));
		// The end date from the "date" extra is shown after a fixed label.
		dateTextView.setText("有效期至"+getIntent().getStringExtra("date"));
		goldTextView.setText(getIntent().getStringExtra("coin"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.change_btn:{
			Intent intent = new Intent(this,FeNOGoodChangePersonInfoActivity.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, 1001);
			break;}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001 && data!=null){
			boolean changeSuccess = data.getBooleanExtra("change", false);
			// If the returned intent lacks "change" true, for example after leaving the form with
			// back, this screen stays open.
			if(changeSuccess){
				Intent intent = new Intent();
				intent.putExtra("index", index);
				setResult(1001, intent);
				finish();
			}
		}
	}

}
