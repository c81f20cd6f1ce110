/*
 * Stand-in for the weather SDK's com.thinkpage.sdk.TPWeatherManagerDelegate: the answer to
 * TPWeatherManager.fetchAllWeather, on the main thread.
 */
package com.thinkpage.sdk;

public interface TPWeatherManagerDelegate {

	void OnRequestSuccess(TPCity city, TPWeather report);

	void OnRequestFailure(TPCity city, String error);
}
