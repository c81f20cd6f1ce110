/*
 * Stand-in for the weather SDK's com.thinkpage.sdk.TPCity: a city by name; "ip" means the city the
 * device is in.
 */
package com.thinkpage.sdk;

public class TPCity {

	private String name;

	public TPCity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
