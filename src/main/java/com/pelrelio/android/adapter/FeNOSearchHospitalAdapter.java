/*
 * Shows search results as a list of hospital names. The adapter keeps which row the user last
 * tapped and marks it with a flag image. A tap stores the position, redraws the list so that only
 * that row shows the flag, and then tells FeNOSearchHospitalActivity which position was chosen.
 * The selection is kept by position only, so a new hospital list leaves the flag on whatever row
 * now has the old index.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.FeNOSearchHospitalActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOSearchHospitalAdapter extends BaseAdapter{

	private Context context;
	private List<FeNoDb.Hospital> hospitals;
	/**
	 * Index of the tapped row, or -1 when nothing has been chosen and no flag shows.
	 */
	private int checedIndex = -1;
	
	public FeNOSearchHospitalAdapter(Context context, List<FeNoDb.Hospital> hospitals){
		this.context= context;
		this.hospitals = hospitals;
	}
	
	@Override
	public int getCount() {
		return hospitals != null ? hospitals.size() : 0;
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
		// The holder is cached in the tag on the first inflate so that recycled rows skip the view
		// lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_hospital, null);
			WWScreenUtils.initScale(convertView);
			convertView.setTag(holder);
			holder.hostpitalImageView = (ImageView) convertView.findViewById(R.id.p_image);
			holder.flageImageView = (ImageView) convertView.findViewById(R.id.p_flag);
			holder.hospitalTextView = (TextView) convertView.findViewById(R.id.p_text);
			holder.btView = convertView.findViewById(R.id.p_view);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows btView. For example, with 3 hospitals only position 2 shows it.
		// Both branches set the visibility because a recycled view may keep the state of an
		// earlier row.
		if(position == getCount() -1 ){
			holder.btView.setVisibility(View.VISIBLE);
		}else{
			holder.btView.setVisibility(View.GONE);
		}
		
		FeNoDb.Hospital hospital = hospitals.get(position);
		holder.hospitalTextView.setText(hospital.hospital_name);
		
		// GONE is set explicitly in the else branch. Without it a recycled view that once held the
		// chosen row would keep its flag.
		if(checedIndex == position){
			holder.flageImageView.setVisibility(View.VISIBLE);
		}else{
			holder.flageImageView.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index is stored before notifyDataSetChanged so that the redraw already sees
				// the new choice. The activity is told afterwards, and context must be a
				// FeNOSearchHospitalActivity for the cast.
				checedIndex = position;
				notifyDataSetChanged();
				((FeNOSearchHospitalActivity)context).chooseHospital(position);
			}
		});
		return convertView;
	}
	
	
	static class ViewHolder{
		ImageView hostpitalImageView;
		ImageView flageImageView;
		TextView hospitalTextView;
		View btView;
	}
}
