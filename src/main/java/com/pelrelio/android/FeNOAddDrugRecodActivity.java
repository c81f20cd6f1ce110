/*
 * Collects one medication record and posts it to the server. The record has a date, a medicine
 * picked on a wheel from a server list, an amount from FeNONumberInputActivity and a unit from
 * three buttons. onCreate builds the views, parks the two bottom panels out of view and requests
 * the medicine list; when the list arrives it fills the wheel and preselects its first entry.
 * Choices live in view tags and fields: the medicine id in medicineNameText's tag, the date in
 * dateTextView's tag, the amount in medNum and the unit in medUnit. addSicknessHistory checks
 * these and sends them; on result 1 it finishes with code 1002 and add_sickness=true.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.pelrelio.android.adapter.FeNOMedicineChooseWheelAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.pelrelio.android.view.FeNOListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.Arrays;
import java.util.List;

public class FeNOAddDrugRecodActivity extends FeNOActivity{

	private Context context;
	
	/**
	 * A tag holds the value that is sent to the server, while the text holds what is shown. For
	 * the date, the tag keeps the dashed form and the text uses slashes.
	 */
	private TextView dateTextView , medicineNameText , medicineNumText , medicineUnitText;
	
	private AbstractWheel mAbstractWheel;
	
	/**
	 * Stays null until the list request succeeds. The drug_btn case checks for null before
	 * indexing into it.
	 */
	private List<FeNoDb.MedicineInfo> medicineInfos;
	
	/**
	 * medNum is set only from the number-input result, and medUnit only when step_btn is pressed.
	 * Both stay null until then, and addSicknessHistory rejects the form while they do. medId and
	 * date are read from the tags at submit time.
	 */
	private String date , medId , medNum , medUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_add_drug_recod);
		initViews();
		initValueChooseView();
		setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
		getMedicineList();
	}
	
	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.date_layout).setOnClickListener(this);
		findViewById(R.id.drug_type_choose_layout).setOnClickListener(this);
		findViewById(R.id.drug_weight_choose_layout).setOnClickListener(this);
		findViewById(R.id.drug_step_choose_layout).setOnClickListener(this);
		findViewById(R.id.drug_step_1).setOnClickListener(this);
		findViewById(R.id.drug_step_2).setOnClickListener(this);
		findViewById(R.id.drug_step_3).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.drug_btn).setOnClickListener(this);
		findViewById(R.id.step_btn).setOnClickListener(this);
		mAbstractWheel = (AbstractWheel)findViewById(R.id.drug_type_picker);
		dateTextView = (TextView) findViewById(R.id.date_text);
		dateTextView.setText(FenoUtils.getTodayDate().replaceAll("-", "/"));
		dateTextView.setTag(FenoUtils.getTodayDate());
		medicineNameText = (TextView) findViewById(R.id.drug_type_text);
		// An empty tag makes the medicine check fail until a medicine is picked or the loaded list
		// preselects one.
		medicineNameText.setTag("");
		medicineNumText = (TextView) findViewById(R.id.drug_weight_text);
		medicineUnitText = (TextView) findViewById(R.id.drug_step_text);
		medicineUnitText.setTag("");
	}
	
	/**
	 * The overlay starts transparent, and both panels start pushed down by 660 scaled pixels.
	 * showValueChooseView(0) animates back to that same offset.
	 */
	private void initValueChooseView() {
		ViewHelper.setAlpha(findViewById(R.id.value_choose_view), 0f);
		ViewHelper.setTranslationY(findViewById(R.id.step_choose_layout), WWScreenUtils.getScalePxValue(660));
		ViewHelper.setTranslationY(findViewById(R.id.drug_choose_layout), WWScreenUtils.getScalePxValue(660));
	}
	
	/**
	 * Index 0 slides both panels down. Index 1 makes the overlay opaque and clickable, then slides
	 * the medicine panel up; index 2 does the same for the unit panel. Any other index does
	 * nothing.
	 */
	private void showValueChooseView(int index) {
		if(index == 0) {
			//关闭弹窗
			final View view = findViewById(R.id.value_choose_view);
			final View drugView = findViewById(R.id.drug_choose_layout);
			final View stepView = findViewById(R.id.step_choose_layout);
			ObjectAnimator animator = ObjectAnimator.ofFloat(drugView, "translationY", WWScreenUtils.getScalePxValue(660));
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(stepView, "translationY", WWScreenUtils.getScalePxValue(660));
			animator2.setDuration(300);
			animator2.start();
			animator.setDuration(300);
			animator.start();
			// The overlay is hidden only when the unit panel's slide ends, so it stays visible
			// while the panels move.
			animator2.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// The overlay's alpha acts as the open flag that onKeyDown tests against 1f,
					// so it must go back to 0 here.
					ViewHelper.setAlpha(view, 0f);
					view.setClickable(false);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		}
		
		if(index == 1) {
			//显示药物
			View view = findViewById(R.id.value_choose_view);
			View drugView = findViewById(R.id.drug_choose_layout);
			ViewHelper.setAlpha(view, 1f);
			view.setClickable(true);
			ObjectAnimator animator = ObjectAnimator.ofFloat(drugView, "translationY", 0f);
			animator.setDuration(300);
			animator.start();
		}
		
		if(index == 2) {
			//显示单位
			View view = findViewById(R.id.value_choose_view);
			View stepView = findViewById(R.id.step_choose_layout);
			ViewHelper.setAlpha(view, 1f);
			view.setClickable(true);
			ObjectAnimator animator = ObjectAnimator.ofFloat(stepView, "translationY", 0f);
			animator.setDuration(300);
			animator.start();
		}
	}
	
	private void getMedicineList() {
		WWHttpUtils.requestMdicineList(this, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if(responseMsg.getResult() == 1) {
					// Each guard must pass: result 1, a non-null response, and a parsed list with
					// a non-null medicine_list. If any guard fails, medicineInfos keeps its old
					// value and the wheel is left untouched.
					if(responseMsg.getResponse() != null) {
						FeNoDb.MedicineList medicineList = WWJsonUtils.medicineListJsonUtil(responseMsg.getResponse());
						if(medicineList != null && medicineList.medicine_list != null) {
							medicineInfos = medicineList.medicine_list;
							setMedicineWheelAdapter();
						}
					}
				}
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestFail(int errCode) {
				
			}
		});
	}
	
	/**
	 * Builds a new adapter on each successful fetch. The first entry is preselected, so the form
	 * can be sent without opening the wheel. The wheel is made visible even when the list is
	 * empty.
	 */
	private void setMedicineWheelAdapter() {
		FeNOMedicineChooseWheelAdapter adapter = new FeNOMedicineChooseWheelAdapter(context);
		mAbstractWheel.setViewAdapter(adapter);
		adapter.setMedicineList(medicineInfos);
		if(!medicineInfos.isEmpty()) {
			medicineNameText.setText(""+medicineInfos.get(0).medicine_name);
			medicineNameText.setTag(medicineInfos.get(0).medicine_id);
		}
		mAbstractWheel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears all three highlights first, so at most one button is highlighted. Index 0 clears the
	 * unit; 1, 2 and 3 pick ml, mg and μg. Only the shown text and tag change here.
	 */
	private void setCurentUnit(int index) {
		findViewById(R.id.drug_step_1).setBackgroundResource(R.drawable.recode_value_bg_0);
		findViewById(R.id.drug_step_2).setBackgroundResource(R.drawable.recode_value_bg_0);
		findViewById(R.id.drug_step_3).setBackgroundResource(R.drawable.recode_value_bg_0);
		switch (index) {
		case 0:
			medicineUnitText.setText("");
			medicineUnitText.setTag("");
			break;
		case 1:
			medicineUnitText.setTag("ml");
			medicineUnitText.setText("ml");
			findViewById(R.id.drug_step_1).setBackgroundResource(R.drawable.durg_step_on);
			break;
		case 2:
			medicineUnitText.setTag("mg");
			medicineUnitText.setText("mg");
			findViewById(R.id.drug_step_2).setBackgroundResource(R.drawable.durg_step_on);
			break;
		case 3:
			medicineUnitText.setTag("μg");
			medicineUnitText.setText("μg");
			findViewById(R.id.drug_step_3).setBackgroundResource(R.drawable.durg_step_on);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks the medicine, then the amount, then the unit, and reports only the first one missing.
	 * The date needs no check because its tag starts at today.
	 */
	private void addSicknessHistory() {
		//参数检查
		medId = (String) medicineNameText.getTag();
		if(TextUtils.isEmpty(medId)) {
			showFenoToastDialog("请选择药物种类", null);
			return;
		}
		if(TextUtils.isEmpty(medNum)) {
			showFenoToastDialog("请输入药物用量", null);
			return;
		}
		if(TextUtils.isEmpty(medUnit)) {
			showFenoToastDialog("请选择药物单位", null);
			return;
		}
		date = (String) dateTextView.getTag();
		
		final FeNoDb.MedicineInfo info = new FeNoDb.MedicineInfo();
		info.medicine_id = medId;
		// The amount arrives from the number screen as a string and is sent as an int.
		info.num = WWUitls.string2Int(medNum);
		info.unit = medUnit;
		
		WWHttpUtils.requestAddSicknessHistory(context, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if(responseMsg.getResult() == 1) {
					showFenoToastDialog("添加用药记录成功！", null, new FeNOListener() {
						
						@Override
						public void onMenuClicked(int index) {
							Intent intent = new Intent();
							intent.putExtra("add_sickness", true);
							setResult(1002, intent);
							finish();
						}
					});
				} else {
					showFenoToastDialog(responseMsg.getMessage(), null);
				}
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestFail(int errCode) {
				
			}
		}, date, info);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.date_layout:
			// The picker opens at the stored tag and is capped at today's date; the lower bound is
			// passed as null. The listener writes the same dash/slash split that initViews sets
			// up.
			String minDate = null;
			String maxDate = FenoUtils.getTodayDate();
			String nowDate = (String) dateTextView.getTag();
			FeNODatePickerDialog  feNODatePickerDialog = new FeNODatePickerDialog(context);
			feNODatePickerDialog.show();
			feNODatePickerDialog.setMinDate(minDate);
			feNODatePickerDialog.setMaxDate(maxDate);
			feNODatePickerDialog.setNowDate(nowDate);
			feNODatePickerDialog.setListener(new FeNODatePickerDialog.FenoDatePickerListener() {
				
				@Override
				public void onDateSelected(String selectDate) {
					dateTextView.setTag(selectDate);
					dateTextView.setText(selectDate.replaceAll("-", "/"));
				}
			});
			break;
		case R.id.drug_type_choose_layout:
			showValueChooseView(1);
			break;
			
		case R.id.drug_weight_choose_layout:
			// Action 2 and the amount shown now go to the input screen. Its answer comes back in
			// onActivityResult under request code 1004.
			Intent intent = new Intent(context, FeNONumberInputActivity.class);
			intent.putExtra("action", 2);
			intent.putExtra("value", medicineNumText.getText().toString());
			startActivityForResult(intent, 1004);
			break;
		case R.id.drug_step_choose_layout:
			showValueChooseView(2);
			break;
		case R.id.next_btn:
			addSicknessHistory();
			break;
		case R.id.drug_step_1:
			setCurentUnit(1);
			break;
		case R.id.drug_step_2:
			setCurentUnit(2);
			break;
		case R.id.drug_step_3:
			setCurentUnit(3);
			break;
		case R.id.step_btn:
			// The unit is committed only here. Closing the panel with Back keeps the previous
			// medUnit and shows it again.
			showValueChooseView(0);
			medUnit = (String) medicineUnitText.getTag();
			break;
		// Confirms the wheel's position. The size check covers a list that has not loaded yet or
		// an index past its end; in either case the earlier choice is kept.
		case R.id.drug_btn:
			showValueChooseView(0);
			int itemIndex = mAbstractWheel.getCurrentItem();
			if(medicineInfos != null && medicineInfos.size()>itemIndex) {
				medicineNameText.setText(medicineInfos.get(itemIndex).medicine_name);
				medicineNameText.setTag(medicineInfos.get(itemIndex).medicine_id);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1004:
			// resultCode is not checked, so any returned intent updates the amount. A missing
			// "value" extra clears medNum, and the form then fails its amount check.
			if(data != null) {
				String valeuString = data.getStringExtra("value");
				medicineNumText.setText(valeuString);
				medNum = valeuString;
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// An alpha of 1 means a panel is open; Back then closes it and is not passed to super.
			// The unit is restored from medUnit: "mg" has indexOf 1, so setCurentUnit(2) runs,
			// while a null medUnit gives -1 and setCurentUnit(0) clears the unit.
			if(ViewHelper.getAlpha(findViewById(R.id.value_choose_view)) == 1f) {
				showValueChooseView(0);
				// Closed without confirming: the unit shown goes back to the committed one.
				setCurentUnit(Arrays.asList("ml", "mg", "μg").indexOf(medUnit) + 1);
				result = true;
			}
		}
		if(!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
