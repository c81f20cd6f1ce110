/*
 * Shows one numeric input screen that, depending on the integer "action" extra, collects an
 * exhaled nitric oxide reading (0), a peak flow reading with a morning or evening choice (1), or a
 * medication dosage (2). initDatas sets the title, hint, range label and help text for the mode
 * and prefills the field from the "value" extra. The submit button runs setFenoInputValue, which
 * validates the text by mode, returns it through setResult with a per-mode result code and then
 * finishes the activity.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

/**
 * 文 件 名： FeNONumberInputActivity.java
 * 内容摘要：一氧化氮输入(FeNO按键)
 **/
public class FeNONumberInputActivity extends FeNOActivity{
	private EditText editText ;
	/**
	 * Selected time of day for peak flow entries: 1 for morning, 2 for evening, 0 until
	 * setChoosedTag runs. It is sent back as the "day" extra only for action 1.
	 */
	private int tag=0;
	/**
	 * Mode read from the launching intent. Both initDatas and setFenoInputValue branch on it, so a
	 * value outside 0 to 2 leaves the screen unconfigured and makes submission do nothing.
	 */
	private int action=0;
	private TextView maxValueTextView,toastTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feno_number_input_layout);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
		initDatas();
	}
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.feno_input_btn).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.feno_input_edit);
		maxValueTextView = (TextView) findViewById(R.id.feno_toast_text);
		toastTextView = (TextView) findViewById(R.id.feno_toast_text_2);
		
		findViewById(R.id.day_am).setOnClickListener(this);
		findViewById(R.id.day_pm).setOnClickListener(this);
	}
	
	private void initDatas(){
		action=getIntent().getIntExtra("action", 0);
		String value = getIntent().getStringExtra("value");
		TextView title_text=(TextView) findViewById(R.id.title_text);
		if (action==0) {
			title_text.setText("呼出一氧化氮检测");
			findViewById(R.id.feno_time_choose_layout).setVisibility(View.GONE);
			maxValueTextView.setText("<500");
			editText.setHint("请输入一氧化氮检测值");
			toastTextView.setText("呼出气一氧化氮FeNO，目前需要在医院通过专业的检测仪器进行检测，它是反应您气道炎症程度的重要指标，对于哮喘及气道相关疾病的病情进展有很好的评估功效。建议您每周前往医院进行检测，并输入进行自我评分，监控病情。");
		}else if (action==1) {
			title_text.setText("峰流速数值");
			findViewById(R.id.feno_time_choose_layout).setVisibility(View.VISIBLE);
			// The time-of-day row is visible only in this mode, so the caller's "day" extra,
			// defaulting to 1 (morning), picks the highlighted button.
			int day=getIntent().getIntExtra("day", 1);
			setChoosedTag(day);
			maxValueTextView.setText("<1000");
			editText.setHint("请输入峰流速值");
			toastTextView.setText("峰流速是反应您肺功能情况的重要指标，通过这个指标能够监控哮喘病情的进展。需要使用『峰流速仪』进行检测。使用方法：用嘴对峰流速仪呼气，深呼吸之后瞬间用力呼气，达到瞬间最大呼出气量，早晚各吹三次，取每三次中最大数值输入软件计算。建议您每天检测输入评分。");
		}else if (action==2) {
			title_text.setText("药物用量");
			findViewById(R.id.feno_time_choose_layout).setVisibility(View.GONE);
			editText.setHint("请输入药物用量");
			toastTextView.setText("");
		}
		editText.setText(value);
		WWUitls.checkEditLightIndex(editText);
	}
	
	private void setChoosedTag(int position){
		tag = position;
		TextView day_am=(TextView) findViewById(R.id.day_am);
		TextView day_pm=(TextView) findViewById(R.id.day_pm);
		day_am.setBackgroundResource(R.drawable.recod_img_2);
		day_pm.setBackgroundResource(R.drawable.recod_img_2);
		// Both buttons are reset first so only one stays highlighted. A tag other than 1 or 2 is
		// still stored but highlights neither button.
		switch (tag) {
		case 1:
			day_am.setBackgroundResource(R.drawable.recod_img_10);
			break;
		case 2:
			day_pm.setBackgroundResource(R.drawable.recod_img_3);
			break;
		default:
			break;
		}
	}
	
	
	private void setFenoInputValue(){
		String value=editText.getText().toString();
		if (TextUtils.isEmpty(value)) {
			if (action==0) {
				showFenoToastDialog("你还没有输入呼出一氧化氮检测值",null);
			}
			if (action==1) {
				showFenoToastDialog("你还没有输入峰流速值",null);
			}
			if (action==2) {
				showFenoToastDialog("你还没有输入药物用量",null);
			}
		} else {
			if (action==0) {
				int v=WWUitls.string2Int(value);
				// Accepts 1 through 500: "500" passes, while "0" or "501" is rejected and the
				// screen stays open.
				if (v<=0 || v>500) {
					showFenoToastDialog("呼出一氧化氮检测值必须在0到500之间,包括500",null);
				}else {
					Intent intent=new Intent();
					intent.putExtra("value", value);
					setResult(1002, intent);
					finish();
				}
			}
			
			if (action==1) {
				int v=WWUitls.string2Int(value);
				// The upper bound is exclusive here, so 999 passes while 1000 is rejected.
				if (v<=0 || v>=1000) {
					showFenoToastDialog("峰流速值必须在0到1000之间",null);
				}else {
					Intent intent=new Intent();
					intent.putExtra("value", value);
					intent.putExtra("day", tag);
					setResult(1003, intent);
					finish();
				}
			}
			
			// Dosage is not range-checked, so any non-empty text is returned with code 1004.
			if (action==2) {
				Intent intent=new Intent();
				intent.putExtra("value", value);
				setResult(1004, intent);
				finish();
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
			setFenoInputValue();
			break;
		default:
			break;
		}
	}
}
