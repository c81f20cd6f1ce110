/*
 * Stand-in for the weather SDK's com.thinkpage.sdk.TPWeatherFuture: one day's forecast in °C.
 */
package com.thinkpage.sdk;

public class TPWeatherFuture {

	public int temperatureLow;
	public int temperatureHigh;
}
