package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.pelrelio.android.view.FeNOSNSDialog;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Articles (J-INFO-2, J-INFO-3) and the static FeNOInfoActivity. */
public class InfoTest extends FeNOTestBase {

	private static boolean back(android.app.Activity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void readAndShareArticle() {
		FeNOMainActivity main = signUp(newPhone());
		View row = listRow(openTab(main, 3), 0);
		String title = text(row, R.id.info_text);
		click(row);
		FeNOInfoDetailActivity detail = follow(main, FeNOInfoDetailActivity.class);
		String url = detail.getIntent().getStringExtra("detailUrl");
		assertTrue(url, url.contains("info/page?id="));
		WebView web = (WebView) detail.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		click(detail, R.id.title_right_btn_layout);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof FeNOSNSDialog);
		click(sheet.findViewById(R.id.sns_item_5));
		assertEquals(title, Tencent.lastSent.getString("title"));
		assertEquals(title, Tencent.lastSent.getString("summary"));
		assertEquals(url, Tencent.lastSent.getString("targetUrl"));

		// after following a link in the page, Back walks the page history first, then closes
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "&more=1");
		assertTrue(back(detail));
		assertFalse(detail.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(back(detail));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void infoScreenClosesFromTitle() {
		FeNOInfoActivity info = open(FeNOInfoActivity.class);
		click(info, R.id.title_left_btn_layout);
		assertTrue(info.isFinishing());
	}
}
