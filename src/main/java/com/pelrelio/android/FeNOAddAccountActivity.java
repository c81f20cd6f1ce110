/*
 * Lets the user link another account to theirs by typing its identifier and sending it to the
 * server. The back control finishes the screen. The add button hides the keyboard and calls
 * questRelation. questRelation stops with a prompt when the text is empty; otherwise it passes the
 * text to WWHttpUtils.requestRelationRequest. On result 1 a dialog is shown, and its listener
 * returns result code 1005 with add_relation=true; any other result shows the server's message.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelrelio.android.view.FeNOListener;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOAddAccountActivity extends FeNOActivity {

	private Context context;
	
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_add_account);
		initViews();
		setSystemTitleBarBg(android.R.color.white, findViewById(R.id.root_view_layout));
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.add_btn).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.phone_edit);
	}
	
	private void questRelation() {
		// The text is sent exactly as typed. TextUtils.isEmpty only catches a length of zero, so
		// text that is only spaces still goes to the server.
		String custom = editText.getText().toString();
		if(TextUtils.isEmpty(custom)) {
			showFenoToastDialog("请输入要关联的账号，手机号/微信号/QQ号/新浪微博账号", null);
			return;
		}
		WWHttpUtils.requestRelationRequest(context, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if(responseMsg.getResult() == 1) {
					// The result is set and the activity finished only inside this dialog
					// listener, so the screen stays open until that callback runs.
					showFenoToastDialog("关联账号成功！", null, new FeNOListener() {
						
						@Override
						public void onMenuClicked(int index) {
							Intent intent = new Intent();
							intent.putExtra("add_relation", true);
							setResult(1005, intent);
							finish();
						}
					});
				}else {
					showFenoToastDialog(responseMsg.getMessage(), null);
				}
				
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestFail(int errCode) {
				
			}
		}, custom);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.add_btn:
			hideInput();
			questRelation();
			break;
		default:
			break;
		}
	}

}
