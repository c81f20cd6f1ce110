/*
 * Robolectric tests of the screens behind the Me tab items: the notice list with its two category
 * tabs, the question form, help, About with its version check, and the terms page in a WebView.
 * Each test signs up a fresh phone account and opens one item through meItem. It then asserts on
 * views, FeNOToastDialog texts and the intents the screen starts. The About tests steer the
 * version answer through the system properties stub.app.version and stub.app.url, which
 * clearVersion removes after every test.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Me tab items: notices, feedback, help, about, web page. */
public class MeMenuScreensTest extends FeNOTestBase {

	/**
	 * System properties belong to the whole JVM, so without this the newer version set by
	 * aboutOpensNewerVersion would reach any About test that runs after it.
	 */
	@After
	public void clearVersion() {
		System.clearProperty("stub.app.version");
		System.clearProperty("stub.app.url");
	}

	@Test
	public void readSystemAndOwnNotices() {
		FeNOSystemToastActivity notices = meItem(signUp(newPhone()), R.id.user_item_4, FeNOSystemToastActivity.class);
		assertTrue(notices.findViewById(R.id.cate_1_tab).isSelected());
		ListView list = (ListView) notices.findViewById(R.id.list_view);
		assertEquals(3, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row, so its texts can be read
		// without laying out the ListView.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("系统通知", ((TextView) row.findViewById(R.id.text_1)).getText().toString());
		assertEquals("请按医嘱规律用药、定期复诊，祝您身体健康！", ((TextView) row.findViewById(R.id.text_3)).getText().toString());
		// The time column must be two digits, a dash, two digits, a space and an HH:mm-style time.
		assertTrue(((TextView) row.findViewById(R.id.text_2)).getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		click(notices, R.id.cate_2_tab);
		assertTrue(notices.findViewById(R.id.cate_2_tab).isSelected());
		assertFalse(notices.findViewById(R.id.cate_1_tab).isSelected());
		// The second tab swaps in a new adapter that holds only this account's notices: one row.
		ListAdapter mine = list.getAdapter();
		assertEquals(1, mine.getCount());
		row = mine.getView(0, null, list);
		assertEquals("消息通知", ((TextView) row.findViewById(R.id.text_1)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.text_3)).getText().toString().startsWith("欢迎注册！"));
		// the selected tab again: no new load
		click(notices, R.id.cate_2_tab);
		// assertSame checks identity, so reloading the tab, even with equal data, would fail here.
		assertSame(mine, list.getAdapter());
	}

	@Test
	public void sendFeedback() {
		FeNOQuestionSendActivity send = meItem(signUp(newPhone()), R.id.user_item_7, FeNOQuestionSendActivity.class);
		click(send, R.id.send_btn);
		assertEquals("请输入您要咨询的问题。", toastDialogText());
		// the stand-in refuses a blank question: no message, the screen stays
		type(send, R.id.question_edit, "   ");
		click(send, R.id.send_btn);
		// toastDialogs counts every FeNOToastDialog shown in the test, so a count still at 1 means
		// the whitespace-only question raised no new dialog.
		assertEquals(1, toastDialogs());
		assertFalse(send.isFinishing());

		type(send, R.id.question_edit, "夜间咳嗽需要加药吗？");
		click(send, R.id.send_btn);
		assertEquals("您的咨询提交成功！", toastDialogText());
		// Confirming the success dialog's first button closes the form.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		assertTrue(send.isFinishing());
	}

	@Test
	public void readHelp() {
		FeNOHelpListActivity help = meItem(signUp(newPhone()), R.id.user_item_8, FeNOHelpListActivity.class);
		click(help, R.id.title_left_btn_layout);
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutShowsVersionUpToDate() {
		FeNOAboutActivity about = meItem(signUp(newPhone()), R.id.user_item_9, FeNOAboutActivity.class);
		// With no version properties set, the installed version counts as current, so tapping the
		// status row starts nothing.
		assertEquals("V1.0", text(about, R.id.feno_ver_text));
		assertEquals("当前已是最新版本", text(about, R.id.layout_1_text));
		click(about, R.id.layout_1);
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void aboutOpensNewerVersion() {
		// the server offers a version newer than the app's own 1
		System.setProperty("stub.app.version", "2");
		// Both are set before meItem, because the status row already reflects the version when the
		// screen opens.
		System.setProperty("stub.app.url", "http://127.0.0.1/feno-2.apk");
		FeNOAboutActivity about = meItem(signUp(newPhone()), R.id.user_item_9, FeNOAboutActivity.class);
		assertEquals("有更新的版本可以更新", text(about, R.id.layout_1_text));
		click(about, R.id.layout_1);
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/feno-2.apk", browser.getDataString());
		// Only the NEW_TASK bit is masked out, so other flags on the intent do not affect the
		// check.
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void termsOpenInWebPage() {
		FeNOAboutActivity about = meItem(signUp(newPhone()), R.id.user_item_9, FeNOAboutActivity.class);
		click(about, R.id.layout_4);
		FeNOWebViewActivity web = follow(about, FeNOWebViewActivity.class);
		assertEquals("服务条款", text(web, R.id.title_text));
		WebView view = (WebView) web.findViewById(R.id.web_view);
		// The page address is the feno.api.host property with readme.php appended.
		assertEquals(System.getProperty("feno.api.host") + "readme.php", shadowOf(view).getLastLoadedUrl());
		WebSettings settings = view.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getDomStorageEnabled());
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());

		// Back walks the page history (a link followed), then leaves; the title button leaves at once
		follow(view, "explain.php");
		// With the two entries pushed by follow, the first Back calls goBack and keeps the screen.
		// The shadow history then sits on its first entry, so the second Back finishes the
		// activity.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(web.isFinishing());
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());

		// A second copy opened with the same intent gets a back history again; the title button
		// must finish it without walking that history.
		FeNOWebViewActivity again = open(FeNOWebViewActivity.class, web.getIntent());
		follow((WebView) again.findViewById(R.id.web_view), "explain.php");
		click(again, R.id.title_left_btn_layout);
		assertTrue(again.isFinishing());
	}

	/**
	 * Pushes readme.php and then the given page, leaving two entries with the given page current,
	 * so the WebView can go back exactly once.
	 */
	private static void follow(WebView view, String page) {
		shadowOf(view).pushEntryToHistory(System.getProperty("feno.api.host") + "readme.php");
		shadowOf(view).pushEntryToHistory(System.getProperty("feno.api.host") + page);
	}

	/**
	 * Counts the FeNOToastDialog instances among all dialogs shown so far, not just the latest
	 * one.
	 */
	private static int toastDialogs() {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			n += dialog instanceof com.pelrelio.android.view.FeNOToastDialog ? 1 : 0;
		}
		return n;
	}
}
