/*
 * Shows a list of notices fetched from the server, with two tabs and one request each time the tab
 * changes. tab holds the selected tab, and the list is cleared before each request. A new adapter
 * is set only when the response parses.
 */
package com.pelrelio.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelrelio.android.adapter.FeNOSystemToastListAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOSystemToastActivity extends FeNOActivity {

	/**
	 * -1 matches no tab index, so the first setCateTab(0) from onCreate passes the change check
	 * and loads the list.
	 */
	private int tab = -1;
	private ListView mListView;
	private FeNOSystemToastListAdapter listAdapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_system_toast);
		iniViews();
		setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		setCateTab(0);

	}

	private void iniViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);

		findViewById(R.id.cate_1_tab).setOnClickListener(this);
		findViewById(R.id.cate_2_tab).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list_view);

	}

	private void setCateTab(int tab_){
		// Tapping the tab that is already selected does nothing, so no repeat request is sent.
		if (tab != tab_) {
			tab = tab_;
			
			if(tab == 0){
				findViewById(R.id.cate_1_tab).setSelected(true);
				findViewById(R.id.cate_2_tab).setSelected(false);
			}else{
				findViewById(R.id.cate_1_tab).setSelected(false);
				findViewById(R.id.cate_2_tab).setSelected(true);
			}
			
			getFenoNoticeList(tab);
		}
	}
	
	private void getFenoNoticeList(int type) {
		// The old tab's notices are cleared at once, so they don't show while waiting; on failure
		// the list stays empty.
		mListView.setAdapter(null);
		listAdapter = null;
		
		WWHttpUtils.requestFenoNoticeList(context,
				new WWHttpRequestCompleteListener() {
					@Override
					public void onRequestSuccess(ResponseMsg msg) {
						if (msg.getResult() == 1
								&& msg.getResponse() != null) {
							FeNoDb.FenoNoticeList result = WWJsonUtils
									.fenoNoticeListJsonUtil(msg.getResponse());

							if (result != null) {
								listAdapter = new FeNOSystemToastListAdapter(
										context, result.notice_list);
								mListView.setAdapter(listAdapter);
							}
						}
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFail(int code) {

					}
				}, type);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.cate_1_tab:
			setCateTab(0);
			break;
		case R.id.cate_2_tab:
			setCateTab(1);
			break;
		default:
			break;
		}
	}
}
