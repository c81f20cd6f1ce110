/*
 * Tests the article detail screen opened from the Knowledge tab's first row, and the static info
 * screen's title-bar close. Back is sent through onKeyDown, so the detail screen walks its WebView
 * history before it finishes.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

/** Articles and the static FeNOInfoActivity (sharing an article: ShareSheetTest). */
public class InfoTest extends FeNOTestBase {

	private static boolean back(android.app.Activity activity) {
		// Returns whether the activity handled the Back key.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void readArticle() {
		FeNOMainActivity main = signUp(newPhone());
		// openTab counts from 1, so 3 is the Knowledge tab.
		View row = listRow(openTab(main, 3), 0);
		click(row);
		FeNOInfoDetailActivity detail = follow(main, FeNOInfoDetailActivity.class);
		// The detail screen loads exactly the URL passed as detailUrl.
		String url = detail.getIntent().getStringExtra("detailUrl");
		assertTrue(url, url.contains("info/page?id="));
		WebView web = (WebView) detail.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// after following a link in the page, Back walks the page history first, then closes
		shadowOf(web).pushEntryToHistory(url);
		// Two history entries let the view go back once. The first Back goes back without
		// finishing, and the second Back finishes the screen.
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
