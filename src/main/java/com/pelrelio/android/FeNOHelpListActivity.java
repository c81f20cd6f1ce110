/*
 * Help list screen. It scales its layout, makes the title bar background transparent and finishes
 * when the title back button is tapped. That button is the only view it registers for clicks.
 */
package com.pelrelio.android;

import android.os.Bundle;
import android.view.View;

import com.ww.wwutils.WWScreenUtils;

/**
 * 帮助列表
 */
public class FeNOHelpListActivity extends FeNOActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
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
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;

		default:
			break;
		}
	}

}
