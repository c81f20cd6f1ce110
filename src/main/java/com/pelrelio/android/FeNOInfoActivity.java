/*
 * Info screen. It scales its layout, makes the title bar background transparent and finishes when
 * the title back button is tapped. Every click goes to the base class's onClick first.
 */
package com.pelrelio.android;

import android.os.Bundle;
import android.view.View;

import com.ww.wwutils.WWScreenUtils;

/**
 * 满分课堂 界面
 */
public class FeNOInfoActivity extends FeNOActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feno_info);
		
		initViews();
		setSystemTitleBarBg(
				android.R.color.transparent,
				findViewById(R.id.root_view_layout)
				);
	}
	
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;

		default:
			break;
		}
	}
}
