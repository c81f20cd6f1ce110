/*
 * Binds a list of FeNoDb.FenoInfo entries to simple rows, each with a thumbnail image and a title.
 * Row views are recycled through a ViewHolder kept in the view tag. Images are loaded
 * asynchronously by the shared ImageLoader. Tapping a row gives its title, detail URL and
 * thumbnail to the InfoListListener from the constructor, so the caller decides what to open.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOInfoListAdapter extends BaseAdapter{

	private Context context;
	private List<FeNoDb.FenoInfo> infos;
	private ImageLoader imageLoader;
	/**
	 * Called on every row tap. It has no null check, so a null listener throws on the first click.
	 */
	private InfoListListener listener;
	
	/**
	 * Callback through which the adapter hands a tapped entry's display data to its owner.
	 */
	public interface InfoListListener{
		public void onInfoViewClicked(String title, String detail_url, String img);
	}
	
	public FeNOInfoListAdapter(Context context, List<FeNoDb.FenoInfo> infos, InfoListListener listener){
		this.context = context;
		this.infos = infos;
		this.imageLoader = ImageLoader.getInstance();
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return infos != null ? infos.size() : 0;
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
		// The first bind of a row view inflates the layout, applies the screen scaling and caches
		// the children. Later binds reuse the tagged holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_info_list, null);
			WWScreenUtils.initScale(convertView);
			convertView.setTag(holder);
			holder.infoImageView = (ImageView) convertView.findViewById(R.id.info_img);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.info_text);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FeNoDb.FenoInfo info = infos.get(position);
		imageLoader.displayImage(info.thumb, holder.infoImageView, IConstans.FENO_INFO_LIST_IMG_OPTION);
		holder.infoTextView.setText(info.title);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list is read again at click time and not captured at bind time. If the list
				// is changed between bind and tap, the values come from whatever entry now sits at
				// that position.
				listener.onInfoViewClicked(infos.get(position).title, infos.get(position).detail_url, infos.get(position).thumb);
			}
		});
		return convertView;
	}

	
	static class ViewHolder{
		ImageView infoImageView;
		TextView infoTextView;
	}
}
