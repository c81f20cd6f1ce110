/*
 * Shows a sheet with two image sources and reports the choice as 1 or 2 through FeNOListener.
 */
package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

/**
 * 选择头像图片：1 从相册选择，2 拍照。A tap dismisses the sheet first; cancel and the area
 * outside report nothing.
 */
public class FeNOChooseImageDialog extends AlertDialog implements View.OnClickListener {
	private FeNOListener listener;

	public FeNOChooseImageDialog(Context context) {
		// Uses the sns_share_dialog style.
		super(context, R.style.sns_share_dialog);
		// The context must be an Activity, or the cast throws.
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_choose_image);
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		// cancel_view_1 and text_3 reach the default case, so they only dismiss.
		findViewById(R.id.cancel_view_1).setOnClickListener(this);
		findViewById(R.id.text_1).setOnClickListener(this);
		findViewById(R.id.text_2).setOnClickListener(this);
		findViewById(R.id.text_3).setOnClickListener(this);
	}

	public void setListener(FeNOListener ls) {
		this.listener = ls;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the listener runs with the sheet already closed.
		dismiss();
		// With no listener set, a tap only closes the sheet.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.text_1:
				listener.onMenuClicked(1);
				break;
			case R.id.text_2:
				listener.onMenuClicked(2);
				break;
			default:
				break;
			}
		}
	}
}
