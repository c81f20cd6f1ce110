package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择对话框。日期均为 yyyy-MM-dd；null 或 "" 的上下限表示不限，"" 的当前日期表示今天。
 * The setters work on the picker view, so call them after show(), in any order.
 */
public class FeNODatePickerDialog extends AlertDialog implements View.OnClickListener {

	private DatePicker datePicker;
	private FenoDatePickerListener listener;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public FeNODatePickerDialog(Context context) {
		super(context, R.style.data_picker_dialog);
		// The context must be an Activity, or the cast throws.
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_date_picker);
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		findViewById(R.id.cancel_view_1).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	public void setMinDate(String date) {
		Date d = parseDate(date);
		if (d != null) {
			datePicker.setMinDate(d.getTime());
		}
	}

	public void setMaxDate(String date) {
		Date d = parseDate(date);
		if (d != null) {
			datePicker.setMaxDate(d.getTime());
		}
	}

	/**
	 * The picker keeps the date inside the bounds already set, and clamps it when a bound is set
	 * later.
	 */
	public void setNowDate(String date) {
		Date d = parseDate(date);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		if (d != null) {
			calendar.setTime(d);
		}
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setListener(FenoDatePickerListener listener) {
		this.listener = listener;
	}

	private Date parseDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel and the area outside the panel only close the dialog.
		dismiss();
		if (v.getId() == R.id.btn_save && listener != null) {
			// Commits a value still being typed into a spinner.
			datePicker.clearFocus();
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			calendar.clear();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			listener.onDateSelected(sdf.format(calendar.getTime()));
		}
	}

	public interface FenoDatePickerListener {
		/**
		 * Called only on confirm, with the zero-padded date "yyyy-MM-dd".
		 */
		public void onDateSelected(String date);
	}
}
