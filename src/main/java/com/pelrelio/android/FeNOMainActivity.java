/*
 * Main screen with five tabs in a FragmentTabHost: home, record list, info list, doctor
 * recommendation and personal center. Other parts of the app control it by broadcast. A receiver
 * registered in onCreate and unregistered in onDestroy switches the current tab on
 * "feno_change_tab" and shows or hides the unread marker on the fifth tab. The back key opens a
 * confirm dialog instead of leaving the app.
 */
package com.pelrelio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelrelio.android.fragment.FeNODoctorRecomedFragment;
import com.pelrelio.android.fragment.FeNOHomeFragment;
import com.pelrelio.android.fragment.FeNOInfoListFragment;
import com.pelrelio.android.fragment.FeNOPersonCenterFragment;
import com.pelrelio.android.fragment.FeNORecordListFragment;
import com.pelrelio.android.view.FeNOListener;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

/**
 * 主页界面
 */
public class FeNOMainActivity extends FeNOActivity {

	/** 主页切换栏 */
	private FragmentTabHost mTabHost;
	
	/** 第五个标签上的未读提示图片 */
	private ImageView unReadImg;
	
	private FenoMainReciver mainReciver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainReciver = new FenoMainReciver();
		mainReciver.registReciver();
		initTabs();
	}

	private void initTabs(){
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		
		View tab_1 = getLayoutInflater().inflate(R.layout.view_tab_1, null);
		WWScreenUtils.initScale(tab_1);
		// Tab 2 uses view_tab_3 and tab 3 uses view_tab_2, so these two indicator layouts are
		// swapped relative to the tab order. The fragment shown for each tab follows the addTab
		// calls below.
		View tab_2 = getLayoutInflater().inflate(R.layout.view_tab_3, null);
		WWScreenUtils.initScale(tab_2);
		View tab_3 = getLayoutInflater().inflate(R.layout.view_tab_2, null);
		WWScreenUtils.initScale(tab_3);
		View tab_4 = getLayoutInflater().inflate(R.layout.view_tab_4, null);
		WWScreenUtils.initScale(tab_4);
		View tab_5 = getLayoutInflater().inflate(R.layout.view_tab_5, null);
		WWScreenUtils.initScale(tab_5);
		// Kept in a field so the receiver can toggle the unread marker without looking it up
		// again.
		unReadImg = (ImageView) tab_5.findViewById(R.id.unread_img);
		
		mTabHost.addTab(mTabHost.newTabSpec("tab_1").setIndicator(tab_1), FeNOHomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab_2").setIndicator(tab_2), FeNORecordListFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab_3").setIndicator(tab_3), FeNOInfoListFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab_4").setIndicator(tab_4), FeNODoctorRecomedFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab_5").setIndicator(tab_5), FeNOPersonCenterFragment.class, null);
		
		// Removes the divider drawn between tab indicators.
		mTabHost.getTabWidget().setDividerDrawable(null);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mainReciver != null){
			mainReciver.unregist();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showFenoToastDialog("确定要退出应用吗?", "取消", "退出", new FeNOListener() {
				
				@Override
				public void onMenuClicked(int menuIndex) {
					// 3: 点击了“退出”
					if(menuIndex == 3){
						// Temp files are deleted only when exit is confirmed. Choosing cancel
						// leaves the activity as it is.
						WWUitls.deleteTempFiles();
						finish();
					}
				}
			});
			// Returning true consumes the back key, so the activity stays open until exit is
			// chosen in the dialog.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	class FenoMainReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				if(!TextUtils.isEmpty(action)){
					if(action.equals("feno_change_tab")){
						// If the "tab" extra is missing the value is 0, which selects the first
						// (home) tab.
						final int tab = intent.getIntExtra("tab", 0);
						// Each change is posted to the tab host and runs 100 ms later, not inside
						// onReceive itself.
						mTabHost.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mTabHost.setCurrentTab(tab);
							}
						}, 100);
					}
					// The three action checks are separate ifs, but an intent carries one action,
					// so at most one of them matches.
					if(action.equals("feno_show_unread_img")){
						mTabHost.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								unReadImg.setVisibility(View.VISIBLE);
							}
						}, 100);
					}
					if(action.equals("feno_diss_unread_img")){
						mTabHost.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								unReadImg.setVisibility(View.GONE);
							}
						}, 100);
					}
				}
			}
		}
		
		public void registReciver(){
			IntentFilter filter = new IntentFilter();
			filter.addAction("feno_change_tab");
			filter.addAction("feno_show_unread_img");
			filter.addAction("feno_diss_unread_img");
			// The receiver is registered on the activity context for these three actions only, so
			// it hears them from onCreate until onDestroy unregisters it.
			registerReceiver(this, filter);
		}
		
		/**
		 * Must be paired with one earlier registReciver call, because unregistering a receiver
		 * that is not registered throws IllegalArgumentException.
		 */
		public void unregist(){
			unregisterReceiver(this);
		}
	}
}
