/*
 * Lists system notices, showing the publisher as title, created_short as time and the formatted
 * content for each entry of a list of FeNoDb.FenoNotice. Row views are recycled through a
 * ViewHolder held in the view tag. The adapter sets no click handling, so rows only display data.
 * The bottom view btView appears only under the last notice.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.List;

public class FeNOSystemToastListAdapter extends BaseAdapter {
	
	private Context context;
	private List<FeNoDb.FenoNotice> notices;
	
	public FeNOSystemToastListAdapter(Context context, List<FeNoDb.FenoNotice> notices){
		this.context = context;
		this.notices = notices;
	}
	
	@Override
	public int getCount() {
		// A null notices list gives an empty list.
		return notices != null ? notices.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and scales a row only when nothing is being recycled, and caches its child
		// views in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sysytem_toast_list, null);
			WWScreenUtils.initScale(convertView);
			convertView.setTag(holder);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.text_1);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.text_2);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.text_3);
			holder.btView = convertView.findViewById(R.id.bt_view);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Set in both branches so that a recycled row that was once last does not keep btView
		// visible. With 5 notices only position 4 shows it.
		if(position == getCount() -1 ){
			holder.btView.setVisibility(View.VISIBLE);
		}else{
			holder.btView.setVisibility(View.GONE);
		}
		final FeNoDb.FenoNotice notice = notices.get(position);
		holder.timeTextView.setText(notice.created_short);
		holder.titleTextView.setText(notice.publisher);
		// The raw content goes through WWUitls.StringFromatTextView, and the text view shows that
		// result instead of the raw content.
		holder.infoTextView.setText(WWUitls.StringFromatTextView(notice.content));
		return convertView;
	}
	
	
	/**
	 * Holds the three text views and the bottom view of one row for reuse.
	 */
	static class ViewHolder{
		TextView titleTextView;
		
		TextView infoTextView;
		
		TextView timeTextView;
		
		View	 btView;
	}

	
}
