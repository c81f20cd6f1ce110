/*
 * Shows a dialog with seven day rows, each toggling one slot of a 7-int flag array (1 = ticked)
 * and swapping its check image to match. Array index 0 is Monday and index 6 is Sunday, while the
 * "|"-separated string form uses 1 for Sunday and 2 to 7 for Monday to Saturday. setDefaultDays
 * parses that string into flags, and getSelectedWeekDayString encodes them back. The check images
 * are looked up only in onCreate, so the setters that repaint them must be called after the dialog
 * has been shown. Commit closes the dialog and reports item 2 to the listener, and the listener
 * reads the result through the getters.
 */
package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

public class FeNONotifyWeekDialog extends AlertDialog implements View.OnClickListener {
    private FeNOListener listener;
    /**
     * Starts as seven zeros (nothing ticked), but setSelecteds replaces the whole reference, so
     * after that it is whatever array the caller passed.
     */
    private int[] selected = new int[7];
    private ImageView flagImageView1;
    private ImageView flagImageView2;
    private ImageView flagImageView3;
    private ImageView flagImageView4;
    private ImageView flagImageView5;
    private ImageView flagImageView6;
    private ImageView flagImageView7;

    public FeNONotifyWeekDialog(Context context) {
        super(context, R.style.sns_share_dialog);
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        this.setOwnerActivity((Activity)context);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_add_notify_time_2);
		WWScreenUtils.initScale(this.findViewById(R.id.root_view_layout));
		this.findViewById(R.id.cancel_view_1).setOnClickListener(this);
		this.findViewById(R.id.cancel_view_2).setOnClickListener(this);
		this.findViewById(R.id.cancel_btn).setOnClickListener(this);
		this.findViewById(R.id.commit_btn).setOnClickListener(this);
		this.findViewById(R.id.layout_1).setOnClickListener(this);
		this.findViewById(R.id.layout_2).setOnClickListener(this);
		this.findViewById(R.id.layout_3).setOnClickListener(this);
		this.findViewById(R.id.layout_4).setOnClickListener(this);
		this.findViewById(R.id.layout_5).setOnClickListener(this);
		this.findViewById(R.id.layout_6).setOnClickListener(this);
		this.findViewById(R.id.layout_7).setOnClickListener(this);
		
		
		// These are assigned only here, so they stay null until the dialog has been created.
		flagImageView1 = (ImageView)this.findViewById(R.id.check_1_img);
		flagImageView2 = (ImageView)this.findViewById(R.id.check_2_img);
		flagImageView3 = (ImageView)this.findViewById(R.id.check_3_img);
		flagImageView4 = (ImageView)this.findViewById(R.id.check_4_img);
		flagImageView5 = (ImageView)this.findViewById(R.id.check_5_img);
		flagImageView6 = (ImageView)this.findViewById(R.id.check_6_img);
		flagImageView7 = (ImageView)this.findViewById(R.id.check_7_img);
		
	}
	
	/**
	 * A null or empty string returns early and leaves the current selection untouched. For
	 * example, "1|2|7" gives {1,0,0,0,0,1,1}: "2" sets index 0, "7" sets index 5 and "1" sets
	 * index 6.
	 */
	public void setDefaultDays(String repeatTime){
		if(!TextUtils.isEmpty(repeatTime)){
			// split takes a regex, so the pipe has to be escaped; a literal "|" would split
			// between every character.
			String[] weekDays = repeatTime.split("\\|");
			int[] u_selected = new int[7];
			if(weekDays!=null && weekDays.length>0){
				// Unknown tokens match no branch and are ignored, and a repeated code just sets
				// the same slot to 1 again.
				for(int i = 0;i<weekDays.length;i++){
					if("2".equals(weekDays[i])){ //星期一数据
						u_selected[0] = 1;
					}
					if("3".equals(weekDays[i])){ //星期二数据
						u_selected[1] = 1;
					}
					if("4".equals(weekDays[i])){
						u_selected[2] = 1;
					}
					if("5".equals(weekDays[i])){
						u_selected[3] = 1;
					}
					if("6".equals(weekDays[i])){
						u_selected[4] = 1;
					}
					if("7".equals(weekDays[i])){
						u_selected[5] = 1;
					}
					if("1".equals(weekDays[i])){
						u_selected[6] = 1;
					}
				}
			}
			// Hands over a fresh array, so earlier flags are replaced rather than merged with the
			// parsed ones.
			setSelecteds(u_selected);
		}
	}
	
	/**
	 * Stores the reference without copying, so later toggles also change the caller's array. A
	 * null array, or one shorter than 7, is still stored, but the images are not repainted.
	 */
	public void setSelecteds(int[] u_selected){
		this.selected = u_selected;
		if(selected!=null && selected.length>6){
			flagImageView1.setBackgroundResource(selected[0]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			flagImageView2.setBackgroundResource(selected[1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			flagImageView3.setBackgroundResource(selected[2]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			flagImageView4.setBackgroundResource(selected[3]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			flagImageView5.setBackgroundResource(selected[4]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			flagImageView6.setBackgroundResource(selected[5]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			flagImageView7.setBackgroundResource(selected[6]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
		}
	}
	
	/**
	 * @param index: 1 ~ 7
	 */
	public void setIndex(int index){
		// Flips only the values 0 and 1, and any other value is left as it is. An index outside 1
		// to 7 throws ArrayIndexOutOfBoundsException before any image is touched.
		if(selected[index-1]==0){
			selected[index-1] = 1;
		}else if(selected[index-1]==1){
			selected[index-1] = 0;
		}
		switch(index){
		case 1:
			flagImageView1.setBackgroundResource(selected[index-1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			break;
		case 2:
			flagImageView2.setBackgroundResource(selected[index-1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			break;
		case 3:
			flagImageView3.setBackgroundResource(selected[index-1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			break;
		case 4:
			flagImageView4.setBackgroundResource(selected[index-1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			break;
		case 5:
			flagImageView5.setBackgroundResource(selected[index-1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			break;
		case 6:
			flagImageView6.setBackgroundResource(selected[index-1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			break;
		case 7:
			flagImageView7.setBackgroundResource(selected[index-1]==1?R.drawable.feno_selected_on:R.drawable.feno_selected_off);
			break;
		}
		
	}
	
	public void setListener(FeNOListener l){
		this.listener = l;
	}
	
	/**
	 * @return  selection flags (1 = selected), index 0 is Monday, index 6 is Sunday
	 */
	public int[] getSelectedWeekDays(){
		return selected;
	}
	
	/**
	 * Emits Sunday first as "1" and then Monday to Saturday as "2" to "7", so the codes come out
	 * in ascending order. For example, {1,0,0,0,0,1,1} becomes "1|2|7|" and is trimmed to "1|2|7".
	 * No ticks gives "".
	 */
	public String getSelectedWeekDayString(){
		StringBuilder builder = new StringBuilder();
		if(selected[6] == 1){
			builder.append("1|");
		}
		if(selected[0] == 1){
			builder.append("2|");
		}
		if(selected[1] == 1){
			builder.append("3|");
		}
		if(selected[2] == 1){
			builder.append("4|");
		}
		if(selected[3] == 1){
			builder.append("5|");
		}
		if(selected[4] == 1){
			builder.append("6|");
		}
		if(selected[5] == 1){
			builder.append("7|");
		}
		String string = builder.toString();
		// Any non-empty result ends with one trailing pipe (at least "x|"), and that pipe is cut
		// off here.
		if(!TextUtils.isEmpty(string) && string.length()>1){
			string = string.substring(0, string.length()-1);
		}
		return string;
	}

	@Override
	public void onClick(View v) {
		// Each layout_n row toggles day n. The two cancel areas and the cancel button only
		// dismiss, without notifying the listener.
		switch(v.getId()){
		case R.id.layout_1:
			setIndex(1);
			break;
		case R.id.layout_2:
			setIndex(2);
			break;
		case R.id.layout_3:
			setIndex(3);
			break;
		case R.id.layout_4:
			setIndex(4);
			break;
		// The dialog is dismissed first, and the selection stays in the field, so the listener can
		// still read it for item 2. With no day ticked the dialog stays open.
		case R.id.commit_btn:
			if (TextUtils.isEmpty(getSelectedWeekDayString())) {
				break;
			}
			this.dismiss();
			if(listener!=null){
				listener.onMenuClicked(2);
			}
			break;
		case R.id.cancel_view_1:
			this.dismiss();
			break;
		case R.id.cancel_btn:
			this.dismiss();
			break;
		case R.id.cancel_view_2:
			this.dismiss();
			break;
		case R.id.layout_5:
			setIndex(5);
			break;
		case R.id.layout_6:
			setIndex(6);
			break;
		case R.id.layout_7:
			setIndex(7);
			break;
		}
	}
}
