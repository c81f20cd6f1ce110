/*
 * Opens the first article from the articles tab (index 3), then shares it through each item of the
 * share sheet and checks the request that each sharing SDK received. The SDKs' static lastSent
 * fields are cleared first, so every value read later came from a tap in this test. openArticle
 * must run before share or assertQQ, because it sets detail, title and url.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrelio.android.view.FeNOSNSDialog;
import com.pelrelio.android.wxapi.WXEntryActivity;
import com.pelrelio.android.yxapi.YXEntryActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet, opened from an article's detail screen, to each app. */
public class ShareSheetTest extends FeNOTestBase {

	/**
	 * Set by openArticle: the detail screen, the first row's text used as the expected share
	 * title, and the detail screen's "detailUrl" extra.
	 */
	private FeNOInfoDetailActivity detail;
	private String title, url;

	@Test
	public void shareArticleToEachApp() {
		openArticle();
		IWXAPI.lastSent = null;
		Tencent.lastSent = null;
		IWeiboShareAPI.lastSent = null;
		IYXAPI.lastSent = null;

		// the cancel areas only close the sheet
		for (int cancel : new int[] { R.id.sns_cancel_layout, R.id.sns_cancel_btn }) {
			// Both cancel targets close the sheet, and the null checks after the loop prove
			// nothing was sent.
			Dialog sheet = share(cancel);
			assertFalse(sheet.isShowing());
		}
		assertNull(IWXAPI.lastSent);
		assertNull(Tencent.lastSent);
		assertNull(IWeiboShareAPI.lastSent);
		assertNull(IYXAPI.lastSent);

		// the article's picture loads in the background; once it has, the shares carry it
		for (int i = 0; i < 100 && (Tencent.lastSent == null || !Tencent.lastSent.containsKey("imageLocalUrl")); i++) {
			wait(100);
			share(R.id.sns_item_3);
		}
		assertQQ(Tencent.lastSent);
		assertEquals("肺乐", Tencent.lastSent.getString("appName"));
		assertTrue(new File(Tencent.lastSent.getString("imageLocalUrl")).length() > 0);
		Tencent.lastSent = null;
		// Item 5 is also checked as a QQ share, with its picture given as the first path in
		// imageUrl.
		share(R.id.sns_item_5);
		assertQQ(Tencent.lastSent);
		assertTrue(new File(Tencent.lastSent.getStringArrayList("imageUrl").get(0)).length() > 0);

		// Items 1 and 2 go to WeChat with scene 0 and scene 1. The thumbnail must stay under 32 *
		// 1024 = 32768 bytes.
		for (int scene = 0; scene <= 1; scene++) {
			share(scene == 0 ? R.id.sns_item_1 : R.id.sns_item_2);
			SendMessageToWX.Req wx = (SendMessageToWX.Req) IWXAPI.lastSent;
			assertEquals(scene, wx.scene);
			assertEquals(title, wx.message.title);
			assertEquals(title, wx.message.description);
			assertEquals(url, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
			assertTrue(wx.message.thumbData.length < 32 * 1024);
			// WeChat's answer to a share only closes the app's entry screen
			assertTrue(open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).isFinishing());
		}

		share(R.id.sns_item_4);
		WeiboMultiMessage weibo = ((SendMultiMessageToWeiboRequest) IWeiboShareAPI.lastSent).multiMessage;
		assertEquals(title, weibo.textObject.text);
		assertEquals(title, weibo.mediaObject.title);
		assertEquals(url, weibo.mediaObject.actionUrl);
		assertTrue(weibo.imageObject.imageData.length > 0);

		share(R.id.sns_item_6);
		SendMessageToYX.Req yx = (SendMessageToYX.Req) IYXAPI.lastSent;
		// Yixin is sent with scene 0, and its answer opens YXEntryActivity, which shows the
		// success toast and finishes.
		assertEquals(0, yx.scene);
		assertEquals(title, yx.message.title);
		assertEquals(title, yx.message.description);
		assertEquals(url, ((YXWebPageMessageData) yx.message.messageData).webPageUrl);
		assertTrue(yx.message.thumbData.length > 0);
		// Yixin's answer comes back to the app's entry screen
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		YXEntryActivity entry = open(YXEntryActivity.class, answer);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	/**
	 * QQ bundles carry req_type 1 and use the title as both title and summary.
	 */
	private void assertQQ(Bundle sent) {
		assertEquals(1, sent.getInt("req_type"));
		assertEquals(title, sent.getString("title"));
		assertEquals(title, sent.getString("summary"));
		assertEquals(url, sent.getString("targetUrl"));
	}

	/** Opens the sheet from the detail screen's share button and taps one of its items. */
	private Dialog share(int item) {
		// The latest dialog must be the share sheet and must be showing, and tapping any item,
		// cancel included, closes it.
		click(detail, R.id.title_right_btn_layout);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof FeNOSNSDialog);
		assertTrue(sheet.isShowing());
		click(sheet.findViewById(item));
		assertFalse(sheet.isShowing());
		return sheet;
	}

	private void openArticle() {
		FeNOMainActivity main = signUp(newPhone());
		View row = listRow(openTab(main, 3), 0);
		title = text(row, R.id.info_text);
		click(row);
		detail = follow(main, FeNOInfoDetailActivity.class);
		url = detail.getIntent().getStringExtra("detailUrl");
		// The article URL must start with the feno.api.host system property.
		assertTrue(url, url.startsWith(System.getProperty("feno.api.host")));
	}
}
