/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.YXAPIBaseBroadcastReceiver: on the Yixin start
 * broadcast it registers the app id from getAppId() and calls onAfterYixinStart.
 */
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

	protected abstract String getAppId();

	protected void onAfterYixinStart(YXMessageProtocol protocol) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
		onAfterYixinStart(new YXMessageProtocol());
	}
}
