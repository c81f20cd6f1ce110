/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.BaseResp: an answer with error code, text and the
 * request's transaction. Codes: 0 ok, -1 failed, -2 cancelled/refused, -3 send failed, -4 refused.
 */
package im.yixin.sdk.api;

public abstract class BaseResp {

	public int errCode;
	public String errStr;
	public String transaction;

	/** 1 = send message, 2 = auth. */
	public abstract int getType();
}
