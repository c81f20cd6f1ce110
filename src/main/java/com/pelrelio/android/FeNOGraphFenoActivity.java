/*
 * Draws FeNO values over a date range the user chooses. Each of the two date rows keeps its date
 * string in the TextView tag for the server request and shows the same date with slashes as its
 * text. The range starts at three months ago through today and is loaded once in onCreate. Picking
 * either date in the dialog updates that row's tag and text, then loads the data again. A
 * successful response's dates are handed to the graph view.
 */
package com.pelrelio.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.pelrelio.android.view.FeNOGraphFenoView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOGraphFenoActivity extends FeNOActivity {

	private Context context;
	private TextView dateTextView1, dateTextView2;
	private FeNOGraphFenoView mGraphFenoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_graph_feno);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		getFenoValues();
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		// The right title button is hidden, and onClick has no case for it.
		findViewById(R.id.title_right_btn_layout).setVisibility(View.GONE);
		findViewById(R.id.date_layout_1).setOnClickListener(this);
		findViewById(R.id.date_layout_2).setOnClickListener(this);
		dateTextView1 = (TextView) findViewById(R.id.date_text_1);
		dateTextView1.setText(FenoUtils.getThreeMonthBeforeDate().replaceAll("-","/"));
		// The tag keeps the dash-separated form that getFenoValues sends. The text is for display
		// only.
		dateTextView1.setTag(FenoUtils.getThreeMonthBeforeDate());
		dateTextView2 = (TextView) findViewById(R.id.date_text_2);
		dateTextView2.setText(FenoUtils.getTodayDate().replaceAll("-","/"));
		dateTextView2.setTag(FenoUtils.getTodayDate());

		mGraphFenoView = (FeNOGraphFenoView) findViewById(R.id.graph_view);

	}

	private void setSelectedDate(final int index) {
		String nowdate;
		String mindate;
		String maxdate;
		// Index 1 edits the start, bounded by three years back and the current end. Any other
		// index edits the end, bounded by the current start and today. These bounds keep the start
		// no later than the end.
		if (index == 1) {
			nowdate = (String) dateTextView1.getTag();
			mindate = FenoUtils.getThreeYearBeforeDate();
			maxdate = (String) dateTextView2.getTag();
		} else {
			nowdate = (String) dateTextView2.getTag();
			mindate = (String) dateTextView1.getTag();
			maxdate = FenoUtils.getTodayDate();
		}
		FeNODatePickerDialog datePickerDialog = new FeNODatePickerDialog(
				context);
		datePickerDialog.show();
		datePickerDialog.setMinDate(mindate);
		datePickerDialog.setMaxDate(maxdate);
		datePickerDialog.setNowDate(nowdate);

		// index is final so this listener knows which row to update.
		datePickerDialog.setListener(new FeNODatePickerDialog.FenoDatePickerListener() {

			@Override
			public void onDateSelected(String date) {
				if (index == 1) {
					dateTextView1.setTag(date);
					dateTextView1.setText(date.replaceAll("-", "/"));
				} else {
					dateTextView2.setTag(date);
					dateTextView2.setText(date.replaceAll("-", "/"));
				}
				// Reloads with the new range after every pick.
				getFenoValues();
			}
		});
	}

	private void getFenoValues() {
		// The tags are read when the request is made, so it always uses the latest picks.
		String start = (String) dateTextView1.getTag();
		String end = (String) dateTextView2.getTag();
		WWHttpUtils.requestFenoValueList(context,
				new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1
								&& responseMsg.getResponse() != null) {
							FeNoDb.FenoValueList object = WWJsonUtils
									.fenoValueListJsonUtil(responseMsg
											.getResponse());
							// Only result 1 with a body reaches the graph. Any other outcome
							// leaves the values already drawn.
							mGraphFenoView.setFenoValues(object.dates);
						}
					}

					@Override
					public void onRequestFail(int errorCode) {
					}
				}, start, end);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.date_layout_1:
			setSelectedDate(1);
			break;
		case R.id.date_layout_2:
			setSelectedDate(2);
			break;
		default:
			break;
		}
	}

}
