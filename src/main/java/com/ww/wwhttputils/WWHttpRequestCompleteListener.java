/*
 * Callbacks marking when a request starts, when it succeeds with the parsed response, and when it
 * fails with an error code.
 */
package com.ww.wwhttputils;

public interface WWHttpRequestCompleteListener {
	public void onRequestStart();
	public void onRequestSuccess(ResponseMsg data);
	public void onRequestFail(int errorCode);
}
