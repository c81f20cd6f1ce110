/*
 * Callback through which FeNONotifyDialog reports the chosen row, numbered 1 to 4.
 */
package com.pelrelio.android.view;

public interface FeNOListener {

	public void onMenuClicked(int index);
}
