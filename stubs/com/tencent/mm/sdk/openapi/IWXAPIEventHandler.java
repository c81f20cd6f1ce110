/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler: gets the answers of
 * IWXAPI.sendReq once registered with IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
