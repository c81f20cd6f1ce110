/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendAuth: the sign-in request and its
 * answer (see IWXAPI for where the code comes from).
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
