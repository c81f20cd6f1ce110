/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.SendMessageToYX: the share request and its answer.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

	public static class Req extends BaseReq {
		public YXMessage message;
		/** 0 = friend, 1 = timeline. */
		public int scene;

		@Override
		public int getType() {
			return 1;
		}

		@Override
		public String toString() {
			return "SendMessageToYX.Req scene=" + scene + " transaction=" + transaction;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 1;
		}
	}
}
