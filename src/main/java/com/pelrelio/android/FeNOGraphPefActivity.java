/*
 * Draws daytime and nighttime PEF readings over a date range the user chooses, in two graph views.
 * Each date row keeps its dash-separated date in the TextView tag for requests and shows slashes
 * in its text. The default range is three months ago to today, loaded in onCreate and again after
 * every pick. One response supplies both series: dates.day goes to the day graph and dates.night
 * to the night graph.
 */
package com.pelrelio.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.pelrelio.android.view.FeNOGraphPefView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOGraphPefActivity extends FeNOActivity {

	private Context context;
	private TextView dateTextView1, dateTextView2;
	/**
	 * Two instances of the same view class, told apart by setDayOrNeight.
	 */
	private FeNOGraphPefView mGraphPefViewDay,mGraphPefViewNight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_graph_pef);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		getPefValues();
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.date_layout_1).setOnClickListener(this);
		findViewById(R.id.date_layout_2).setOnClickListener(this);
		dateTextView1 = (TextView) findViewById(R.id.date_text_1);
		dateTextView1.setText(FenoUtils.getThreeMonthBeforeDate().replaceAll("-","/"));
		dateTextView1.setTag(FenoUtils.getThreeMonthBeforeDate());
		dateTextView2 = (TextView) findViewById(R.id.date_text_2);
		dateTextView2.setText(FenoUtils.getTodayDate().replaceAll("-","/"));
		dateTextView2.setTag(FenoUtils.getTodayDate());

		mGraphPefViewDay = (FeNOGraphPefView) findViewById(R.id.graph_view);
		// 0 marks the day view and 1 the night view.
		mGraphPefViewDay.setDayOrNeight(0);
		mGraphPefViewNight = (FeNOGraphPefView) findViewById(R.id.graph_view_night);
		mGraphPefViewNight.setDayOrNeight(1);
	}

	private void setSelectedDate(final int index) {
		String nowdate;
		String mindate;
		String maxdate;
		// Uses the same bounds as the FeNO graph. The start ranges from three years back to the
		// current end. The end ranges from the current start to today.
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
				// Reloads both graphs with the new range after every pick.
				getPefValues();
			}
		});
	}

	/**
	 * Requests the PEF list, using the dates held in the two tags.
	 */
	private void getPefValues() {
		String start = (String) dateTextView1.getTag();
		String end = (String) dateTextView2.getTag();
		WWHttpUtils.requestPefValueList(context,
				new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1
								&& responseMsg.getResponse() != null) {
							FeNoDb.PefValues object = WWJsonUtils
									.pefValuesJsonUtil(responseMsg
											.getResponse());
							// Both graphs are updated together, and only when the parse and its
							// dates are not null. Otherwise both keep the data they already show.
							if(object!=null && object.dates!=null){
								mGraphPefViewDay.setFenoValues(object.dates.day);
								mGraphPefViewNight.setFenoValues(object.dates.night);
							}
						}
					}

					// A failed request changes nothing on screen.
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
		// 1 picks the start. setSelectedDate treats any other value, here 2, as the end.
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
