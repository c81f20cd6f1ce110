/*
 * Binds alarm entries to rows that show time, repeat mode, label and an on/off toggle, in one of
 * two modes chosen at construction. In default mode the hour string is shown unformatted, rows
 * take no tap or long press, and the toggle is passed to
 * FeNOMyNotifyActivity.startOrStopEveryNoti. Otherwise the toggle schedules or cancels the alarm
 * through FenoUtils.setAlarm and saves the entry with DBHelper. A tap opens the entry in the
 * activity, and a long press asks to delete it. The context is cast to both FeNOActivity and
 * FeNOMyNotifyActivity, so it must be both.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.FeNOMyNotifyActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOListener;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.List;

/**
 * ==我的闹钟列表Adatper==
 * 默认闹钟也用这个Adapter
 *
 */
public class FeNOAdapterLocalNotyfyList extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference: deleteAlarm removes items from this list directly, so the caller's list
	 * shrinks too.
	 */
	private List<FeNoDb.FenoLocalNotify> notifies;
	private boolean isDefaultNotify;
	
	public FeNOAdapterLocalNotyfyList(Context cxt, List<FeNoDb.FenoLocalNotify> list, boolean isDefault){
		
		context = cxt;
		notifies = list;
		isDefaultNotify = isDefault;
	}
	@Override
	public int getCount() {
		return notifies != null ? notifies.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_my_notify_list, null);
			view.setTag(holder);
			WWScreenUtils.initScale(view);
			
			holder.timeTextView = (TextView)view.findViewById(R.id.notify_time_text);
	        holder.repeatTextView = (TextView)view.findViewById(R.id.notify_repeat_text);
	        holder.labelTextView = (TextView)view.findViewById(R.id.notify_label_text);
	        holder.runTogBtn = (ToggleButton)view.findViewById(R.id.notify_running_tagbtn);
			
		}else {
			holder = (ViewHolder)view.getTag();
		}
		
		FeNoDb.FenoLocalNotify n = notifies.get(position);
        
        // 当前闹钟为默认闹钟时，hour的类型为String类型，越加处理
        if(isDefaultNotify){
	        holder.timeTextView.setText(n.notify_hour);
        }else {
        	// Pads both parts to two digits; for example hour "7" and minute "5" give "07:05".
        	holder.timeTextView.setText(String.format("%02d", WWUitls.string2Int(n.notify_hour)) + ":" +
                    String.format("%02d", WWUitls.string2Int(n.notify_minute)));
        }
        
        // Repeat codes 1 to 4 select the labels for once, Monday to Friday, every day and custom.
        int repeat = WWUitls.string2Int(n.notify_repeat);
        switch (repeat) {
		case 1:
			holder.repeatTextView.setText("只提醒一次");
			break;
		case 2:
			holder.repeatTextView.setText("周一到周五");
			break;
		case 3:
			holder.repeatTextView.setText("每天");
			break;
		case 4:
			holder.repeatTextView.setText("自定义");
			break;
		default:
			break;
		}
        
        holder.labelTextView.setText(n.notify_label);
        
        boolean isRunning = false;
        // Only the exact string "1" counts as running; null, empty or any other value shows the
        // toggle off.
        if(!TextUtils.isEmpty(n.notify_run) && n.notify_run.equals("1"))
        	isRunning = true;
        // 复用的视图仍带着旧位置的监听，先移除再设置状态
        holder.runTogBtn.setOnCheckedChangeListener(null);
        holder.runTogBtn.setChecked(isRunning);
        holder.runTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				startOrStopAlarm(position, checked);
			}
		});
		
        if(!isDefaultNotify){
			// The position captured here is the row's position at bind time. After a removal,
			// notifyDataSetChanged rebinds the rows, so the captured positions line up again.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					deleteAlarm(position);
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					((FeNOMyNotifyActivity)context).showAlarm(position);
				}
			});
        }
       return view; 
	}
	
	/**
	 * 删除闹钟
	 * @param pt 移除项的位置
	 */
	private void deleteAlarm(final int pt){
		
		((FeNOActivity)context).showFenoToastDialog("确认要删除该提醒吗？", "取消", "删除", new FeNOListener() {
			
			@Override
			public void onMenuClicked(int menuIndex) {
				
				// 3：点击了“删除”
				if(menuIndex == 3){
					// Cancels the scheduled alarm first, then deletes the database row and drops
					// the entry from the list. Only after that are the list and the activity's
					// updateView and updateNextNotifyView refreshed.
					FeNoDb.FenoLocalNotify n = notifies.get(pt);

					FenoUtils.setAlarm(context, n, false);
					DBHelper.getInstance(context).deleteTBNotify(n);
					notifies.remove(pt);
					notifyDataSetChanged();
					((FeNOMyNotifyActivity)context).updateView();
					((FeNOMyNotifyActivity)context).updateNextNotifyView();
				}
			}
		});
	}
	
	//开启或者关闭闹钟
	private void startOrStopAlarm(int pt, boolean checked){
		
		FeNoDb.FenoLocalNotify n = notifies.get(pt);
		// Stores the new state as "1" or "0", the same strings getView tests, before the redraw.
		n.notify_run = checked ? "1" : "0";
		notifyDataSetChanged();
		// Default entries are neither scheduled nor saved here; the activity handles them.
		if(isDefaultNotify)
			((FeNOMyNotifyActivity)context).startOrStopEveryNoti(checked);
		else {
			FenoUtils.setAlarm(context, n, checked);
			DBHelper.getInstance(context).updateTBNotify(n);
		}
	}
	
	 static class ViewHolder{
		TextView timeTextView;
		TextView repeatTextView;
		TextView labelTextView;
		ToggleButton runTogBtn;
	}
}
