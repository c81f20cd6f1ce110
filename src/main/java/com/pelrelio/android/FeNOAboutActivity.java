/*
 * Shows the app's About screen: the installed version, whether an update is offered, and a link to
 * the terms of service. The update state comes only from the "app_url" intent extra, which is read
 * in onCreate before initViews so the update row can be styled and wired from it. When the extra
 * is present, tapping the update row opens that address with ACTION_VIEW. The terms row opens
 * FeNOWebViewActivity with a title and a fixed agreement address.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ww.wwhttputils.WWApiConfig;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

public class FeNOAboutActivity extends FeNOActivity {
	/**
	 * Null or empty means no update is offered; any other value is the address opened by the
	 * update row.
	 */
	private String	app_url;
	private TextView appVerTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_url = getIntent().getStringExtra("app_url");
		setContentView(R.layout.activity_about);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,findViewById(R.id.root_view_layout));
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.layout_4).setOnClickListener(this);
		((TextView) findViewById(R.id.feno_name_text)).getPaint().setFakeBoldText(true);
		appVerTextView = ((TextView) findViewById(R.id.feno_ver_text));
		appVerTextView.setText("V" + WWUitls.getAppVersionStr(this));
		TextView textView = (TextView) findViewById(R.id.layout_1_text);
		// With no update address, the row turns gray, shows the up-to-date text and loses its
		// click listener; otherwise it turns red and routes taps to onClick.
		if (TextUtils.isEmpty(app_url)) {
			textView.setTextColor(getResources().getColor(R.color.text_color_gray));
			textView.setText("当前已是最新版本");
			findViewById(R.id.layout_1).setOnClickListener(null);
		} else {
			textView.setTextColor(getResources().getColor(R.color.text_color_red));
			textView.setText("有更新的版本可以更新");
			findViewById(R.id.layout_1).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.layout_1:
			// Checked again so a tap cannot start an Intent with an empty Uri.
			if (!TextUtils.isEmpty(app_url)) {
				Intent updateItnent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
				// NEW_TASK makes whatever app handles the address open in its own task.
				updateItnent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(updateItnent);
			}
			break;
		case R.id.layout_4:
			// The web view reads the "title_text" and "web_url" extras for its header and page.
			Intent intent = new Intent(this,FeNOWebViewActivity.class);
			intent.putExtra("title_text", "服务条款");
			intent.putExtra("web_url",WWApiConfig.USER_AGREE_INFO);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
