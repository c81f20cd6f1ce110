/*
 * Fills a spinner wheel with medicine names taken from a list of FeNoDb.MedicineInfo that can be
 * replaced at any time. The base text adapter inflates each item from adapter_medicine_chooose and
 * puts getItemText into medicine_text. Each produced item view is then screen-scaled.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOMedicineChooseWheelAdapter extends AbstractWheelTextAdapter {
	
	private List<FeNoDb.MedicineInfo> list;

	public FeNOMedicineChooseWheelAdapter(Context context) {
		super(context, R.layout.adapter_medicine_chooose, R.id.medicine_text);
	}
	
	/**
	 * Swaps in the new list and fires the wheel's change event so the wheel rebuilds its items
	 * with the new count.
	 */
	public void setMedicineList(List<FeNoDb.MedicineInfo> list){
		this.list = list;
		notifyDataChangedEvent();
	}

	@Override
	public int getItemsCount() {
		// Until setMedicineList is called the wheel has no items.
		return list != null ? list.size() : 0;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Only called for an index below getItemsCount(), so the list is non-null whenever this
		// runs.
		return list.get(index).medicine_name;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		WWScreenUtils.initScale(view);
		return view;
	}
}
