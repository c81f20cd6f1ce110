/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.SendAuthToYX: only the auth answer, which the entry
 * activity reads (no code sends an auth request).
 */
package im.yixin.sdk.api;

public class SendAuthToYX {

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return 2;
		}
	}
}
