/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.api.YXMessage: the shared message (data, title,
 * description, thumbnail bytes).
 */
package im.yixin.sdk.api;

public class YXMessage {

	/** Common type of the text, image and web page data. */
	public interface YXMessageData {
	}

	public YXMessageData messageData;
	public String title;
	public String description;
	public byte[] thumbData;
}
