/*
 * Drives the home weather block and the weather details screen under Robolectric, once with a
 * stubbed location city and once without. The city comes from system property stub.location.city,
 * which the location stub reads each time it reports, so the first test sets it and the @After
 * method clears it. With a city, each expected text is rebuilt from the TPWeather the application
 * stores, so the tests check formatting rather than fixed values; without one, no report is stored
 * and the details screen keeps its placeholders.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.thinkpage.sdk.TPAirQuality;
import com.thinkpage.sdk.TPWeather;

import org.junit.After;
import org.junit.Test;

/** Home's weather block and the weather details screen. */
public class WeatherTest extends FeNOTestBase {

	@After
	public void noLocation() {
		// Runs after every test so a city set in one test cannot leak into the next; with the
		// property unset the location stub reports a fix whose city is null.
		System.clearProperty("stub.location.city");
	}

	@Test
	public void weatherBlockOpensDetailsOfStoredReport() {
		// Set before signUp because the location stub reads the property only when its posted
		// report runs.
		System.setProperty("stub.location.city", "杭州市");
		FeNOMainActivity main = signUp(newPhone());
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_layout_1).getVisibility());
		assertEquals("杭州市", text(main, R.id.h_address_text));
		TPWeather report = ((FeNOApplication) main.getApplication()).getTpWeather();
		assertEquals("杭州市", report.city.getName());
		// Low and high of the first forecast day, so a low of 12 and a high of 20 show as "12° /
		// 20°".
		assertEquals(report.futureWeathers[0].temperatureLow + "° / " + report.futureWeathers[0].temperatureHigh + "°", text(main, R.id.h_wt_text_1));
		// Humidity is rounded, so 64.5 shows as "65%".
		assertEquals(Math.round(report.currentWeather.humidity) + "%", text(main, R.id.h_wt_text_2));

		click(main, R.id.home_layout_1);
		// The open animation is read from main, which started the details screen, while the close
		// animation below is read from the details activity.
		assertEquals(R.anim.weather_view_open_anim, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		FeNOWeatherActivity weather = follow(main, FeNOWeatherActivity.class);
		TPAirQuality air = report.currentWeather.airQualities[0];
		// The cast truncates the AQI, so 57.8 shows as "57".
		assertEquals(String.valueOf((int) air.aqi), text(weather, R.id.wt_text_1));
		assertEquals("空气质量:" + air.quality, text(weather, R.id.wt_text_4));
		// The six pollutant values are compared as one joined string, in the order PM2.5, PM10,
		// O3, SO2, NO2, CO across item_1 to item_6.
		assertEquals("" + air.pm25 + air.pm10 + air.o3 + air.so2 + air.no2 + air.co,
				text(weather, R.id.item_1_text_3) + text(weather, R.id.item_2_text_3) + text(weather, R.id.item_3_text_3)
						+ text(weather, R.id.item_4_text_3) + text(weather, R.id.item_5_text_3) + text(weather, R.id.item_6_text_3));
		assertEquals(report.currentWeather.temperature + "°", text(weather, R.id.wt_text_5));
		assertEquals(report.weatherSuggestions.dressingBrief + report.weatherSuggestions.uvBrief
				+ report.weatherSuggestions.carwashBrief + report.weatherSuggestions.fluBrief + report.weatherSuggestions.sportBrief,
				text(weather, R.id.item_7_text_2) + text(weather, R.id.item_8_text_2) + text(weather, R.id.item_9_text_2)
						+ text(weather, R.id.item_10_text_2) + text(weather, R.id.item_11_text_2));

		click(weather, R.id.wt_close_btn_layout);
		assertTrue(weather.isFinishing());
		assertEquals(R.anim.weather_view_close_anim, shadowOf(weather).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void withoutLocationDetailsKeepPlaceholdersAndBackCloses() {
		FeNOMainActivity main = signUp(newPhone());
		// With no city reported, the application holds no weather report and the home block stays
		// invisible.
		assertNull(((FeNOApplication) main.getApplication()).getTpWeather());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.home_layout_1).getVisibility());
		click(main, R.id.home_layout_1);
		FeNOWeatherActivity weather = follow(main, FeNOWeatherActivity.class);
		assertEquals("--", text(weather, R.id.wt_text_1));
		assertEquals("--°", text(weather, R.id.wt_text_5));
		// True means the activity handled Back itself; it then finishes with the same close
		// animation as the close button.
		assertTrue(weather.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(weather.isFinishing());
		assertEquals(R.anim.weather_view_close_anim, shadowOf(weather).getPendingTransitionExitAnimationResourceId());
	}
}
