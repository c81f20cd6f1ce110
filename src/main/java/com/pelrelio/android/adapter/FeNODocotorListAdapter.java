/*
 * Lists doctors with avatar, name, job, service summary and a star rating, and hands row taps to
 * the InfoListListener given at construction. The avatar loads through the shared ImageLoader with
 * the app's avatar display options. Stars are recomputed from each doctor's level on every bind.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwutils.CircleImageView;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.List;

public class FeNODocotorListAdapter extends BaseAdapter {
	private Context context;
	private List<FeNoDb.FenoDoctor> doctors;
	private InfoListListener listener;
	/**
	 * The shared ImageLoader instance, fetched once when the adapter is built.
	 */
	private ImageLoader imageLoader;

	public FeNODocotorListAdapter(Context cxt, List<FeNoDb.FenoDoctor> list, InfoListListener ls) {
		context = cxt;
		doctors = list;
		listener = ls;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return doctors != null ? doctors.size() : 0;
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
			view = LayoutInflater.from(context).inflate(R.layout.adapter_docotor_list, null);
			WWScreenUtils.initScale(view);
			view.setTag(holder);

			holder.infoImageView = (CircleImageView) view.findViewById(R.id.info_img);
			// Border width and color are set only at inflation; they stay on the view when it is
			// recycled.
			holder.infoImageView.setBorderWidth(1);
			holder.infoImageView.setBorderColor(Color.parseColor("#d1d1d1"));
			holder.infoTextView = (TextView) view.findViewById(R.id.info_text);
			holder.infoNameTextView = (TextView) view.findViewById(R.id.info_name_text);
			holder.infoTypeTextView = (TextView) view.findViewById(R.id.info_type_text);
			holder.starImageView1 = (ImageView) view.findViewById(R.id.info_start_1);
			holder.starImageView2 = (ImageView) view.findViewById(R.id.info_start_2);
			holder.starImageView3 = (ImageView) view.findViewById(R.id.info_start_3);
			holder.starImageView4 = (ImageView) view.findViewById(R.id.info_start_4);
			holder.starImageView5 = (ImageView) view.findViewById(R.id.info_start_5);
		} else
			holder = (ViewHolder) view.getTag();

		FeNoDb.FenoDoctor fenoDoctor = doctors.get(position);

		imageLoader.displayImage(fenoDoctor.thumb, holder.infoImageView, IConstans.FENO_USER_AVATOR_OPTION);

		holder.infoNameTextView.setText(fenoDoctor.username);
		holder.infoTypeTextView.setText(fenoDoctor.job);
		holder.infoTextView.setText("服务内容: " + fenoDoctor.summary);
		// All five stars are made visible first, because a recycled row may still have stars
		// hidden from the previous doctor.
		holder.starImageView1.setVisibility(View.VISIBLE);
		holder.starImageView2.setVisibility(View.VISIBLE);
		holder.starImageView3.setVisibility(View.VISIBLE);
		holder.starImageView4.setVisibility(View.VISIBLE);
		holder.starImageView5.setVisibility(View.VISIBLE);
		// level is a string on the doctor record and is converted with WWUitls.string2Int before
		// the switch.
		int level = WWUitls.string2Int(fenoDoctor.level);
		// Levels 0 to 4 hide every star above that count; for example 3 leaves stars 1-3. A level
		// of 5, a negative number or anything above 5 falls to default and keeps all five.
		switch (level) {
		case 0:
			holder.starImageView1.setVisibility(View.GONE);
			holder.starImageView2.setVisibility(View.GONE);
			holder.starImageView3.setVisibility(View.GONE);
			holder.starImageView4.setVisibility(View.GONE);
			holder.starImageView5.setVisibility(View.GONE);
			break;
		case 1:
			holder.starImageView2.setVisibility(View.GONE);
			holder.starImageView3.setVisibility(View.GONE);
			holder.starImageView4.setVisibility(View.GONE);
			holder.starImageView5.setVisibility(View.GONE);
			break;
		case 2:
			holder.starImageView3.setVisibility(View.GONE);
			holder.starImageView4.setVisibility(View.GONE);
			holder.starImageView5.setVisibility(View.GONE);
			break;
		case 3:
			holder.starImageView4.setVisibility(View.GONE);
			holder.starImageView5.setVisibility(View.GONE);
			break;
		case 4:
			holder.starImageView5.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// Reset on each bind so that a reused row reports its current position.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onInfoViewClicked(position);
			}
		});

		return view;
	}

	static class ViewHolder {

		CircleImageView infoImageView;
		TextView infoTextView;
		TextView infoNameTextView;
		TextView infoTypeTextView;
		ImageView starImageView1, starImageView2, starImageView3, starImageView4, starImageView5;
	}

	/**
	 * Called with the tapped row's position in the list passed to the constructor.
	 */
	public interface InfoListListener {
		public void onInfoViewClicked(int position);
	}
}
