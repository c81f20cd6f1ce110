/*
 * Numeric wheel adapter that only passes the context through to NumericWheelAdapter.
 */
package com.pelrelio.android.adapter;

import android.content.Context;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class FeNONumberWheelAdapter extends NumericWheelAdapter {
	
	public FeNONumberWheelAdapter(Context context){
		super(context);
	}
}
