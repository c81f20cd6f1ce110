/*
 * Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: the answer to login and share calls.
 * onComplete gets a JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
