/*
 * Broadcast receiver that gives the Yixin SDK this app's id; nothing runs after registration
 * succeeds.
 */
package com.pelrelio.android.yxapi;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {

    /**
     * @return 你的app id
     */
    @Override
    protected String getAppId() {
        return "YOUR_YIXIN_APP_ID";
    }

    /**
     * 注册到易信成功之后回调此函数
     */
    @Override
    protected void onAfterYixinStart(YXMessageProtocol protocol) {
    }

}
