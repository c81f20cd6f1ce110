/*
 * Collects a recipient's name, phone, address and optional postcode for one goods exchange and
 * sends them to the server. Each of the four rows opens a text input screen with request code
 * 1111–1114 and passes the current text as "value". onActivityResult writes the returned value
 * into the field matching that code. The change button checks the fields in order, stops at the
 * first failure with an error dialog, then sends them with the goods id from the intent that
 * started this screen. When the server returns result 1, it hands "change" true back to the caller
 * and finishes.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOGoodChangePersonInfoActivity extends FeNOActivity {
	
	/**
	 * These are TextViews, not edit fields. They are filled only through onActivityResult from the
	 * input screen.
	 */
	private TextView personNameEdit,personPhoneEdit ,personAddressEdit, personPostcodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_change_input);
		initViews();
		setSystemTitleBarBg(android.R.color.white,
				findViewById(R.id.root_view_layout));
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.change_btn).setOnClickListener(this);
		personNameEdit = (TextView)findViewById(R.id.text_1);
		personPhoneEdit = (TextView)findViewById(R.id.text_2);
		personAddressEdit = (TextView)findViewById(R.id.text_3);
		personPostcodeEdit = (TextView)findViewById(R.id.text_4);
		
		findViewById(R.id.layout_1).setOnClickListener(this);
		findViewById(R.id.layout_2).setOnClickListener(this);
		findViewById(R.id.layout_3).setOnClickListener(this);
		findViewById(R.id.layout_4).setOnClickListener(this);
	}
	
	private void exchangeGoods(){
		// id comes from the detail screen's extra and goes to the request unchanged.
		String id = getIntent().getStringExtra("id");
		String name = personNameEdit.getText().toString();
		if(TextUtils.isEmpty(name)){
			showFenoToastDialog("收货人姓名不能为空",null);
			return;
		}
		String phone = personPhoneEdit.getText().toString();
		if(TextUtils.isEmpty(phone)){
			showFenoToastDialog("收货人电话不能为空",null);
			return;
		}else if(phone.length()!=11){
			showFenoToastDialog("收货人电话不正确，请确认后重新输入",null);
			return;
		}
		String address = personAddressEdit.getText().toString();
		if(TextUtils.isEmpty(address)){
			showFenoToastDialog("收货人地址不能为空",null);
			return;
		}
		// The postcode is optional, but if it is filled in it must be exactly 6 characters.
		String postcode = personPostcodeEdit.getText().toString();
		if(!TextUtils.isEmpty(postcode)){
			if(postcode.length()!=6){
				showFenoToastDialog("收货人邮编不正确，请确认后重新输入",null);
				return;
			}
		}
		// After the listener, the arguments go in the order id, name, phone, address, postcode.
		// The postcode may be empty.
		WWHttpUtils.requestExchangeFenoGoods(this, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if(responseMsg.getResult()==1){
					Intent intent = new Intent();
					// The detail screen reads "change" with a default of false and only then
					// returns the list position. This extra is what sets off the balance deduction
					// on the list screen.
					intent.putExtra("change", true);
					// The detail screen does not read this result code, only the extra.
					setResult(1001, intent);
					finish();
				}
				else if(responseMsg.getResult()==211){
					showFenoToastDialog("当前健康星数量不足，请坚持每天登录", null);
				}else{
					showFenoToastDialog(responseMsg.getMessage(), null);
				}
			}
			
			@Override
			public void onRequestStart() {
			}
			
			// A failed request shows nothing and leaves the form as it is.
			@Override
			public void onRequestFail(int errorCode) {
			}
		}, id,name,phone,address,postcode);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.layout_1: {
			Intent intent = new Intent(FeNOGoodChangePersonInfoActivity.this,
					FeNOTextInputActivity.class);
			// The action extra equals the request code used below. false asks the input screen for
			// free text.
			intent.putExtra("action", 1111);
			intent.putExtra("isNumberInput", false);
			intent.putExtra("value", personNameEdit.getText().toString());
			startActivityForResult(intent, 1111);
			break;
		}
		case R.id.layout_2: {
			Intent intent = new Intent(FeNOGoodChangePersonInfoActivity.this,
					FeNOTextInputActivity.class);
			intent.putExtra("action", 1112);
			// The phone row and the postcode row (1114) both ask for number input.
			intent.putExtra("isNumberInput", true);
			intent.putExtra("value", personPhoneEdit.getText().toString());

			startActivityForResult(intent, 1112);
			break;
		}
		case R.id.layout_3: {
			Intent intent = new Intent(FeNOGoodChangePersonInfoActivity.this,
					FeNOTextInputActivity.class);
			intent.putExtra("action", 1113);
			intent.putExtra("isNumberInput", false);
			intent.putExtra("value", personAddressEdit.getText().toString());
			startActivityForResult(intent, 1113);
			break;
		}
		case R.id.layout_4: {
			Intent intent = new Intent(FeNOGoodChangePersonInfoActivity.this,
					FeNOTextInputActivity.class);
			intent.putExtra("action", 1114);
			intent.putExtra("isNumberInput", true);
			intent.putExtra("value", personPostcodeEdit.getText().toString());
			startActivityForResult(intent, 1114);
			break;
		}
		case R.id.change_btn:
			exchangeGoods();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. Any returned intent overwrites the field chosen by
		// requestCode with its "value". Codes outside 1111–1114 are ignored.
		if (data != null) {
			String value = data.getStringExtra("value");
			switch (requestCode) {
			case 1111:
				personNameEdit.setText(value);
				break;
			case 1112:
				personPhoneEdit.setText(value);
				break;
			case 1113:
				personAddressEdit.setText(value);
				break;
			case 1114:
				personPostcodeEdit.setText(value);
				break;
			default:
				break;
			}
		}
	}

}
