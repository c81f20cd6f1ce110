/*
 * Lets the user pick a city from a searchable list and hands the choice back to the caller. On
 * creation it registers a location listener that fills in the current city, loads cities from the
 * local database into a hot list and a full list for the adapter, and asks the server for the full
 * city list, which is stored and reloaded when it arrives. Each edit in the search box filters the
 * full list, but only after allCities has been loaded. A tapped city is returned after a short
 * delay with result code 1002.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.pelrelio.android.adapter.FeNOSelectCityAdapter;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb.City;
import com.pelrelio.android.database.FeNoDb.CityList;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeNOSelectCityActivity extends FeNOActivity {

	private Context context;

	private Handler handler;

	private ListView mListView;
	private EditText editText;
	private FeNOSelectCityAdapter mCityAdapter;

	/**
	 * Every stored city, and the source that searchCitys filters; stays null until the database
	 * returns at least one city.
	 */
	private List<City> allCities;
	/**
	 * Cities whose is_hot parses to 1, handed to the adapter as a separate list.
	 */
	private List<City> hotCities;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;
		this.handler = new Handler();

		// The listener is registered here so it is in place before initLocation starts the client.
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		
		setContentView(R.layout.activity_select_city);
		// Must run before initDatas and getCitys, since both use mCityAdapter and the search reads
		// editText.
		initViews();
		this.setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));

		initLocation();

		initDatas();

		getCitys();
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));

		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.m_listview);
		editText = (EditText) findViewById(R.id.m_edittext);

		mCityAdapter = new FeNOSelectCityAdapter(context);

		mListView.setAdapter(mCityAdapter);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-filters, including clearing the box, where the empty keyword
				// matches every city.
				searchCitys(editText.getText().toString());
			}
		});

	}

	/**
	 * Sends the name back under the extra "city" with result code 1002 and closes, but only after
	 * 300 ms on the main-thread handler.
	 */
	public void onClickedCityItme(String city) {

		final String select_city = city;

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("city", select_city);
				FeNOSelectCityActivity.this.setResult(1002, intent);
				finish();
			}
		}, 300);

	}


	/**
	 * Rebuilds both lists from the database on every call, and resets the adapter's full list,
	 * which undoes any filter. If the database gives null or no rows, the fields and the adapter
	 * keep what they held. Example: rows with is_hot "1" and "0" both go into allCities, but only
	 * the first goes into hotCities.
	 */
	private void initDatas() {
		List<City> DBCitys = DBHelper.getInstance(context).getAllCitys();
		if (DBCitys != null && DBCitys.size() > 0) {
			allCities = new ArrayList<City>();
			hotCities = new ArrayList<City>();

			for (int i = 0; i < DBCitys.size(); i++) {
				City city = DBCitys.get(i);

				if (WWUitls.string2Int(city.is_hot) == 1) {
					hotCities.add(city);
				}

				allCities.add(city);
			}

			mCityAdapter.setHotCitys(hotCities);
			mCityAdapter.setAllCitys(allCities);
		}
	}

	/**
	 * Only a response with result 1 and a body is used; start and failure are ignored, so the list
	 * stays as loaded from the database.
	 */
	private void getCitys() {
		WWHttpUtils.requestAllCityList(context,
				new WWHttpRequestCompleteListener() {
					@Override
					public void onRequestSuccess(ResponseMsg msg) {
						if (msg.getResult() == 1
								&& msg.getResponse() != null) {
							CityList result = WWJsonUtils
									.allCityListJsonUtil(msg.getResponse());

							if (result != null) {
								DBHelper.getInstance(context).insertTbAllCity(
										result.city_list);
							}

							// Runs even when parsing gives null, so the list is reloaded from
							// whatever the store already holds, then filtered by the keyword typed.
							initDatas();
							searchCitys(editText.getText().toString());
						}
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFail(int code) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			// Closes without setting a result.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Paired with the start in onRestart, so scanning only runs while the screen is visible.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Stopped in onStop, perhaps before a fix came.
		mLocationClient.start();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		// Scan interval in milliseconds; the client repeats every second until the listener stops
		// it.
		int span = 1000;
		option.setScanSpan(span);
		// Asks for address data, which the listener reads the city name from.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes without a city name are ignored, so the client keeps scanning until one has a
			// name.
			if (location != null && TextUtils.isEmpty(location.getCity()) == false) {

				String city = location.getCity();
				// strip the trailing "city" suffix character
				if (city.length() > 1) {
					// Example: a three-character name ending in 市 keeps its first two characters;
					// a lone 市 is kept because of the length check.
					char endChar = city.charAt((city.length() - 1));
					if (String.valueOf(endChar).equals("市")) {
						city = city.substring(0, city.length() - 1);
					}
				}

				mCityAdapter.setCurentCity(city);
				// Stops after the first named city, so the current city is set once per start.
				mLocationClient.stop();

			}
		}
	}

	/**
	 * Case-insensitive substring search. The keyword is lowercased and quoted, so regex characters
	 * match literally. Each city's name, lowercased pinyin and lowercased first are joined into
	 * one string. Example: "BJ" becomes "bj", which matches a city whose pinyin is "beijing" and
	 * whose first is "bj", because the joined string ends in "beijingbj". A match can also span
	 * the join of two fields. The name itself is not lowercased. Does nothing while allCities is
	 * null.
	 */
	private void searchCitys(String keyWord) {
		if (allCities != null) {

			String needle2Find = keyWord.toLowerCase();
			Pattern pattern = Pattern.compile(Pattern.quote(needle2Find));

			List<City> filteredCity = new ArrayList<City>();

			for (int i = 0; i < allCities.size(); i++) {
				City currCity = allCities.get(i);

				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(currCity.name);
				stringBuilder.append(currCity.pinyin.toLowerCase());
				stringBuilder.append(currCity.first.toLowerCase());

				Matcher matcher = pattern.matcher(stringBuilder.toString());
				if (matcher.find()) {
					filteredCity.add(currCity);
				}
			}
			
			// Replaces only the adapter's full list; the hot list is untouched.
			mCityAdapter.setAllCitys(filteredCity);

		}
	}
}
