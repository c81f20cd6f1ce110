/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: a fix, of which only the city
 * is read; a failed fix has no city (null).
 */
package com.baidu.location;

public class BDLocation {

	private String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
