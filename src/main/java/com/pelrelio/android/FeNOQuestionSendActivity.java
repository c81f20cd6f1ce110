/*
 * Lets the user type a question and send it to the server through
 * WWHttpUtils.requestFeedBackSubmit. An empty field shows a prompt and sends nothing. When the
 * response result is 1, a confirmation dialog is shown, and clicking it finishes the activity.
 */
package com.pelrelio.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelrelio.android.view.FeNOListener;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.WWScreenUtils;

/**
 * 文 件 名： FeNOQuestionSendActivity.java
 * 内容摘要：我的问题,提交
 **/
public class FeNOQuestionSendActivity extends FeNOActivity{
	private EditText editText;
	/**
	 * Holds the activity so the request call in submitFeedBack has a Context. It is set in
	 * onCreate, before any click can run.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_question_send);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
	}
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.send_btn).setOnClickListener(this);
		editText=(EditText) findViewById(R.id.question_edit);
	}
	
	private void submitFeedBack(){
		String text=editText.getText().toString();
		if (TextUtils.isEmpty(text)) {
			showFenoToastDialog("请输入您要咨询的问题。", null);
		} else {
			WWHttpUtils.requestFeedBackSubmit(context, new WWHttpRequestCompleteListener() {
				
				@Override
				public void onRequestSuccess(ResponseMsg responseMsg) {
					// Only result 1 gets a reaction. Other results, and the start and failure
					// callbacks, leave the screen open with the text still in the field.
					if (responseMsg.getResult()==1) {
						showFenoToastDialog("您的咨询提交成功！", null, new FeNOListener() {
							
							@Override
							public void onMenuClicked(int index) {
								finish();
							}
						});
					}
				}
				
				@Override
				public void onRequestStart() {
					
				}
				
				@Override
				public void onRequestFail(int errorCode) {
					
				}
			}, text);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.send_btn:
			submitFeedBack();
			break;
		default:
			break;
		}
	}
}
