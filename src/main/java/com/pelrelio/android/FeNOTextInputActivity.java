/*
 * A screen for editing one text field. The caller passes a starting value, an action code and an
 * isNumberInput flag. The flag picks which of two edit texts is shown, filled and read, and the
 * action code picks the title and hint. On confirm, non-empty text is returned under "value" with
 * the action code as the result code.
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


public class FeNOTextInputActivity extends FeNOActivity {

	private EditText editText, editTextNumber;

	/**
	 * Also used as the result code, so the caller can tell which field came back.
	 */
	private int action = 0;
	/**
	 * Chooses between editTextNumber and editText, both for display here and for reading in
	 * setFenoInputValue.
	 */
	private boolean isNumber = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feno_text_input_layout);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		initDatas();

	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.feno_input_btn).setOnClickListener(this);

		editText = (EditText) findViewById(R.id.feno_input_edit);
		editTextNumber = (EditText) findViewById(R.id.feno_input_edit_number);

	}

	private void initDatas() {

		isNumber = getIntent().getBooleanExtra("isNumberInput", false);
		action = getIntent().getIntExtra("action", 0);

		String value = getIntent().getStringExtra("value");

		TextView titleTextView = (TextView) findViewById(R.id.title_text);

		// Codes 1111 to 1114 set the title and hint for the recipient name, phone, address and
		// postal code. Any other code leaves the title, the hints and the visibility as the layout
		// sets them.
		if (action == 1111) {
			titleTextView.setText("收货人");

			if (isNumber) {
				editTextNumber.setHint("请输入收货人姓名");
				editText.setVisibility(View.GONE);
				editTextNumber.setVisibility(View.VISIBLE);
			} else {
				editText.setHint("请输入收货人姓名");
				editText.setVisibility(View.VISIBLE);
				editTextNumber.setVisibility(View.GONE);
			}

		} else if (action == 1112) {
			titleTextView.setText("电话");

			if (isNumber) {
				editText.setVisibility(View.GONE);
				editTextNumber.setVisibility(View.VISIBLE);
				editTextNumber.setHint("请输入收货人电话");
			} else {
				editText.setHint("请输入收货人电话");
				editText.setVisibility(View.VISIBLE);
				editTextNumber.setVisibility(View.GONE);
			}

		} else if (action == 1113) {
			titleTextView.setText("地址");

			if (isNumber) {
				editText.setVisibility(View.GONE);
				editTextNumber.setVisibility(View.VISIBLE);
				editTextNumber.setHint("请输入收货人地址");
			} else {
				editText.setHint("请输入收货人地址");
				editText.setVisibility(View.VISIBLE);
				editTextNumber.setVisibility(View.GONE);
			}

		} else if (action == 1114) {
			titleTextView.setText("邮编");

			if (isNumber) {
				editText.setVisibility(View.GONE);
				editTextNumber.setVisibility(View.VISIBLE);
				editTextNumber.setHint("请输入邮编");
			} else {
				editText.setHint("请输入邮编");
				editText.setVisibility(View.VISIBLE);
				editTextNumber.setVisibility(View.GONE);
			}

		}

		// Fills whichever field the flag chose, so the one read later starts with the caller's
		// value.
		if (isNumber) {
			editTextNumber.setText(value);
			WWUitls.checkEditLightIndex(editTextNumber);
		} else {
			editText.setText(value);
			WWUitls.checkEditLightIndex(editText);
		}
	}

	/**
	 * An empty field shows a dialog and keeps the screen open. Otherwise the text is returned with
	 * result code action, e.g. 1112 when editing the phone.
	 */
	private void setFenoInputValue() {
		String FenoInput = "";
		if (isNumber) {
			FenoInput = editTextNumber.getText().toString();
		} else {
			FenoInput = editText.getText().toString();
		}

		if (TextUtils.isEmpty(FenoInput)) {
			showFenoToastDialog("你还没有输入任何内容", null);
		} else {
			Intent intent = new Intent();
			intent.putExtra("value", FenoInput);
			setResult(action, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			// Closes without setting a result.
			finish();
			break;
		case R.id.feno_input_btn:
			setFenoInputValue();
			break;
		}
	}
}
