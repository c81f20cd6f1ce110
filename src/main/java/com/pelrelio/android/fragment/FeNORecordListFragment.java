/*
 * Shows the record screen with four tappable entries, each opening its own activity. A user
 * flagged as a visitor in preferences is switched to main tab 4 instead, whichever entry was
 * tapped. The view tree is inflated once and kept in rootView, and each resume recolours the title
 * bar.
 */
package com.pelrelio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.FeNODrugUsedListActivity;
import com.pelrelio.android.FeNOGraphViewActivity;
import com.pelrelio.android.FeNOScoreVoteActivity;
import com.pelrelio.android.FeNOSeeDocotorRecodActivity;
import com.pelrelio.android.R;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;

/**
 * @ClassName: FeNORecordListFragment
 * @Description: 肺乐记录页面
 *
 */
public class FeNORecordListFragment extends FeNOFragment {

	private View recodView1, recodView2, recodView3, recodView4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated only once; later calls return the kept view without registering the listeners
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_record_list, null);
			// 初始化屏幕
			WWScreenUtils.initScale(rootView);
			recodView1 = rootView.findViewById(R.id.recold_1_view);
			recodView2 = rootView.findViewById(R.id.recold_2_view);
			recodView3 = rootView.findViewById(R.id.recold_3_view);
			recodView4 = rootView.findViewById(R.id.recold_4_view);
			recodView1.setOnClickListener(this);
			recodView2.setOnClickListener(this);
			recodView3.setOnClickListener(this);
			recodView4.setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((FeNOActivity) getActivity()).setSystemTitleBarBg(R.color.bg_color_blue,rootView.findViewById(R.id.root_view_layout));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The visitor check comes before the id switch, so it blocks all four entries, not just
		// one.
		if (PreferencesUtil.getIsVisitor(getActivity())) {
			// 游客切换到第4个主页签
			((FeNOActivity) getActivity()).changeMainTab(4);
		} else {
			switch (v.getId()) {
			case R.id.recold_1_view:
				// This Intent variable, declared in the first case, is reused by the later cases
				// in the same switch.
				Intent intent = new Intent(getActivity(),FeNOScoreVoteActivity.class);
				startActivity(intent);
				break;
			case R.id.recold_2_view:
				intent = new Intent(getActivity(),FeNODrugUsedListActivity.class);
				startActivity(intent);
				break;
			case R.id.recold_3_view:
				intent = new Intent(getActivity(),FeNOSeeDocotorRecodActivity.class);
				startActivity(intent);
				break;
			case R.id.recold_4_view:
				intent = new Intent(getActivity(), FeNOGraphViewActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
