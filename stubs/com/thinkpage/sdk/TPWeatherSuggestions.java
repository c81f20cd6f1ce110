/*
 * Stand-in for the weather SDK's suggestions part of TPWeather: short advice words.
 */
package com.thinkpage.sdk;

public class TPWeatherSuggestions {

	public String dressingBrief;
	public String uvBrief;
	public String carwashBrief;
	public String fluBrief;
	public String sportBrief;
}
