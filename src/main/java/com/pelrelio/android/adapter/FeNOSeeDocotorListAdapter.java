/*
 * Binds each SicknessInfo to a row showing date, hospital, department and doctor. Rows are
 * recycled through a ViewHolder stored as the view's tag. Taps and long presses cast the context
 * to FeNOSeeDocotorRecodActivity and pass it the row position, so the adapter works only inside
 * that activity.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelio.android.FeNOSeeDocotorRecodActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

/**
 * ==就诊记录列表Adapter==
 * The list is kept by reference: the activity removes rows from it and calls
 * notifyDataSetChanged. A tap opens the record, a long press asks to delete it.
 */
public class FeNOSeeDocotorListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held as given; a null list gives zero rows.
	 */
	private List<FeNoDb.SicknessInfo> sicknessInfos;

	public FeNOSeeDocotorListAdapter(Context context, List<FeNoDb.SicknessInfo> list) {
		this.context = context;
		this.sicknessInfos = list;
	}

	@Override
	public int getCount() {
		return sicknessInfos != null ? sicknessInfos.size() : 0;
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
		// Inflates only when no recycled row is offered; the holder is stored as the tag so the
		// reuse path below can find it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_see_docotor_list, null);
			// Scales a newly inflated row once; recycled rows are already scaled.
			WWScreenUtils.initScale(convertView);
			convertView.setTag(holder);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.date_text);
			holder.hospitalTextView = (TextView) convertView.findViewById(R.id.text_1);
			holder.deptTextView = (TextView) convertView.findViewById(R.id.text_2);
			holder.doctorTextView = (TextView) convertView.findViewById(R.id.text_3);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FeNoDb.SicknessInfo info = sicknessInfos.get(position);
		// Dashes become slashes, so "yyyy-MM-dd" shows as "yyyy/MM/dd"; a null or empty date shows
		// "".
		holder.dateTextView.setText(TextUtils.isEmpty(info.adddate) ? "" : info.adddate.replaceAll("-", "/"));
		holder.hospitalTextView.setText(info.hospital);
		holder.deptTextView.setText(info.dept);
		holder.doctorTextView.setText(info.doctor);

		// Both listeners are set again on every bind, so a recycled row always reports its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FeNOSeeDocotorRecodActivity) context).showRecod(position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				((FeNOSeeDocotorRecodActivity) context).deleteRecod(position);
				// Consumed, so the tap handler does not open the record as well.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Caches the four text views of a row so a rebind needs no findViewById.
	 */
	static class ViewHolder {
		TextView dateTextView;
		TextView hospitalTextView;
		TextView deptTextView;
		TextView doctorTextView;
	}
}
