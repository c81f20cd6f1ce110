/*
 * Stand-in for the weather SDK's com.thinkpage.sdk.TPWeatherManager: there is no weather server, so
 * fetchAllWeather answers the delegate on the main thread with a report computed from the city
 * name alone (same city, same report). City "ip" is the city in system property
 * stub.location.city; an empty city (or "ip" with the property unset) answers OnRequestFailure.
 */
package com.thinkpage.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The key and the language, unit and air-quality-source arguments are ignored here, so every
 * report has Chinese words and °C whatever is asked. Every value comes from the city name's hash
 * with its sign bit cleared; for example, humidity is 20 plus that hash mod 71, so it always lies
 * in 20..90.
 */
public class TPWeatherManager {

	public enum TPWeatherReportLanguage {
		kSimplifiedChinese
	}

	public enum TPTemperatureUnit {
		kCelsius
	}

	public enum TPAirQualitySource {
		kAQICity
	}

	private TPWeatherManagerDelegate delegate;

	public TPWeatherManager(String key, TPWeatherManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public void fetchAllWeather(final TPCity city, TPWeatherReportLanguage language, TPTemperatureUnit unit,
			TPAirQualitySource source) {
		String name = city.getName();
		if ("ip".equals(name)) {
			name = System.getProperty("stub.location.city");
		}
		final TPWeather report = TextUtils.isEmpty(name) ? null : report(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (report == null) {
					delegate.OnRequestFailure(city, "城市为空");
				} else {
					delegate.OnRequestSuccess(city, report);
				}
			}
		});
	}

	private static TPWeather report(String name) {
		int seed = name.hashCode() & 0x7fffffff;

		TPWeather weather = new TPWeather();
		weather.city = new TPCity(name);

		TPWeatherNow now = new TPWeatherNow();
		int code = seed % 39;
		now.code = String.valueOf(code);
		now.temperature = seed % 35 - 5;
		now.humidity = 20 + seed % 71;
		weather.currentWeather = now;

		weather.futureWeathers = new TPWeatherFuture[3];
		for (int i = 0; i < 3; i++) {
			TPWeatherFuture day = new TPWeatherFuture();
			day.temperatureLow = now.temperature - 4 - i;
			day.temperatureHigh = now.temperature + 3 + i;
			weather.futureWeathers[i] = day;
		}

		TPAirQuality air = new TPAirQuality();
		air.aqi = 15 + seed % 286;
		air.pm25 = air.aqi * 7 / 10;
		air.pm10 = air.aqi * 11 / 10;
		air.o3 = 20 + seed % 100;
		air.so2 = 5 + seed % 30;
		air.no2 = 10 + seed % 50;
		air.co = (4 + seed % 20) / 10.0;
		air.quality = air.aqi <= 50 ? "优" : air.aqi <= 100 ? "良" : air.aqi <= 150 ? "轻度污染"
				: air.aqi <= 200 ? "中度污染" : air.aqi <= 300 ? "重度污染" : "严重污染";
		now.airQualities = new TPAirQuality[] { air };

		boolean rain = code >= 10 && code <= 25;
		TPWeatherSuggestions suggestions = new TPWeatherSuggestions();
		suggestions.dressingBrief = now.temperature < 10 ? "寒冷" : now.temperature < 18 ? "较冷"
				: now.temperature < 26 ? "舒适" : "炎热";
		suggestions.uvBrief = new String[] { "最弱", "弱", "中等", "强", "很强" }[seed % 5];
		suggestions.carwashBrief = rain ? "不宜" : "较适宜";
		suggestions.fluBrief = now.temperature < 10 ? "易发" : "少发";
		suggestions.sportBrief = rain || air.aqi > 150 ? "较不宜" : "适宜";
		weather.weatherSuggestions = suggestions;
		return weather;
	}
}
