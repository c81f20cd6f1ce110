/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.BaseYXEntryActivity: the app's entry activity. In
 * onCreate it takes the API from getIYXAPI() and hands the answer that the IYXAPI stand-in put in the
 * intent to onResp; an intent without an answer just finishes.
 */
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {

	static final String EXTRA_RESP_TYPE = "_yxapi_resp_type";
	static final String EXTRA_ERR_CODE = "_yxapi_errcode";
	static final String EXTRA_TRANSACTION = "_yxapi_transaction";

	protected abstract IYXAPI getIYXAPI();

	public abstract void onReq(BaseReq req);

	public abstract void onResp(BaseResp resp);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIYXAPI();
		Intent intent = getIntent();
		int type = intent == null ? 0 : intent.getIntExtra(EXTRA_RESP_TYPE, 0);
		BaseResp resp;
		if (type == 1) {
			resp = new SendMessageToYX.Resp();
		} else if (type == 2) {
			resp = new SendAuthToYX.Resp();
		} else {
			finish();
			return;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		onResp(resp);
	}
}
