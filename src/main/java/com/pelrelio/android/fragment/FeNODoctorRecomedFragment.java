/*
 * Shows a paged, pull-to-refresh list of doctors, optionally filtered by a city picked on another
 * screen. The view is built once and kept in rootView, and the first page loads as soon as it is
 * created. Pulling down or returning from the city picker empties the list and fetches again from
 * page 0; pulling up fetches the next page. Each successful response appends doctors, advances the
 * page counter, enables or disables pull-up depending on whether pages remain, and toggles the
 * no-data text.
 */
package com.pelrelio.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.FeNOChooseCityActivity;
import com.pelrelio.android.FeNODocotorDetailActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.adapter.FeNODocotorListAdapter;
import com.pelrelio.android.adapter.FeNODocotorListAdapter.InfoListListener;
import com.pelrelio.android.database.FeNoDb.FenoDoctor;
import com.pelrelio.android.database.FeNoDb.FenoDoctorList;
import com.pelrelio.android.database.FeNoDb.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FeNODoctorRecomedFragment extends FeNOFragment implements
		InfoListListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private FeNODocotorListAdapter listAdapter;
	private List<FenoDoctor> doctors;
	private TextView cityTextView;
	/**
	 * Index of the next page to request, sent as a string; it rises only when a response carries a
	 * doctor list and drops back to 0 on a clearing fetch.
	 */
	private int page;

	/**
	 * Stays null until a city is chosen, and is passed as the filter on every request.
	 */
	private String city_id;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Reusing rootView keeps the list, adapter and page counter across view recreation, so
		// inflation and the first fetch happen only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_doctor_recommended,
					null);
			WWScreenUtils.initScale(rootView);
			mListView = (PullToRefreshListView) rootView
					.findViewById(R.id.list_view);
			// Only pull-down is allowed at first; pull-up is switched on once a response reports
			// further pages.
			mListView.setMode(Mode.PULL_FROM_START);
			mListView.setShowIndicator(false);
			mListView.setOnRefreshListener(this);
			cityTextView = (TextView) rootView.findViewById(R.id.city_text);
			rootView.findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
			cityTextView.setText("全部");
			doctors = new ArrayList<FenoDoctor>();
			listAdapter = new FeNODocotorListAdapter(context, doctors, this);
			mListView.setAdapter(listAdapter);
			getDoctors(false);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((FeNOActivity) getActivity()).setSystemTitleBarBg(R.color.bg_color_blue, rootView.findViewById(R.id.root_view_layout));
	}

	private void getDoctors(boolean clear) {
		// Clearing before the request empties the shown list at once, and resetting page makes the
		// request below ask for "0".
		if (clear) {
			page = 0;
			doctors.clear();
			listAdapter.notifyDataSetChanged();
		}
		WWHttpUtils.requestDoctorList(context, new WWHttpRequestCompleteListener() {

			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				// The refresh spinner is stopped whatever the result code, and also on failure, so
				// a pull never stays stuck.
				mListView.onRefreshComplete();
				if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
					FenoDoctorList doctorList = WWJsonUtils.fenoDoctorListJsonUtil(responseMsg.getResponse());
					if (doctorList != null) {
						if (doctorList.doctor_list != null) {
							doctors.addAll(doctorList.doctor_list);
							listAdapter.notifyDataSetChanged();
							page++;
						}
						// Loading more is only possible until the last page has been fetched
						PageInfo pageInfo = doctorList.page;
						// For example, curpage 2 of totalpage 5 gives BOTH, while 5 of 5 leaves
						// pull-down only.
						mListView.setMode(pageInfo.curpage == pageInfo.totalpage ? Mode.PULL_FROM_START : Mode.BOTH);
					}
					// Runs only for result code 1, so a failed request leaves the no-data text as
					// it was.
					if (listAdapter != null && listAdapter.getCount() > 0) {
						rootView.findViewById(R.id.no_data_text).setVisibility(View.GONE);
					} else {
						rootView.findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
					}	
				}
			}
			
			@Override
			public void onRequestStart() {
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				mListView.onRefreshComplete();
			}
		}, city_id ,String.valueOf(page));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			Intent intent = new Intent(getActivity(), FeNOChooseCityActivity.class);
			intent.putExtra("city", cityTextView.getText().toString());
			// Request code 1002 is matched in onActivityResult; the current city label is passed
			// so the picker can show it.
			startActivityForResult(intent, 1002);
			break;

		default:
			break;
		}
	}

	@Override
	public void onInfoViewClicked(int position) {
		Intent intent = new Intent(getActivity(),
				FeNODocotorDetailActivity.class);
		// Position indexes the same list the adapter displays, so it maps straight to the tapped
		// doctor.
		intent.putExtra("doctor_id", doctors.get(position).doctor_id);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; any returned data replaces the city label and id and
		// reloads from page 0.
		if (requestCode == 1002 && data != null) {
			String city = data.getStringExtra("city");
			city_id = data.getStringExtra("id");
			cityTextView.setText(city);
			getDoctors(true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getDoctors(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Appends the next page, using the counter left by the last successful fetch, without
		// clearing.
		getDoctors(false);
	}

}
