/*
 * Shows the user's score and ranking and lets them share a screenshot of the screen. onCreate
 * starts an asynchronous rating request, whose success callback parses the response and fills the
 * avatar, score and ranking views. It also reads the local user record to get the invite code. The
 * share button opens FeNOSNSDialog with text containing that code and a half-size capture of the
 * root view, so the shared image shows whatever the request has filled in by the time of the
 * click.
 */
package com.pelrelio.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOSNSDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.CircleImageView;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;

/**
 * 文 件 名： FeNORankingActivity.java
 * 内容摘要：我的排名
 **/
public class FeNORankingActivity extends FeNOActivity{
	/**
	 * User id of the locally stored current user, used as the invite code in the share text. It
	 * stays null if no record is found.
	 */
	private String invite_user_id;
	private CircleImageView userImageView;
	private TextView userScoreTextView,userRankingTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_layout);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
		getUserRationg();
		getInviteUserId();
	}
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.ranking_btn).setOnClickListener(this);
		userImageView = (CircleImageView)findViewById(R.id.user_icon_img);
		userImageView.setBorderWidth(1);
		userImageView.setBorderColor(Color.parseColor("#d1d1d1"));
		userScoreTextView = (TextView)findViewById(R.id.user_score_text);
		userRankingTextView = (TextView)findViewById(R.id.user_text_3);
		userRankingTextView.setTextColor(Color.parseColor("#fff39800"));
	}
	
	// Screenshot of the root view, used as the share image
	private Bitmap getShareBitmap() {
		View view =findViewById(R.id.root_view_layout);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The cache bitmap is copied before destroyDrawingCache releases it. The half-size copy
		// built below is what gets returned.
		Bitmap drawingCache = view.getDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(drawingCache);
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		// Halving uses integer division and drops an odd pixel, so a 1080x1921 capture becomes
		// 540x960. RGB_565 uses two bytes per pixel and has no alpha channel.
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap.getWidth()/2, bitmap.getHeight()/2, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(scaledBitmap);
		Matrix m = new Matrix();
		// The 0.5 scale matches the halved canvas so the whole capture fits it.
		m.setScale(0.5f,0.5f);
		canvas.drawBitmap(bitmap, m, null);
		return scaledBitmap;
	}
	
	private void getUserRationg(){
		WWHttpUtils.requestRating(this, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				// Views are only updated when the result is 1 and a response body is present.
				// Otherwise the layout defaults stay.
				if (responseMsg.getResult()==1) {
					if (responseMsg.getResponse()!=null) {
						FeNoDb.UserRating userRating=WWJsonUtils.userRatingJsonUtil(responseMsg.getResponse());
						showUserRationg(userRating);
					}
				}
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				
			}
		});
	}
	
	private void getInviteUserId() {
		FeNoDb.UserInfo userInfo=DBHelper.getInstance(this).getUserInfo(PreferencesUtil.getUserId(this));
		if (userInfo!=null) {
			invite_user_id = userInfo.user_id;
		}
	}
	
	private void showUserRationg(FeNoDb.UserRating userRating){
		FeNoDb.UserInfo userInfo=DBHelper.getInstance(this).getUserInfo(PreferencesUtil.getUserId(this));
		// Defaults to an empty path so displayImage is still called when no local user record
		// exists.
		String userImagPath="";
		if (userInfo!=null) {
			userImagPath=userInfo.avatar;
		}
		ImageLoader.getInstance().displayImage(userImagPath, userImageView, IConstans.FENO_USER_AVATOR_OPTION);
		if (userRating!=null) {
			userScoreTextView.setText(userRating.score+" 分");
			userRankingTextView.setText(userRating.ranking);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.ranking_btn:
			FeNOSNSDialog dialog=new FeNOSNSDialog(this);
			dialog.show();
			dialog.setShareType(2);
			// String concatenation turns a null invite_user_id into the text "null".
			dialog.setShareText("我的邀请码是:"+invite_user_id+","+getResources().getString(R.string.ranking_share_text));
			dialog.setShareTitle("肺乐");
			dialog.setShareImage(getShareBitmap());
			dialog.setShareWebPageUrl("http://www.sample-health.example");
			break;
		default:
			break;
		}
	}
}
