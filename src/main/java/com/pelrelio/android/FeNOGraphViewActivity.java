/*
 * Works as a menu of five graph entries. initViews sends clicks from the title back button and
 * from the five graph views to this activity, and onClick maps each view id to an action. Entries
 * 1, 2 and 4 open the FeNO, PEF and symptom graph screens. Entry 3 opens the drug list with the
 * "addable" extra set to false. Entry 5 only shows a notice dialog.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrelio.android.view.FeNOToastDialog;
import com.ww.wwutils.WWScreenUtils;

public class FeNOGraphViewActivity extends FeNOActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph_view);
		initViews();
		setSystemTitleBarBg(
				android.R.color.transparent,
				findViewById(R.id.root_view_layout));
	}
	
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		
		findViewById(R.id.graph_view_1).setOnClickListener(this);
		findViewById(R.id.graph_view_2).setOnClickListener(this);
		findViewById(R.id.graph_view_3).setOnClickListener(this);
		findViewById(R.id.graph_view_4).setOnClickListener(this);
		findViewById(R.id.graph_view_5).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.graph_view_1:
			Intent fenoGraphFenoActIntent = new Intent(this, FeNOGraphFenoActivity.class);
			startActivity(fenoGraphFenoActIntent);
			break;
		case R.id.graph_view_2:
			Intent fenoPefActivityIntent = new Intent(this, FeNOGraphPefActivity.class);
			startActivity(fenoPefActivityIntent);
			break;
		case R.id.graph_view_3:
			Intent fenoDrugsActivityIntent = new Intent(this, FeNODrugUsedListActivity.class);
			fenoDrugsActivityIntent.putExtra("addable", false);
			startActivity(fenoDrugsActivityIntent);
			break;
		case R.id.graph_view_4:
			Intent fenoSymptomActivityIntent = new Intent(this, FeNOGraphSypthomActivity.class);
			startActivity(fenoSymptomActivityIntent);
			break;
		case R.id.graph_view_5:
			// 运动功能尚未提供，仅弹出提示
			FeNOToastDialog feNOToastDialog = new FeNOToastDialog(this);
			feNOToastDialog.show();
			feNOToastDialog.setToastInfo("运动功能正在开发中，敬请期待！");
			feNOToastDialog.setMenuText(0, "确定", null);
			break;
		default:
			break;
		}
	}
}
