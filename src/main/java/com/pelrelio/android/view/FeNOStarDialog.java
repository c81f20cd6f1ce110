/*
 * Shows a small dialog with a "+N" star count that closes on any registered click.
 */
package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

public class FeNOStarDialog extends AlertDialog implements View.OnClickListener {
    
    public FeNOStarDialog(Context context) {
        super(context, R.style.sns_share_dialog);
        this.setOwnerActivity((Activity)context);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_star_layout);
		WWScreenUtils.initScale(this.findViewById(R.id.root_view_layout));
		this.findViewById(R.id.close_btn).setOnClickListener(this);
	}
	
	/**
	 * Finds the text view on each call, so it only works after onCreate has set the layout. A
	 * value of "5" is shown as "+5".
	 */
	public void setStarCount(String star){
		TextView textView = (TextView) this.findViewById(R.id.star_text);
		textView.setText("+"+star);
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses; the switch does no further work for close_btn.
		this.dismiss();
		switch(v.getId()){
		case R.id.close_btn:
			break;
		}
	}
}
