/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.BaseReq: a request with a transaction id and a type.
 */
package im.yixin.sdk.api;

public abstract class BaseReq {

	public String transaction;

	/** 1 = send message. */
	public abstract int getType();
}
