/*
 * Stand-in for the QQ SDK's com.tencent.tauth.UiError: the error passed to IUiListener.onError
 * (the Tencent stand-in never reports one).
 */
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
