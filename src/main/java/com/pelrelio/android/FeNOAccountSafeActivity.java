/*
 * Lets the user change their password. changePassWord checks the old, new and confirm fields in
 * that order and stops at the first problem with a message dialog. Only when all checks pass does
 * it send the change request. A server success shows a dialog whose tap closes the screen; other
 * results show the server's message.
 */
package com.pelrelio.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelrelio.android.view.FeNOListener;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOAccountSafeActivity extends FeNOActivity 
{
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,findViewById(R.id.root_view_layout));
	}

	private void initViews() 
	{
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.change_password_btn).setOnClickListener(this);
		// The layout ids named phone_edit, phone_edit_2 and phone_edit_3 hold the old, new and
		// confirmation passwords respectively.
		oldPasswordEdit = (EditText) findViewById(R.id.phone_edit);
		newPasswordEdit = (EditText) findViewById(R.id.phone_edit_2);
		confirmPasswordEdit = (EditText) findViewById(R.id.phone_edit_3);
	}
	
	/**
	 * Each check returns early, so only one message appears per tap. For example, a filled old
	 * field with an empty new field reports the new-password error and never looks at the
	 * confirmation.
	 */
	private void changePassWord()
	{
		String oldpass = oldPasswordEdit.getText().toString();
		if(TextUtils.isEmpty(oldpass))
		{
			showFenoToastDialog("原密码不能为空",null);
			return;
		}
		String newpass = newPasswordEdit.getText().toString();
		if(TextUtils.isEmpty(newpass))
		{
			showFenoToastDialog("新密码不能为空",null);
			return;
		}
		// Passwords of fewer than 6 characters stop here; for example "abc12" (5) is rejected and
		// "abc123" (6) continues.
		if(newpass.length() < 6)
		{
			showFenoToastDialog("密码的长度必须在6到12位数之间",null);
			return;
		}
		String confirmpass = confirmPasswordEdit.getText().toString();
		if(TextUtils.isEmpty(confirmpass))
		{
			showFenoToastDialog("确认密码不能为空",null);
			return;
		}
		if(!newpass.equals(confirmpass))
		{
			showFenoToastDialog("两次输入的密码必须一样",null);
			return;
		}
		// All three values are sent, even though newpass and confirmpass are already known to be equal
		// here.
		WWHttpUtils.requestChangePassword(this, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if(responseMsg.getResult() == 1)
				{
					// The dialog's listener is the only path that finishes the screen after a
					// successful change.
					showFenoToastDialog("密码修改成功！",null,new FeNOListener() 
					{
						@Override
						public void onMenuClicked(int menuIndex) {
							finish();
						}
					});
				}else
				{
					// A non-1 result shows the server's text; a request failure shows nothing at
					// all.
					showFenoToastDialog(responseMsg.getMessage(),null);
				}
			}
			
			@Override
			public void onRequestStart() {
				
				
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				
			}
		}, oldpass, newpass, confirmpass);
		
	}

	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) 
		{
		case R.id.change_password_btn:
			changePassWord();
			break;
		case R.id.title_left_btn_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
}
