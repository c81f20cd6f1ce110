/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp: an answer with error code,
 * text and the request's transaction.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
