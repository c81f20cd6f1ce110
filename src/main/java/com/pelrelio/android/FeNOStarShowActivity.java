/*
 * Shows the value from PreferencesUtil.getUserMoney in a coloured text view and offers a button
 * that opens FeNOGoldChangActivity. Setup runs once in onCreate, so the shown value is not
 * refreshed while the screen stays open.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;

public class FeNOStarShowActivity extends FeNOActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feno_star_show);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		initDatas();
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);

		findViewById(R.id.change_btn).setOnClickListener(this);
	}

	private void initDatas() {
		TextView starTextView = (TextView) findViewById(R.id.user_text_3);
		starTextView.setTextColor(Color.parseColor("#fff39800"));

		// Appending "" turns the value into text for setText.
		starTextView.setText(PreferencesUtil.getUserMoney(this) + "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.change_btn:
			startActivity(new Intent(this, FeNOGoldChangActivity.class));
			// Closes itself after opening the exchange screen, so going back from there skips this
			// screen.
			finish();
			break;
		default:
			break;
		}
	}
}
