/*
 * Stand-in for the weather SDK's com.thinkpage.sdk.TPAirQuality: AQI, pollutants and the quality
 * word (优, 良, 轻度污染, ...).
 */
package com.thinkpage.sdk;

public class TPAirQuality {

	public int aqi;
	public int pm25;
	public int pm10;
	public int o3;
	public int so2;
	public int no2;
	public double co;
	public String quality;
}
