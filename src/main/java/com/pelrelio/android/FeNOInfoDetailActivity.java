/*
 * Shows one article in a WebView and lets the user share it. onCreate reads the title, detailUrl
 * and imageUrl extras, then initViews configures the WebView, loads the page and starts loading
 * the article image in the background. The back key steps through the WebView history and finishes
 * the screen only when there is nothing left to go back to. The right title button opens a share
 * dialog filled with the title, the image and the page URL.
 */
package com.pelrelio.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrelio.android.view.FeNOSNSDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ww.wwutils.WWScreenUtils;

/**
 * 满分课堂详情界面
 */
public class FeNOInfoDetailActivity extends FeNOActivity implements View.OnClickListener{
	
	private WebView mWebView;
	/*** 上下文对象 */
	private Context context;
	/*** 文章标题 */
	private String title;
	/*** 文章详情url*/
	private String detailUrl;
	/*** 文章图片url */
	private String imageUrl;
	
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_info_detail);
		// These extras must be read before initViews, which uses detailUrl and imageUrl right
		// away.
		title = getIntent().getStringExtra("title");
		detailUrl = getIntent().getStringExtra("detailUrl");
		imageUrl = getIntent().getStringExtra("imageUrl");
		
		initViews();
		setSystemTitleBarBg(
				android.R.color.transparent,
				findViewById(R.id.root_view_layout)
				);
	}
	
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.web_view);
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);//该方法用于设置是支持通过js打开新的浏览窗口。
		mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存，始终联网获取
		mSettings.setAppCacheEnabled(false);    //该方法用于设置是否启用缓存,没有设置缓存路径时，该方法无效
		mSettings.setJavaScriptEnabled(true);   //该方法用于设置是否支持js调用。启用js功能
		mSettings.setPluginState(WebSettings.PluginState.ON);
		mSettings.setBuiltInZoomControls(false);    //不启用内置缩放控件
		mSettings.setDomStorageEnabled(true);   //开启DOM storage API 功能
		mSettings.setUseWideViewPort(true);
		mSettings.setLoadWithOverviewMode(true);
		
		mWebView.setWebViewClient(new MwebviewClient());
		mWebView.setWebChromeClient(new MwebviewChormClient());
		mWebView.loadUrl(detailUrl);
		
		// bitmap is set only when loading completes. A share started before that, or after a
		// failed or cancelled load, passes a null image.
		ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				bitmap = loadedImage;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				// Replaces the shown page with empty content before the activity finishes.
				mWebView.loadData("","text/html; charset=UTF-8", null);
				finish();
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// for it.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.title_right_btn_layout:
			FeNOSNSDialog feNOSNSDialog = new FeNOSNSDialog(context);
			// The dialog is shown first and its share fields are filled while it is on screen. The
			// same string is used for both the share text and the share title.
			feNOSNSDialog.show();
			feNOSNSDialog.setShareType(2);
			feNOSNSDialog.setShareText(title);
			feNOSNSDialog.setShareTitle(title);
			feNOSNSDialog.setShareImage(bitmap);
			feNOSNSDialog.setShareWebPageUrl(detailUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * These client subclasses override callbacks but only forward to the base implementations, so
	 * page loading, progress and errors keep the platform default behaviour.
	 */
	class MwebviewChormClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
	
	class MwebviewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
