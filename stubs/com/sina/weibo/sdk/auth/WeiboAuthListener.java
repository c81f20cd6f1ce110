/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener: the answer to
 * WeiboAuth.authorize.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();
}
