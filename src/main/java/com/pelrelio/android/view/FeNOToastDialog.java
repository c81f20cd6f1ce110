/*
 * Shows a modal message dialog in one of two layouts: a single button, or a pair of buttons with a
 * divider. setToastInfo and setMenuText work on views that onCreate finds, so they must be called
 * after the dialog is shown. Back and outside taps are disabled, so only the buttons close it.
 * Each button dismisses the dialog and then reports 1, 2 or 3 to the listener.
 */
package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

public class FeNOToastDialog extends AlertDialog implements View.OnClickListener {
    private FeNOListener listener;
    private TextView popMsgTextView;
    private TextView btn1TextView;
    private TextView btn2TextView;
    private TextView btn3TextView;
    private View btnLineView;

    public FeNOToastDialog(Context context) {
        super(context, R.style.sns_share_dialog);
        // The context must be an Activity, or this cast throws a ClassCastException.
        this.setOwnerActivity((Activity)context);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_dialog_view);
		WWScreenUtils.initScale(this.findViewById(R.id.root_view_layout));
		popMsgTextView = (TextView)this.findViewById(R.id.pop_text_view);
		btn1TextView = (TextView)this.findViewById(R.id.pop_btn_1);
		btn2TextView = (TextView)this.findViewById(R.id.pop_btn_2);
		btn3TextView = (TextView)this.findViewById(R.id.pop_btn_3);
		btnLineView = this.findViewById(R.id.pop_line_2);
		this.findViewById(R.id.pop_btn_1).setOnClickListener(this);
		this.findViewById(R.id.pop_btn_2).setOnClickListener(this);
		this.findViewById(R.id.pop_btn_3).setOnClickListener(this);
		// With both turned off, neither an outside touch nor the back key closes the dialog, so
		// the caller always gets a button callback unless no listener is set.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}
	
	public void setToastInfo(String popMsg){
		popMsgTextView.setText(popMsg);
	}
	
	public void setListener(FeNOListener l){
		this.listener = l;
	}
	
	/**
	 * 设置Menu文字
	 * @param btnType 0:表示设置在按钮1，其他：显示按钮2和按钮3
	 * @param text1 按钮1（btnType为0时）或按钮2的文字
	 * @param text2 按钮3的文字
	 */
	public void setMenuText(int btnType,String text1,String text2){
		// btnType 0 shows only button 1; any other value shows buttons 2 and 3 with the divider. A
		// null or empty text keeps whatever label the layout already has.
		if(btnType==0){
			btn1TextView.setVisibility(View.VISIBLE);
			btn2TextView.setVisibility(View.GONE);
			btn3TextView.setVisibility(View.GONE);
			btnLineView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(text1)){
				btn1TextView.setText(text1);
			}
		}else{
			btn1TextView.setVisibility(View.GONE);
			btn2TextView.setVisibility(View.VISIBLE);
			btn3TextView.setVisibility(View.VISIBLE);
			btnLineView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(text1)){
				btn2TextView.setText(text1);
			}
			if(!TextUtils.isEmpty(text2)){
				btn3TextView.setText(text2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs. With no listener set, a tap only closes it.
		this.dismiss();
		if(listener!=null){
			switch(v.getId()){
			case R.id.pop_btn_1:
				listener.onMenuClicked(1);
				break;
			case R.id.pop_btn_2:
				listener.onMenuClicked(2);
				break;
			case R.id.pop_btn_3:
				listener.onMenuClicked(3);
				break;
			}
		}
	}
}
