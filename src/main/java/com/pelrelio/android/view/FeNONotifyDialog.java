/*
 * Pop-up menu of four selectable rows with check marks, built in onCreate from its layout. A click
 * on any registered view schedules dismissal 200 ms later. When a listener is set, a click on one
 * of the four rows also moves the check mark with setIndex and reports the row number to the
 * listener. setIndex uses the check image views found in onCreate, so it must be called after
 * onCreate.
 */
package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

public class FeNONotifyDialog extends AlertDialog implements View.OnClickListener {

	private int index;

	private Handler handler;
	private FeNOListener listener;

	private ImageView flagImageView1;
	private ImageView flagImageView2;
	private ImageView flagImageView3;
	private ImageView flagImageView4;

	/**
	 * The context must be an Activity because it is cast to become the owner; any other Context
	 * throws ClassCastException.
	 */
	public FeNONotifyDialog(Context context) {
		super(context, R.style.sns_share_dialog);
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		setContentView(R.layout.view_add_notify_time_1);
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));

		findViewById(R.id.cancel_view_1).setOnClickListener(this);
		findViewById(R.id.cancel_view_2).setOnClickListener(this);
		findViewById(R.id.layout_1).setOnClickListener(this);
		findViewById(R.id.layout_2).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.layout_3).setOnClickListener(this);
		findViewById(R.id.layout_4).setOnClickListener(this);

		flagImageView1 = (ImageView) findViewById(R.id.check_1_img);
		flagImageView2 = (ImageView) findViewById(R.id.check_2_img);
		flagImageView3 = (ImageView) findViewById(R.id.check_3_img);
		flagImageView4 = (ImageView) findViewById(R.id.check_4_img);
	}

	/**
	 * Clears all four marks, then marks the row for index 1 to 4; any other index leaves every row
	 * unchecked.
	 */
	public void setIndex(int index) {
		this.index = index;
		flagImageView1.setBackgroundResource(R.drawable.feno_check_off);
		flagImageView2.setBackgroundResource(R.drawable.feno_check_off);
		flagImageView3.setBackgroundResource(R.drawable.feno_check_off);
		flagImageView4.setBackgroundResource(R.drawable.feno_check_off);

		switch (this.index) {
		case 1:
			flagImageView1.setBackgroundResource(R.drawable.search_flag);
			break;
		case 2:
			flagImageView2.setBackgroundResource(R.drawable.search_flag);
			break;
		case 3:
			flagImageView3.setBackgroundResource(R.drawable.search_flag);
			break;
		case 4:
			flagImageView4.setBackgroundResource(R.drawable.search_flag);
			break;
		default:
			break;
		}
	}

	public void setListener(FeNOListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Every click, including the cancel views, closes the dialog. The 200 ms delay keeps it on
		// screen briefly after setIndex below moves the mark.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, 200);
		// Without a listener, row clicks neither move the mark nor report anything, though the
		// dialog still closes.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.layout_1:
				setIndex(1);
				listener.onMenuClicked(1);
				break;
			case R.id.layout_2:
				setIndex(2);
				listener.onMenuClicked(2);
				break;
			case R.id.layout_3:
				setIndex(3);
				listener.onMenuClicked(3);
				break;
			case R.id.layout_4:
				setIndex(4);
				listener.onMenuClicked(4);
				break;
			default:
				break;
			}
		}
	}

}
