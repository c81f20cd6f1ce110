/*
 * Activity the Yixin SDK opens to deliver requests and responses for this app, built on the API
 * created with WW_YXUtil's app id. Incoming requests are only logged. For a response, the type
 * selects share (1) or authorization (2), and the error code picks a toast message. Codes not
 * listed show nothing. The activity then always finishes, so it closes as soon as it has handled a
 * response.
 */
package com.pelrelio.android.yxapi;

import android.util.Log;
import android.widget.Toast;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {
	
	@Override
	protected IYXAPI getIYXAPI() {
        return YXAPIFactory.createYXAPI(this, WW_YXUtil.FENO_YIXIN_APPID);
    }

    /**
     * 请求回调
     */
    @Override
    public void onReq(BaseReq req) {
        Log.i("YX-SDK-Client", "onReq called: transaction=" + req.transaction);

        // No request types are handled yet; every request falls to default.
        switch (req.getType()) {
            default: break;
        }
    }

    /**
     * 第三方调用易信(调用{@link IYXAPI#sendRequest(BaseReq)}方法)，易信返回响应时触发
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.i("Yixin.SDK.YXEntryActivity", "onResp called: errCode=" + resp.errCode + ",errStr=" + resp.errStr + ",transaction=" + resp.transaction);
        switch (resp.getType()) {
            case 1: // 发送消息的响应
                SendMessageToYX.Resp wr = (SendMessageToYX.Resp) resp;
            	// 0 shows "share succeeded", -3 "send failed", -2 "user cancelled", -1 "share
            	// failed"; any other code shows no toast.
            	switch(wr.errCode){
					case 0:
						Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
						break;
					case -3:
						Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();
						break;
					case -2:
						Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
						break;
					case -1:
						Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
						break;
            	}
            	
                break;
            case 2: // 授权的响应
                SendAuthToYX.Resp ar = (SendAuthToYX.Resp) resp;
               
                // On success the toast shows the returned auth code; -2 and -4 both show "user
                // refused", and -1 shows "failed".
                switch(ar.errCode){
                	case 0:
                		Toast.makeText(this, "获取Code成功，code="+ar.code, Toast.LENGTH_LONG).show();
                		break;
                	case -2:
                		Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
                		break;
                	case -4:
                		Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
                		break;
                	case -1:
                		Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
                		break;
                	
                }
                break;
            default: 
            		break;
        }

        // Runs after every response type, including unhandled ones, so the activity never stays
        // open.
        finish();

    }
}
