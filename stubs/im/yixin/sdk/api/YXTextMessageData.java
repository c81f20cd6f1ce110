/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.YXTextMessageData: text message data.
 */
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {

	public String text;

	@Override
	public String toString() {
		return "text:" + text;
	}
}
