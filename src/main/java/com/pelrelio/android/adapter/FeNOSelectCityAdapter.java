/*
 * Builds a city picker list where position 0 is a header row and every later position is one city.
 * The header row shows the current city, or a loading text while that city is empty, plus a grid
 * of hot cities. City rows show the name and a letter header taken from the city's first field.
 * Both kinds of row share one layout and switch between layout1 and layout2. Each bind therefore
 * resets whatever the other kind of row could have left on a recycled view. All taps, whether on
 * the current city, a hot city or a list city, end in FeNOSelectCityActivity.onClickedCityItme
 * with a city name. Data arrives through three setters, each of which redraws the list.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.android.FeNOSelectCityActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.NoScrollGridView;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOSelectCityAdapter extends BaseAdapter{

	private Context context;
	private List<FeNoDb.City> hotCities;
	private List<FeNoDb.City> allCities;
	/**
	 * Empty or null means the location is still unknown, so the header shows the loading text.
	 */
	private String curentCity;

	public FeNOSelectCityAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// One extra row for the header, so the header still shows before allCities is set. For
		// example, 20 cities give 21 rows.
		return allCities != null ? allCities.size() + 1 : 1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_city, null);
			convertView.setTag(holder);
			WWScreenUtils.initScale(convertView);
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout_1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout_2);
			holder.loadingTextView = (TextView) convertView.findViewById(R.id.loading_text);
			holder.curentyTextView = (TextView) convertView.findViewById(R.id.curent_city_text);
			holder.hotCityView = (NoScrollGridView) convertView.findViewById(R.id.hot_city_gridview);
			holder.cityPyLayout = (RelativeLayout) convertView.findViewById(R.id.city_py_layout);
			holder.cityPyTextView = (TextView) convertView.findViewById(R.id.city_py_text);
			holder.cityTextView = (TextView) convertView.findViewById(R.id.city_text);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(position == 0){
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			// The text and listener are cleared so that a tap on a recycled view cannot report a
			// stale city while loading.
			if(TextUtils.isEmpty(curentCity)){
				holder.loadingTextView.setVisibility(View.VISIBLE);
				holder.curentyTextView.setVisibility(View.INVISIBLE);
				holder.curentyTextView.setText(null);
				holder.curentyTextView.setOnClickListener(null);
			}else{
				holder.loadingTextView.setVisibility(View.INVISIBLE);
				holder.curentyTextView.setVisibility(View.VISIBLE);
				holder.curentyTextView.setText(curentCity);
				holder.curentyTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						((FeNOSelectCityActivity)context).onClickedCityItme(curentCity);
					}
				});
			}
			
			if(hotCities != null && hotCities.size() > 0){
				// A fresh HotCityAdapter is built on every header bind, so changes to hotCities
				// show after the next redraw.
				holder.hotCityView.setAdapter(new HotCityAdapter(context, hotCities));
			}else{
				holder.hotCityView.setAdapter(null);
			}
			
		}else{
			// Shifts past the header, so position 1 maps to allCities index 0.
			int index = position - 1;
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			// Clears the header widgets because this view may have been the recycled header row.
			holder.loadingTextView.setVisibility(View.INVISIBLE);
			holder.curentyTextView.setVisibility(View.INVISIBLE);
			holder.curentyTextView.setText(null);
			holder.curentyTextView.setOnClickListener(null);
			holder.hotCityView.setAdapter(null);
			
			// Show the pinyin header only for the first city of each initial letter
			boolean showPy = false;
			// Compares first with the previous city, so the list must be grouped by first for each
			// letter to show once. For first values A, A, B, headers appear at indices 0 and 2. A
			// null first on a row past index 0 throws on equals.
			if(index == 0){
				showPy = true;
			}else if(allCities.get(index).first.equals(allCities.get(index -1).first)){
				showPy = false;
			}else{
				showPy = true;
			}
			// Final so that the click listener captures this exact city.
			final FeNoDb.City city = allCities.get(index);
			if(showPy){
				holder.cityPyLayout.setVisibility(View.VISIBLE);
				holder.cityPyTextView.setText(city.first);
			}else{
				holder.cityPyLayout.setVisibility(View.GONE);
				holder.cityPyTextView.setText(null);
			}
			
			holder.cityTextView.setText(city.name);
			holder.cityTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((FeNOSelectCityActivity)context).onClickedCityItme(city.name);
				}
			});
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		LinearLayout layout1;
		LinearLayout layout2;
		TextView curentyTextView;
		TextView loadingTextView;
		TextView cityPyTextView;
		TextView cityTextView;
		RelativeLayout cityPyLayout;
		NoScrollGridView hotCityView;
	}
	
	/**
	 * Grid adapter for the hot cities in the header row. Each cell shows a city name and reports
	 * it to the activity when tapped.
	 */
	static class HotCityAdapter extends BaseAdapter{
		
		List<FeNoDb.City> cities;
		Context context;
		public HotCityAdapter(Context context, List<FeNoDb.City> cities){
			this.context = context;
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities != null ? cities.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HotCityViewHolder holder;
			if(convertView == null){
				holder = new HotCityViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address_gridview, null);
				WWScreenUtils.initScale(convertView);
				convertView.setTag(holder);
				// The grid cell layout reuses the curent_city_text id for its name view.
				holder.textView = (TextView) convertView.findViewById(R.id.curent_city_text);
			}else{
				holder = (HotCityViewHolder) convertView.getTag();
			}
			holder.textView.setText(cities.get(position).name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((FeNOSelectCityActivity)context).onClickedCityItme(cities.get(position).name);
				}
			});
			return convertView;
		}
		
		
		
		static class HotCityViewHolder{
			TextView textView;
		}
		
	}

	/**
	 * Replaces the hot city list and redraws, which rebuilds the grid adapter in the header row.
	 */
	public void setHotCitys(List<FeNoDb.City> hotCities) {
		this.hotCities = hotCities;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list behind rows 1 and up and redraws. Passing null leaves only the header row.
	 */
	public void setAllCitys(List<FeNoDb.City> allCities) {
		this.allCities = allCities;
		notifyDataSetChanged();
	}

	/**
	 * Setting a non-empty value swaps the loading text for a tappable current-city label on the
	 * next redraw.
	 */
	public void setCurentCity(String curentCity) {
		this.curentCity = curentCity;
		notifyDataSetChanged();
	}

}
