/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.IYXAPI: accepts registration and share requests,
 * logs what would be sent, keeps the last request in lastSent and answers the app's
 * <package>.yxapi.YXEntryActivity with a successful send (errCode 0).
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IYXAPI {

	private static final String TAG = "IYXAPI";

	/** The last request passed to sendRequest, for tests. */
	public static BaseReq lastSent;

	private Context context;
	private String appId;

	IYXAPI(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	public boolean registerApp() {
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	public boolean sendRequest(BaseReq req) {
		lastSent = req;
		if (req instanceof SendMessageToYX.Req) {
			SendMessageToYX.Req r = (SendMessageToYX.Req) req;
			YXMessage m = r.message;
			Log.i(TAG, "sendRequest app=" + appId + " scene=" + r.scene + " transaction=" + r.transaction
					+ (m == null ? "" : " title=" + m.title + " description=" + m.description + " data=" + m.messageData
					+ " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes"));
		} else {
			Log.i(TAG, "sendRequest app=" + appId + " " + req);
		}
		// answer the entry activity as a successful send
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".yxapi.YXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(BaseYXEntryActivity.EXTRA_RESP_TYPE, req.getType());
		intent.putExtra(BaseYXEntryActivity.EXTRA_ERR_CODE, 0);
		intent.putExtra(BaseYXEntryActivity.EXTRA_TRANSACTION, req.transaction);
		context.startActivity(intent);
		return true;
	}
}
