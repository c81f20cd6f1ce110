/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.YXWebPageMessageData: web page message data.
 */
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {

	public String webPageUrl;

	public YXWebPageMessageData(String url) {
		this.webPageUrl = url;
	}

	@Override
	public String toString() {
		return "webpage:" + webPageUrl;
	}
}
