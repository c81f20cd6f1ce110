/*
 * Stand-in for the weather SDK's com.thinkpage.sdk.TPWeather: one weather report.
 * airQualities is the same array as currentWeather.airQualities.
 */
package com.thinkpage.sdk;

public class TPWeather {

	public TPCity city;
	public TPWeatherNow currentWeather;
	public TPWeatherFuture[] futureWeathers;
	public TPAirQuality[] airQualities;
	public TPWeatherSuggestions weatherSuggestions;
}
