/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq: a request with a transaction id.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
