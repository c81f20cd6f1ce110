/*
 * Stand-in for the Yixin SDK's im.yixin.sdk.channel.YXMessageProtocol: only passed to
 * onAfterYixinStart, which the app leaves empty.
 */
package im.yixin.sdk.channel;

public class YXMessageProtocol {
}
