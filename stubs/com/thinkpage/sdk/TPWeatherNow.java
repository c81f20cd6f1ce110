/*
 * Stand-in for the weather SDK's current-weather part of TPWeather: code "0".."38" (the icon),
 * humidity in %, temperature in °C, air quality.
 */
package com.thinkpage.sdk;

public class TPWeatherNow {

	public String code;
	public double humidity;
	public int temperature;
	public TPAirQuality[] airQualities;
}
