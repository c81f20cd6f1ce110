/*
 * Stand-in for the weather SDK's com.thinkpage.sdk.TPWeather: one weather report.
 */
package com.thinkpage.sdk;

public class TPWeather {

	public TPCity city;
	public TPWeatherNow currentWeather;
	public TPWeatherFuture[] futureWeathers;
	public TPWeatherSuggestions weatherSuggestions;
}
