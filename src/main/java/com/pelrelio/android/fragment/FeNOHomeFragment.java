package com.pelrelio.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.FeNOApplication;
import com.pelrelio.android.FeNOMyNotifyActivity;
import com.pelrelio.android.FeNORankingActivity;
import com.pelrelio.android.FeNOScoreVoteActivity;
import com.pelrelio.android.FeNOStarShowActivity;
import com.pelrelio.android.FeNOWeatherActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOCircleView;
import com.pelrelio.android.view.FeNOStarDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.thinkpage.sdk.TPAirQuality;
import com.thinkpage.sdk.TPCity;
import com.thinkpage.sdk.TPWeather;
import com.thinkpage.sdk.TPWeatherFuture;
import com.thinkpage.sdk.TPWeatherManager;
import com.thinkpage.sdk.TPWeatherManagerDelegate;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import org.json.JSONException;
import org.json.JSONObject;

public class FeNOHomeFragment extends FeNOFragment implements TPWeatherManagerDelegate {

	// 私钥KEY
	private final String key = "YOUR_THINKPAGE_API_KEY";
	// 当前最新天气的管理
	private TPWeatherManager weatherManager;
	// 上下文
	private Context context;
	// 主页圆形view
	/** 开始哮喘控制要测量得分的区域 */
	private FeNOCircleView mCircleView;
	/** 上次得分 */
	private int lastScroe = 0;
	/** 提示view */
	private View tipsView1;
	private TextView tipsTextView1;
	private View tipsView2;
	private TextView tipsTextView2;
	private Handler handler;
	private TextView scoreTitleTextView;
	private TextView scoreTextView;
	private TextView rankingTextView;
	private TextView coinTextView;

	private RelativeLayout firstLunchLayout;

	// 用户个人信息
	private FeNoDb.UserInfo mUserInfo;
	// 用户分数排名信息
	private FeNoDb.UserScore mUserScore;

	private ImageView addScoreBtn;

	private LinearLayout scoreLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = getActivity();
		if (rootView == null) {
			// 初始化handle，主要动画使用
			handler = new Handler();
			rootView = inflater.inflate(R.layout.fragment_home, null);
			// 初始化ScreenUtils
			WWScreenUtils.initScale(rootView);

			firstLunchLayout = (RelativeLayout) rootView.findViewById(R.id.first_lunr_view);
			firstLunchLayout.setOnClickListener(this);

			rootView.findViewById(R.id.home_layout_1).setOnClickListener(this);
			rootView.findViewById(R.id.h_notifay_layout).setOnClickListener(this);
			rootView.findViewById(R.id.h_gold_layout).setOnClickListener(this);
			rootView.findViewById(R.id.h_ranking_layout).setOnClickListener(this);
			rootView.findViewById(R.id.first_btn_1).setOnClickListener(this);
			rootView.findViewById(R.id.first_btn_2).setOnClickListener(this);
			rootView.findViewById(R.id.first_btn_3).setOnClickListener(this);

			// 初始化圆形view
			rootView.findViewById(R.id.feno_circle_view).setOnClickListener(this);
			mCircleView = (FeNOCircleView) rootView.findViewById(R.id.feno_circle_view);

			// 获取得分layout
			addScoreBtn = (ImageView) rootView.findViewById(R.id.h_get_recod_btn);
			scoreLayout = (LinearLayout) rootView.findViewById(R.id.h_score_layout);
			scoreTitleTextView = (TextView) rootView.findViewById(R.id.h_name_text);
			scoreTextView = (TextView) rootView.findViewById(R.id.h_score_text);
			rankingTextView = (TextView) rootView.findViewById(R.id.h_ranking_text);
			coinTextView = (TextView) rootView.findViewById(R.id.h_gold_text);
			// 提示
			tipsView1 = rootView.findViewById(R.id.h_bt_scollview_1);
			tipsTextView1 = (TextView) rootView.findViewById(R.id.h_bt_text_1);
			tipsView2 = rootView.findViewById(R.id.h_bt_scollview_2);
			tipsTextView2 = (TextView) rootView.findViewById(R.id.h_bt_text_2);

		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((FeNOActivity) getActivity())
				.setSystemTitleBarBg(R.color.bg_color_blue, rootView.findViewById(R.id.root_view_layout));
		// 判断是否是游客登陆不请求数据
		if (!PreferencesUtil.getIsVisitor(context)) {
			setUserInfo(true);
			getUserScore();
			// 获取未读通知
			getUnreadNoticeNum();
		}

		// 开始当前最新天气请求
		getNowWeather(null);
	}

	private void setUserInfo(boolean isFetchData) {
		mUserInfo = DBHelper.getInstance(context).getUserInfo(PreferencesUtil.getUserId(context));
		if (mUserInfo != null) {
			if (PreferencesUtil.getHomeFirstLaunch(context)) {
				// 设置为已经打开过不需要展示100的提示了
				PreferencesUtil.saveHomeFirstLaunch(context, false);
				// 首次登陆
				firstLunchLayout.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.temp_text_1).setVisibility(View.INVISIBLE);
			} else {
				firstLunchLayout.setVisibility(View.GONE);
				rootView.findViewById(R.id.temp_text_1).setVisibility(View.VISIBLE);
			}
		} else {
			if (isFetchData) {
				getUserInfo();
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		WWHttpUtils.requestGetUserInfo(context, new WWHttpRequestCompleteListener() {
			public void onRequestStart() {
			}

			public void onRequestSuccess(ResponseMsg responseMsg) {
				if (responseMsg.getResult() == 1) {
					if (responseMsg.getResponse() != null) {
						FeNoDb.UserInfo userInfo = WWJsonUtils.userInfoJsonUtil(responseMsg.getResponse());
						DBHelper.getInstance(context).insertTbUserInfo(userInfo);
						setUserInfo(false);
					}
				}
			}

			public void onRequestFail(int failCode) {
			}
		});
	}

	private void getUserScore() {
		WWHttpUtils.requestUserScore(getActivity(), new WWHttpRequestCompleteListener() {
			public void onRequestStart() {
			}

			public void onRequestSuccess(ResponseMsg responseMsg) {
				if (responseMsg.getResult() == 1) {
					if (responseMsg.getResponse() != null) {
						mUserScore = WWJsonUtils.userScoreJsonUtil(responseMsg.getResponse());
						setDatas();
					}
				}
			}

			public void onRequestFail(int failCode) {
			}
		});
	}

	private void setDatas() {
		if (mUserScore == null) {
			return;
		}
		scoreTitleTextView.setText(mUserScore.is_today == 1 ? " 今日哮喘控制得分" : " 最近哮喘控制得分");
		rankingTextView.setText("" + mUserScore.ranking);
		coinTextView.setText("" + mUserScore.coin);
		// 保存金币数量
		PreferencesUtil.saveUserMoney(getActivity(), mUserScore.coin);
		// 设置得分和动画提示
		setScore(mUserScore.score, mUserScore.tips);
		mCircleView.showSocre(mUserScore.score);

		if (mUserScore.score > 0) {
			addScoreBtn.setVisibility(View.GONE);
			scoreLayout.setVisibility(View.VISIBLE);
		} else {
			if (mUserScore.is_self == 1) {
				addScoreBtn.setVisibility(View.VISIBLE);
				scoreLayout.setVisibility(View.GONE);
			} else {
				addScoreBtn.setVisibility(View.GONE);
				scoreLayout.setVisibility(View.VISIBLE);
			}

		}

		if (mUserScore.inc_coin > 0) {
			FeNOStarDialog feNOStarDialog = new FeNOStarDialog(context);
			feNOStarDialog.show();
			feNOStarDialog.setStarCount(String.valueOf(mUserScore.inc_coin));
		}
	}

	private void getNowWeather(String city) {
		weatherManager = new TPWeatherManager(key, this);
		// 加载到最新的天气
		weatherManager.fetchAllWeather(new TPCity("ip"), TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
				TPWeatherManager.TPTemperatureUnit.kCelsius, TPWeatherManager.TPAirQualitySource.kAQICity);
	}

	private void setScore(final int score, final String tips) {
		if (score == lastScroe) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					do {
						// 逐步向目标得分增加或减少
						lastScroe = (score > lastScroe) ? (lastScroe + 1) : (lastScroe - 1);
						sleep(15);
						handler.post(new Runnable() {
							public void run() {
								scoreTextView.setText("" + lastScroe);
								if (lastScroe == score) {
									setTips(score, tips);
								}
							}
						});
					} while (lastScroe != score);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();

	}

	private void setTips(int score, final String tips) {
		tipsTextView2.setText(tips);
		ViewHelper.setTranslationY(tipsView1, 0);
		ViewHelper.setTranslationY(tipsView2, 0);
		ViewHelper.setAlpha(tipsView1, 1);
		ViewHelper.setAlpha(tipsView2, 0.5f);
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(tipsView1, "translationY", 0, -WWScreenUtils
				.getScalePxValue(240));
		animator1.setDuration(600);
		animator1.start();
		ObjectAnimator animatorDismiss1 = ObjectAnimator.ofFloat(tipsView1, "alpha", 0.5f);
		animatorDismiss1.setDuration(600);
		animatorDismiss1.start();

		ObjectAnimator animator2 = ObjectAnimator.ofFloat(tipsView2, "translationY", 0, -WWScreenUtils
				.getScalePxValue(240));
		animator2.setDuration(600);
		animator2.start();
		ObjectAnimator avaliableAnim2 = ObjectAnimator.ofFloat(tipsView2, "alpha", 1);
		avaliableAnim2.setDuration(600);
		avaliableAnim2.start();

		avaliableAnim2.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				ViewHelper.setTranslationY(tipsView1, 0);
				ViewHelper.setTranslationY(tipsView2, 0);
				ViewHelper.setAlpha(tipsView1, 1);
				ViewHelper.setAlpha(tipsView2, 1);
				tipsTextView1.setText(tips);
			}

			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.h_notifay_layout:
			// 判断是否是游客登陆
			if (!PreferencesUtil.getIsVisitor(context)) {
				intent = new Intent(getActivity(), FeNOMyNotifyActivity.class);
				startActivity(intent);
			} else {
				((FeNOActivity) getActivity()).changeMainTab(4);
			}
			break;
		case R.id.feno_circle_view:
			// 判断是否是游客登陆
			if (!PreferencesUtil.getIsVisitor(context)) {
				intent = new Intent(context, FeNOScoreVoteActivity.class);
				startActivity(intent);
			} else {
				((FeNOActivity) getActivity()).changeMainTab(4);
			}
			break;
		case R.id.h_ranking_layout:
			// 判断是否是游客登陆
			if (!PreferencesUtil.getIsVisitor(context)) {
				intent = new Intent(getActivity(), FeNORankingActivity.class);
				startActivity(intent);
			} else {
				((FeNOActivity) getActivity()).changeMainTab(4);
			}
			break;
		case R.id.h_gold_layout:
			// 判断是否是游客登陆
			if (!PreferencesUtil.getIsVisitor(context)) {
				intent = new Intent(getActivity(), FeNOStarShowActivity.class);
				startActivity(intent);
			} else {
				((FeNOActivity) getActivity()).changeMainTab(4);
			}
			break;
		case R.id.home_layout_1:
			intent = new Intent(getActivity(), FeNOWeatherActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.weather_view_open_anim, R.anim.weather_view_null_anim);
			break;
		case R.id.first_lunr_view:
			firstLunchLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.temp_text_1).setVisibility(View.VISIBLE);
			break;
		case R.id.first_btn_2:
			firstLunchLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.temp_text_1).setVisibility(View.VISIBLE);
			break;
		case R.id.first_btn_3:
			firstLunchLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.temp_text_1).setVisibility(View.VISIBLE);
			intent = new Intent(getActivity(), FeNOStarShowActivity.class);
			startActivity(intent);
			break;
		case R.id.first_btn_1:
			firstLunchLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.temp_text_1).setVisibility(View.VISIBLE);
			intent = new Intent(getActivity(), FeNOWeatherActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.weather_view_open_anim, R.anim.weather_view_null_anim);
			break;
		}
	}

	@Override
	public void OnRequestSuccess(TPCity city, TPWeather report) {
		if (report == null) {
			rootView.findViewById(R.id.home_layout_1).setVisibility(View.INVISIBLE);
		} else {
			// 设置天气数据
			rootView.findViewById(R.id.home_layout_1).setVisibility(View.VISIBLE);
			FeNOApplication application = (FeNOApplication) ((FeNOActivity) context).getApplication();
			application.setTpWeather(report);
			TextView cityTextView;
			TextView weatherText1;
			cityTextView = (TextView) rootView.findViewById(R.id.h_address_text);
			if (report.city != null)
				cityTextView.setText(report.city.getName());

			if (report.currentWeather != null) {
				// 天气icon
				ImageView weatherImage1 = (ImageView) rootView.findViewById(R.id.h_wt_image_1);
				int weatherCode = WWUitls.string2Int(report.currentWeather.code);
				if (weatherCode >= 0 && weatherCode <= 3 || weatherCode == 38) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_1);
				} else if (weatherCode >= 4 && weatherCode <= 8) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_2);
				} else if (weatherCode == 9) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_3);
				} else if (weatherCode >= 10 && weatherCode <= 15 || weatherCode == 19) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_4);
				} else if (weatherCode >= 16 && weatherCode <= 18) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_5);
				} else if (weatherCode >= 20 && weatherCode <= 25) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_6);
				} else if (weatherCode == 30 || weatherCode == 31) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_8);
				} else if (weatherCode == 32 || weatherCode == 33) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_9);
				} else if (weatherCode == 34 || weatherCode == 35 || weatherCode == 36) {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_7);
				} else {
					weatherImage1.setBackgroundResource(R.drawable.w_wt_w_img_3);
				}

				// 湿度humidity
				weatherText1 = (TextView) rootView.findViewById(R.id.h_wt_text_2);
				weatherText1.setText(Math.round(report.currentWeather.humidity) + "%");
			}

			if (report.futureWeathers != null && report.futureWeathers.length > 0) {
				TPWeatherFuture weatherFuture = report.futureWeathers[0];
				if (weatherFuture != null) {
					weatherText1 = (TextView) rootView.findViewById(R.id.h_wt_text_1);
					weatherText1.setText(weatherFuture.temperatureLow + "° / " + weatherFuture.temperatureHigh + "°");
				}
			}

			if (report.currentWeather != null && report.currentWeather.airQualities != null
					&& report.currentWeather.airQualities.length > 0) {
				TPAirQuality tpAirQuality = report.currentWeather.airQualities[0];
				// 以下PM2.5， 空气质量等
				weatherText1 = (TextView) rootView.findViewById(R.id.h_wt_text_3);
				weatherText1.setText("PM2.5: " + Math.round(tpAirQuality.pm25));
				weatherText1 = (TextView) rootView.findViewById(R.id.h_wt_text_4);
				weatherText1.setText(tpAirQuality.quality + "");
			}
		}
	}

	@Override
	public void OnRequestFailure(TPCity city, String errorString) {
	}

	private void getUnreadNoticeNum() {
		WWHttpUtils.requestNoticeUnredaNum(context, new WWHttpRequestCompleteListener() {
			public void onRequestStart() {
			}

			public void onRequestSuccess(ResponseMsg responseMsg) {
				if (responseMsg.getResult() == 1) {
					if (responseMsg.getResponse() != null) {
						int unReadNum = 0;
						try {
							JSONObject object = new JSONObject(responseMsg.getResponse());
							if (object.has("notice")) {
								int num_notice = object.getInt("notice");
								unReadNum += num_notice;
							}
							if (object.has("new_goods")) {
								int num_new_goods = object.getInt("new_goods");
								unReadNum += num_new_goods;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (unReadNum > 0) {
							// 发送广播显示未读图片
							context.sendBroadcast(new Intent("feno_show_unread_img"));
						} else {
							// 发送广播取消未读图片
							context.sendBroadcast(new Intent("feno_diss_unread_img"));
						}
					}
				}
			}

			public void onRequestFail(int failCode) {
			}
		});
	}

}
