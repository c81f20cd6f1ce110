/*
 * Shows one web page in a WebView under a title bar, with both taken from the Intent that started
 * the screen: the extra title_text sets the title and web_url is loaded. The back key first steps
 * back through the page history and closes the screen only when no earlier page is left. The title
 * bar's left button closes the screen at once.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ww.wwutils.WWScreenUtils;

/**
 * 通用Web页
 * 
 */
public class FeNOWebViewActivity extends FeNOActivity implements View.OnClickListener {

	private TextView titleTextView;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_feno_webview);
		
		initViews();
		
		this.setSystemTitleBarBg(
				android.R.color.transparent,
				this.findViewById(R.id.root_view_layout));
		
		initData();
	}

	private void initViews() {
		WWScreenUtils.initScale(this.findViewById(R.id.root_view_layout));
		
		titleTextView = (TextView)this.findViewById(R.id.title_text);
		
		this.findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		
		mWebView = (WebView)this.findViewById(R.id.web_view);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript, DOM storage and script-opened windows are enabled, and caching is turned off
		// so each load fetches the page again.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		// Wide viewport together with overview mode makes pages laid out for a wider screen start
		// zoomed out to fit the width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		// Setting any WebViewClient keeps links opening inside this WebView instead of in an
		// external browser. Both clients here only call their super methods, so all other
		// behaviour stays at the defaults.
		mWebView.setWebViewClient(new MwebviewClient());
		mWebView.setWebChromeClient(new MwebviewChormClient());
	}
	
	private void initData() {
		Intent intent = getIntent();
		
		// Relies on initViews having set both fields; the two extras are read without checks or
		// fallback values.
		titleTextView.setText(intent.getStringExtra("title_text"));
		mWebView.loadUrl(intent.getStringExtra("web_url"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes one step through the page history while there is one, so several presses
			// may be needed before the screen closes.
			if (mWebView.canGoBack()) {
	            mWebView.goBack(); 
	        } else {
	        	mWebView.loadData("", "text/html; charset=UTF-8", null);
				this.finish();
	        }
			// Returning true in both branches keeps the default handler from also acting on the
			// key.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			// Unlike the back key, this button skips the page history and closes at once.
			this.finish();
			break;
		default:
			break;
		}
	}
	
	class MwebviewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class MwebviewChormClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
	
}
