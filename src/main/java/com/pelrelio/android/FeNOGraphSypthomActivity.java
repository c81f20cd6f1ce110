/*
 * Shows four symptom graphs. After the layout and the transparent title bar are set up, each graph
 * view gets a fixed type from 0 to 3. A symptom value list is then requested over HTTP, and its
 * breathing, chest tightness, breath shortness and cough series go to the matching view. Tapping
 * the title back button finishes the screen.
 */
package com.pelrelio.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOGraphSythomView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOGraphSypthomActivity extends FeNOActivity {


	/** 上下文对象 */
	private Context context;
	
	private FeNOGraphSythomView feNOGraphSythomView1;
	private FeNOGraphSythomView feNOGraphSythomView2;
	private FeNOGraphSythomView feNOGraphSythomView3;
	private FeNOGraphSythomView feNOGraphSythomView4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_graph_symptom);
		initViews();
		setSystemTitleBarBg(
				android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		// The types are set before the request starts, so values that arrive later land in views
		// that are already configured.
		setDatas();
		getFenoSyptomValue();
	}
	
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		feNOGraphSythomView1 = (FeNOGraphSythomView) findViewById(R.id.graph_view_1);
		feNOGraphSythomView2 = (FeNOGraphSythomView) findViewById(R.id.graph_view_2);
		feNOGraphSythomView3 = (FeNOGraphSythomView) findViewById(R.id.graph_view_3);
		feNOGraphSythomView4 = (FeNOGraphSythomView) findViewById(R.id.graph_view_4);
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
	}
	
	private void getFenoSyptomValue(){
		WWHttpUtils.requestSymptomValueList(context, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				// Only a result code of 1 with a non-null body is parsed. Any other result, a null
				// parse or a failed request leaves the graphs as they were, because onRequestStart
				// and onRequestFail are empty.
				if(responseMsg.getResult() == 1 && responseMsg.getResponse() != null){
					FeNoDb.SyptomValueList valueList = WWJsonUtils.syptomValueListJsonUtil(responseMsg.getResponse());
					if(valueList != null){
						feNOGraphSythomView1.setFenoValues(valueList.breathing);
						feNOGraphSythomView2.setFenoValues(valueList.chest_tightness);
						feNOGraphSythomView3.setFenoValues(valueList.breath_shortness);
						feNOGraphSythomView4.setFenoValues(valueList.cough);
					}
				}
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				
			}
		});
	}


	private void setDatas(){
		// View 1 gets type 0 and the breathing series, view 2 gets type 1 and chest tightness,
		// view 3 gets type 2 and breath shortness, and view 4 gets type 3 and cough. Keep this
		// order and the order in onRequestSuccess the same when changing either one.
		feNOGraphSythomView1.setGraphViewType(0);
		feNOGraphSythomView2.setGraphViewType(1);
		feNOGraphSythomView3.setGraphViewType(2);
		feNOGraphSythomView4.setGraphViewType(3);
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
