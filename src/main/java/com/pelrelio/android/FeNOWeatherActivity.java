/*
 * Shows a detail screen for the weather the application already holds: the current air-quality
 * readings, a picture chosen from the condition code, the temperature and five short suggestion
 * texts. onCreate sets the layout, scales it and wires the close button. getDatas then copies the
 * weather object from the application into mWeather, and setDatas fills the views from it. Leaving
 * by the close button or by the back key both finish with the same closing animation.
 */
package com.pelrelio.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.thinkpage.sdk.TPAirQuality;
import com.thinkpage.sdk.TPWeather;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

/**
 * 天气详图页
 * 
 */
public class FeNOWeatherActivity extends FeNOActivity {

	/**
	 * Weather snapshot taken from the application in getDatas; when it is null, setDatas changes
	 * nothing and every view keeps its layout defaults.
	 */
	private TPWeather mWeather;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews and setDatas, because both look up views by id.
		this.setContentView(R.layout.activity_weather);
		
		initViews();
		
		this.setSystemTitleBarBg(
				android.R.color.transparent,
				this.findViewById(R.id.root_view_layout));
		
		// getDatas must run before setDatas so the views are filled from the fetched weather
		// rather than from a null field.
		getDatas();
		
		setDatas();
	}

	private void initViews() {
		WWScreenUtils.initScale(this.findViewById(R.id.root_view_layout));
		
		// Clicks on the close area are routed to onClick below.
		this.findViewById(R.id.wt_close_btn_layout).setOnClickListener(this);
	}

	private void getDatas() {
		FeNOApplication application = (FeNOApplication)this.getApplication();
		mWeather = application.getTpWeather();
	}
	
	private void setDatas() {
		if (mWeather != null) {
			// All three checks guard the read of index 0; a missing or empty array skips the whole
			// air-quality block and leaves those texts unchanged.
			if (mWeather.currentWeather != null && mWeather.currentWeather.airQualities != null
				&& mWeather.currentWeather.airQualities.length > 0) {
				// Only the first air-quality entry is shown; any further entries are ignored.
				TPAirQuality airQuality = mWeather.currentWeather.airQualities[0];
				TextView wTextView1 = (TextView)this.findViewById(R.id.wt_text_1);
				// The int cast drops any fraction, so an aqi of 57.8 would show as 57, and the
				// empty-string prefix turns the number into text.
				wTextView1.setText(""+(int)airQuality.aqi);
				TextView wTextView2 = (TextView)this.findViewById(R.id.wt_text_4);
				wTextView2.setText("空气质量:"+airQuality.quality);
				TextView txtView = (TextView)this.findViewById(R.id.item_1_text_3);
				txtView.setText(""+airQuality.pm25);
				txtView = (TextView)this.findViewById(R.id.item_2_text_3);
				txtView.setText(""+airQuality.pm10);
				txtView = (TextView)this.findViewById(R.id.item_3_text_3);
				txtView.setText(""+airQuality.o3);
				txtView = (TextView)this.findViewById(R.id.item_4_text_3);
				txtView.setText(""+airQuality.so2);
				txtView = (TextView)this.findViewById(R.id.item_5_text_3);
				txtView.setText(""+airQuality.no2);
				txtView = (TextView)this.findViewById(R.id.item_6_text_3);
				txtView.setText(""+airQuality.co);
			}
			
			if (mWeather.currentWeather != null) {
				ImageView wImageView1 = (ImageView)this.findViewById(R.id.wt_img_1);
				// The code string is parsed to an int and matched against the ranges below, and
				// each range picks one background drawable.
				int weatherCode = WWUitls.string2Int(mWeather.currentWeather.code);
				// Worked example: code 2 or 38 gives wt_w_img_1, code 17 gives wt_w_img_5 and code
				// 34 gives wt_w_img_7.
				if ((weatherCode >= 0 && weatherCode <= 3) || weatherCode == 38) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_1);
				} else if (weatherCode >= 4 && weatherCode <= 8) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_2);
				} else if (weatherCode == 9) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_3);
				} else if ((weatherCode >= 10 && weatherCode <= 15) || weatherCode == 19) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_4);
				} else if (weatherCode >= 16 && weatherCode <= 18) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_5);
				} else if (weatherCode >= 20 && weatherCode <= 25) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_6);
				} else if (weatherCode == 30 || weatherCode == 31) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_8);
				} else if (weatherCode == 32 || weatherCode == 33) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_9);
				} else if ((weatherCode >= 34 && weatherCode <= 36)) {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_7);
				} else {
					wImageView1.setBackgroundResource(R.drawable.wt_w_img_3);
				}
				
				TextView wTextView3 = (TextView)this.findViewById(R.id.wt_text_5);
				// The degree sign is appended straight after the temperature value with no unit
				// letter.
				wTextView3.setText(mWeather.currentWeather.temperature+"°");
			}
			
			// Suggestions are checked apart from currentWeather, so they still show when the
			// current-weather part is missing.
			if (mWeather.weatherSuggestions != null) {
				TextView txtView = (TextView)this.findViewById(R.id.item_7_text_2);
				// Prefixing an empty string means a null brief appears as the word null rather
				// than as an empty line.
				txtView.setText(""+mWeather.weatherSuggestions.dressingBrief);
				txtView = (TextView)this.findViewById(R.id.item_8_text_2);
				txtView.setText(""+mWeather.weatherSuggestions.uvBrief);
				txtView = (TextView)this.findViewById(R.id.item_9_text_2);
				txtView.setText(""+mWeather.weatherSuggestions.carwashBrief);
				txtView = (TextView)this.findViewById(R.id.item_10_text_2);
				txtView.setText(""+mWeather.weatherSuggestions.fluBrief);
				txtView = (TextView)this.findViewById(R.id.item_11_text_2);
				txtView.setText(""+mWeather.weatherSuggestions.sportBrief);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true after finishing keeps the key from also reaching the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// overridePendingTransition has to follow finish so that the closing animation applies
			// to this exit.
			this.overridePendingTransition(R.anim.weather_view_null_anim, R.anim.weather_view_close_anim);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wt_close_btn_layout:
			this.finish();
			// Same exit as the back key, so both ways out play the same closing animation.
			this.overridePendingTransition(R.anim.weather_view_null_anim, R.anim.weather_view_close_anim);
			break;
		default:
			break;
		}
	}
	
}
