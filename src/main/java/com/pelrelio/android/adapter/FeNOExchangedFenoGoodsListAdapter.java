/*
 * Shows each exchanged goods item with its name and validity range, and shows a bottom view only
 * under the last row. Rows set no click handlers, so the list is display only.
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

import java.util.List;

/**
 * 已兑换飞诺商品的适配器
 * 
 */
public class FeNOExchangedFenoGoodsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null gives an empty list through getCount.
	 */
	private List<FeNoDb.FenoGoods> fenoGoods;

	public FeNOExchangedFenoGoodsListAdapter(Context cxt, List<FeNoDb.FenoGoods> list) {
		context = cxt;
		fenoGoods = list;
	}

	@Override
	public int getCount() {
		return fenoGoods != null ? fenoGoods.size() : 0;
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
			view = LayoutInflater.from(context).inflate(R.layout.adapter_exchanged_fenogoods_list, null);
			WWScreenUtils.initScale(view);
			view.setTag(holder);
			
			holder.titleTextView = (TextView) view.findViewById(R.id.text_1);
			holder.timeTextView = (TextView) view.findViewById(R.id.text_2);
			holder.btView = view.findViewById(R.id.bt_view);
		} else
			holder = (ViewHolder) view.getTag();

		// Only the last position shows btView; for example with 4 items only position 3 does.
		// Every other row hides it, because a recycled row may still have it shown.
		if (position == getCount() - 1)
			holder.btView.setVisibility(View.VISIBLE);
		else
			holder.btView.setVisibility(View.GONE);
		
		FeNoDb.FenoGoods goods = fenoGoods.get(position);
		holder.titleTextView.setText(goods.goods_name);
		
		// start and end are joined as they are stored, with no date formatting.
		holder.timeTextView.setText("使用期限："+goods.start+" - "+goods.end);

		return view;

	}
	
	 static class ViewHolder{
	    	private TextView titleTextView;
	    	private TextView timeTextView;
	    	private View btView;
	 }
}
