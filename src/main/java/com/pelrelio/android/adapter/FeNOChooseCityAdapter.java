/*
 * Shows one city name per cell and reports the tapped position to
 * FeNOChooseCityActivity.onClickedCityItme, so the context must be that activity.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelio.android.FeNOChooseCityActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOChooseCityAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null gives an empty grid through getCount.
	 */
	private List<FeNoDb.FenoCity> citys;

	public FeNOChooseCityAdapter(Context cxt, List<FeNoDb.FenoCity> list) {
		context = cxt;
		citys = list;
	}

	@Override
	public int getCount() {
		return citys != null ? citys.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_address_gridview, null);
			WWScreenUtils.initScale(view);
			view.setTag(holder);
			holder.textView = (TextView) view.findViewById(R.id.curent_city_text);
		} else
			holder = (ViewHolder) view.getTag();
		// The position indexes citys directly, so it must match the list the grid was built from.
		holder.textView.setText(citys.get(position).city_name);
		
		// The listener is set on every bind, not only at inflation, because a recycled cell must
		// report its new position.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((FeNOChooseCityActivity)context).onClickedCityItme(position);
			}
		});

		return view;
	}

	static class ViewHolder {

		TextView textView;

	}

}
