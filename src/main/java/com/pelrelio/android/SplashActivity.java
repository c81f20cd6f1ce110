/*
 * Runs the launch screen. It marks the user as not a visitor, registers the Yixin, WeChat and
 * Weibo sharing SDKs, starts Baidu push, shows the splash fragment and schedules the first two
 * stored local reminders. Two seconds later a Runnable posted to mHandler decides where to go.
 * With no network it shows a dialog and then closes. Otherwise it opens the main screen when a
 * saved token and user id both exist, and the login screen when either is empty. The back key is
 * ignored throughout.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.pushservice.PushManager;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

import java.util.List;

public class SplashActivity extends FeNOActivity {

	private Context context;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_splash);
		
		this.setSystemTitleBarBg(
				R.color.bg_color_blue,
				this.findViewById(R.id.container));

		context = this;
		// The visitor flag is reset to false on every launch, before any routing decision is made.
		PreferencesUtil.saveIsVisitor(context, false);
		
		// 第三方分享初始化
		IYXAPI yixinApi = YXAPIFactory.createYXAPI(context, "YOUR_YIXIN_APP_ID");
		yixinApi.registerApp();
		WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID").registerApp("YOUR_WECHAT_APP_ID");
		IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();
		
		// 百度推送初始化
		PushManager.startWork(getApplicationContext(), 0, WWUitls.getMetaValue(context, "api_key"));
		
		// Created on the main thread, so the delayed check below also runs on the main thread and
		// can show the dialog directly.
		mHandler = new Handler();

		// commitAllowingStateLoss avoids the exception a plain commit throws once the state has
		// been saved, at the cost of the transaction possibly being lost.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new PlaceholderFragment()).commitAllowingStateLoss();
		
		// Alarms are set before the network check, so they are scheduled even when the screen then
		// closes for lack of network.
		this.startDefaultAram();
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!WWUitls.isNetworkAvailable(context)) {
					showFenoToastDialog("您的手机当前没有可以使用的网络", "取消", "设置网络", new FeNOListener() {
						@Override
						public void onMenuClicked(int menuIndex) {
							// Only menu index 3 opens the system settings; any other index does
							// nothing here, and the splash finishes in every case.
							if (menuIndex == 3) {
								startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
							}
							SplashActivity.this.finish();
						}
					});
				} else {
					// Token and user id must both be non-empty; if either one is missing or empty,
					// the user is sent to login.
					if (!TextUtils.isEmpty(PreferencesUtil.getToken(context))
							&& !TextUtils.isEmpty(PreferencesUtil.getUserId(context))) {
						SplashActivity.this.startMain();
					} else {
						SplashActivity.this.startLogin();
					}
				}
			}
		}, 2000);
	}
	
	private void startDefaultAram() {
		List<FeNoDb.FenoLocalNotify> notifies = DBHelper.getInstance(context).getNotifyList();
		// At least two entries are needed: with fewer, no alarm is set at all, and entries after
		// the second are never scheduled here.
		if (notifies != null && notifies.size() >= 2) {
			FeNoDb.FenoLocalNotify defaultNoti1 = notifies.get(0);
			FeNoDb.FenoLocalNotify defaultNoti2 = notifies.get(1);
			
			FenoUtils.setAlarm(context, defaultNoti1, true);
			FenoUtils.setAlarm(context, defaultNoti2, true);
		}
	}

	private void startLogin() {
		// 登录
		Intent intent = new Intent(context, FeNOLoginActivity.class);
		this.startActivity(intent);
		this.finish();
		// Zero for both animations turns the transition off, so login appears without animation,
		// while startMain keeps the default one.
		this.overridePendingTransition(0, 0);
	}

	private void startMain() {
		// 首页
		Intent intent = new Intent(context, FeNOMainActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key stops the splash from being closed before the delayed routing
			// runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Passing false keeps inflate from attaching the view itself, because the fragment
			// manager adds the returned view to the container.
			View rootView = inflater.inflate(R.layout.fragment_splash,
					container, false);

			WWScreenUtils.initScale(rootView);

			return rootView;
		}
	}
}
