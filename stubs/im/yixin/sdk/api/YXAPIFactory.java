/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.YXAPIFactory: creates the API object and hands the
 * last created one back through getInstance(). No Yixin app is involved.
 */
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

	private static IYXAPI instance;

	public static IYXAPI createYXAPI(Context context, String appId) {
		instance = new IYXAPI(context, appId);
		return instance;
	}

	/** The instance made by the last createYXAPI call (null before any). */
	public static IYXAPI getInstance() {
		return instance;
	}
}
