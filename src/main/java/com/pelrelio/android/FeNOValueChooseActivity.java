/*
 * Lets the user choose a time of day (am or pm), tick any of four value views, or mark "no value",
 * then returns the choice to the caller. tag and flag are shared state. Picking am or pm sets flag
 * to 1; "no value" resets tag to 0 and clears every tick; ticking a view sets flag to 1. Each
 * change ends in changeBtnStatus, which enables submit when flag is 0, or when a time is chosen
 * and at least one view is ticked. initDatas restores the caller's extras, and fenoValueResult
 * returns them under result code 1001.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.view.FeNOValueCheckView;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;

/**
 * FeNO数值选择界面
 */

public class FeNOValueChooseActivity extends FeNOActivity implements FeNOValueCheckView.FeNOValueCheckViewListener{

	// 时间段：0为未选择，1对应am按钮，2对应pm按钮
	private int tag;
	// 0:暂无数值,1:已选择数值
	private int flag;
	
	/**
	 * Given value types 0 to 3 in order; their ticks come back as value_1 to value_4.
	 */
	private FeNOValueCheckView feNOValueCheckView1;
	private FeNOValueCheckView feNOValueCheckView2;
	private FeNOValueCheckView feNOValueCheckView3;
	private FeNOValueCheckView feNOValueCheckView4;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_feno_vaule_choose);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
		initDatas();
		// The preference is cleared at once, so the overlay appears only on the first launch.
		// Tapping it hides it.
		if(PreferencesUtil.getValueChooseFirstLaunch(this)){
			PreferencesUtil.saveValueChooseFirstLaunch(this, false);
			findViewById(R.id.first_lunch_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.first_lunch_layout).setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.first_lunch_layout).setOnClickListener(this);
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.feno_input_btn).setOnClickListener(this);
		findViewById(R.id.day_am).setOnClickListener(this);
		findViewById(R.id.day_pm).setOnClickListener(this);
		findViewById(R.id.day_no).setOnClickListener(this);
		
		feNOValueCheckView1 = (FeNOValueCheckView) findViewById(R.id.feno_value_view_1);
		feNOValueCheckView1.setListener(this);
		feNOValueCheckView2 = (FeNOValueCheckView) findViewById(R.id.feno_value_view_2);
		feNOValueCheckView2.setListener(this);
		feNOValueCheckView3 = (FeNOValueCheckView) findViewById(R.id.feno_value_view_3);
		feNOValueCheckView3.setListener(this);
		feNOValueCheckView4 = (FeNOValueCheckView) findViewById(R.id.feno_value_view_4);
		feNOValueCheckView4.setListener(this);
		
		feNOValueCheckView1.setValueType(0);
		feNOValueCheckView2.setValueType(1);
		feNOValueCheckView3.setValueType(2);
		feNOValueCheckView4.setValueType(3);
	}
	
	/**设置时间段标签*/
	private void setChoosedTag(int t){
		tag = t;
		TextView am = (TextView)findViewById(R.id.day_am);
		TextView pm = (TextView)findViewById(R.id.day_pm);
		// Both buttons are reset before one is highlighted, so tag 0 leaves neither highlighted.
		am.setBackgroundResource(R.drawable.recod_img_2);
		pm.setBackgroundResource(R.drawable.recod_img_2);
		
		switch (tag) {
		case 1://am
			am.setBackgroundResource(R.drawable.recod_img_10);
			// Choosing a time implies a value exists, which turns "no value" off.
			setNoValue(1);
			break;
		case 2://pm
			pm.setBackgroundResource(R.drawable.recod_img_3);
			setNoValue(1);
		default:
			break;
		}
		changeBtnStatus();
	}
	
	/**暂无数值设置*/
	private void setNoValue(int f){
		flag = f;
		TextView no = (TextView) findViewById(R.id.day_no);
		if(flag == 0){//没有值
			// setChoosedTag(0) never calls back into setNoValue, so this does not loop.
			setChoosedTag(0);
			no.setBackgroundResource(R.drawable.recod_img_8);
			no.setTextColor(getResources().getColor(R.color.text_color_white));
			feNOValueCheckView1.setCheckStatus(false);
			feNOValueCheckView2.setCheckStatus(false);
			feNOValueCheckView3.setCheckStatus(false);
			feNOValueCheckView4.setCheckStatus(false);
		}else if(flag == 1){//有数值
			no.setBackgroundResource(R.drawable.recod_img_9);
			no.setTextColor(getResources().getColor(R.color.text_color_black));
		}
		changeBtnStatus();
	}

	/**完成数值选择*/
	private void fenoValueResult(){
		// Only a value without a time is rejected. flag 0 with tag 0 returns normally.
		if(tag == 0 && flag == 1){
			showFenoToastDialog("请选择症状描述的时间段，白天或者夜晚", null);
			return;
		}
		Intent intent = new Intent();
		// 时间段
		intent.putExtra("time_type", tag);
		// 是否有数值
		intent.putExtra("data_type", flag);
		intent.putExtra("value_1", feNOValueCheckView1.getCheckedStatus() ? 1 : 0);
		intent.putExtra("value_2", feNOValueCheckView2.getCheckedStatus() ? 1 : 0);
		intent.putExtra("value_3", feNOValueCheckView3.getCheckedStatus() ? 1 : 0);
		intent.putExtra("value_4", feNOValueCheckView4.getCheckedStatus() ? 1 : 0);
		setResult(1001, intent);
		finish();
	}
	
	/**初始化数据*/
	private void initDatas(){
		tag = getIntent().getIntExtra("tag", 0);
		flag = getIntent().getIntExtra("flag", 0);
		int val_1 = getIntent().getIntExtra("value_1", 0);
		int val_2 = getIntent().getIntExtra("value_2", 0);
		int val_3 = getIntent().getIntExtra("value_3", 0);
		int val_4 = getIntent().getIntExtra("value_4", 0);
		feNOValueCheckView1.setCheckStatus(val_1 == 1);
		feNOValueCheckView2.setCheckStatus(val_2 == 1);
		feNOValueCheckView3.setCheckStatus(val_3 == 1);
		feNOValueCheckView4.setCheckStatus(val_4 == 1);
		// The order matters. A tag of 1 or 2 forces flag to 1 before setNoValue(flag) runs. For
		// example, extras tag=2 and flag=0 end with flag 1. With tag 0 and flag 0, setNoValue(0)
		// clears the ticks restored above.
		setChoosedTag(tag);
		setNoValue(flag);
	}
	
	/**改变提交btn状态*/
	private void changeBtnStatus(){
		if(flag == 0){// 暂无数值
			findViewById(R.id.feno_input_btn).setEnabled(true);
		}else{
			// For example, flag 1 and tag 2 with nothing ticked disables submit.
			if(tag > 0&&
				(feNOValueCheckView1.getCheckedStatus() || 
				feNOValueCheckView2.getCheckedStatus() || 
				feNOValueCheckView3.getCheckedStatus() || 
				feNOValueCheckView4.getCheckedStatus())){
				 findViewById(R.id.feno_input_btn).setEnabled(true);
			} else{
				findViewById(R.id.feno_input_btn).setEnabled(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.day_am:
			setChoosedTag(1);
			break;
		case R.id.day_pm:
			setChoosedTag(2);
			break;
		case R.id.feno_input_btn:
			fenoValueResult();
			break;
		case R.id.day_no:
			setNoValue(0);
			break;
		case R.id.first_lunch_layout:
			findViewById(R.id.first_lunch_layout).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCecked(FeNOValueCheckView view,boolean isCheck) {
		// Unticking does not bring back "no value"; it only recomputes the button.
		if(isCheck){
			setNoValue(1);
		}
		changeBtnStatus();
	}
}
