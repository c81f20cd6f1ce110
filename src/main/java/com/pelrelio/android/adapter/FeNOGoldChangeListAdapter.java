/*
 * Supplies a list view with rows of goods that can be exchanged for coins, taken from a list of
 * FeNoDb.FenoGoods that the caller passes to the constructor. For each row, getView recycles or
 * inflates a row view and starts an async image load with Universal Image Loader's shared
 * instance. It then fills the name, summary, end date and coin text from the goods entry at that
 * position. Tapping a row passes only the row position to the hosting FeNOGoldChangActivity, so
 * the activity must index the same list in the same order.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.FeNOGoldChangActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.List;

public class FeNOGoldChangeListAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate rows and cast to FeNOGoldChangActivity on click, so it must be that
	 * activity.
	 */
	private Context context;
	private List<FeNoDb.FenoGoods> fenoGoods;
	private ImageLoader imageLoader;
	
	public FeNOGoldChangeListAdapter(Context context, List<FeNoDb.FenoGoods> fenoGoods){
		this.context = context;
		this.fenoGoods = fenoGoods;
		// The process-wide ImageLoader singleton is fetched here and must already be configured
		// elsewhere before displayImage runs.
		this.imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of throwing.
		return fenoGoods != null ? fenoGoods.size() : 0;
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
		// A null convertView means there is no row to recycle. The holder is stored as the view
		// tag so that later binds skip the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gold_good_list, null);
			WWScreenUtils.initScale(convertView);
			convertView.setTag(holder);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.image_1);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.text_title);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.text_summy);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.text_date);
			holder.coinTextView = (TextView) convertView.findViewById(R.id.text_coin);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position comes from the list view and is always below getCount(), so the lookup
		// stays in range while the list is not changed underneath.
		FeNoDb.FenoGoods goods = fenoGoods.get(position);
		imageLoader.displayImage(goods.image, holder.imageView1, IConstans.FENO_INFO_LIST_IMG_OPTION);
		holder.titleTextView.setText(goods.goods_name);
		holder.infoTextView.setText(goods.summary);
		// The fixed Chinese prefix is joined to the raw end value, so a null end shows the text
		// "null".
		holder.dateTextView.setText("有效期至" + goods.end);
		holder.coinTextView.setText(goods.coin);
		WWUitls.string2Int(goods.exchanged);
		// A new listener is set on every bind, so a recycled row reports the position it currently
		// shows and not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					((FeNOGoldChangActivity)context).ShowexchangeGoodsDialog(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row. It is reused for as long as that row view is
	 * recycled.
	 */
	static class ViewHolder{
		ImageView imageView1;
		TextView titleTextView;
		TextView infoTextView;
		TextView dateTextView;
		TextView coinTextView;
	}

}
