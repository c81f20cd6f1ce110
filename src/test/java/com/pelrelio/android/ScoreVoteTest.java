/*
 * Drives the daily record screen, and the chooser and number-input screens it opens, in
 * Robolectric. Tests chain the helpers in order. chooseSymptoms and enterNumber each open a
 * sub-screen from a row, fill it, confirm and hand the result back, which leaves the record screen
 * in front for the next step. readBack then asks the server directly through WWHttpUtils, so its
 * checks see what was stored and not only what the screen drew.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrelio.android.view.FeNOValueCheckView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The daily record screen and the screens it opens. */
public class ScoreVoteTest extends FeNOTestBase {

	/** Drags a symptom row to the left past its end, as a user toggles it. */
	private static void swipe(Activity activity, int id) {
		// All four events share one down time and carry x 1000, 500, -1000 and -1000 at y 10,
		// which makes a 2000 px leftward drag over 150 ms. A down and an up at one x, as in the
		// tap check below, leave the row unchecked.
		View row = activity.findViewById(id);
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, -1000, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, -1000, 10, 0));
		// Gives the row time to settle before the caller reads its state or taps on.
		wait(400);
	}

	/** The symptom chooser from row 1: picks the period (0 = "no symptoms") and swipes the rows, then confirms. */
	private static FeNOValueChooseActivity chooseSymptoms(FeNOScoreVoteActivity vote, int period, int... rows) {
		click(vote, R.id.layout_1);
		FeNOValueChooseActivity choose = follow(vote, FeNOValueChooseActivity.class);
		// 0 taps day_no, 1 taps day_am and any other value taps day_pm. The period must be tapped
		// before the swipes, because day_no clears checked rows, as
		// submitChecksPeriodsAndShowsAFailedAnswer shows.
		click(choose, period == 0 ? R.id.day_no : period == 1 ? R.id.day_am : R.id.day_pm);
		for (int row : rows) {
			swipe(choose, row);
		}
		click(choose, R.id.feno_input_btn);
		// Returned so a caller can still read the chooser's result after the hand-back.
		handBack(vote, choose);
		return choose;
	}

	/** Row 2 (rowId layout_2) or 3 (layout_3): enters the value, on PEF with the period (0 keeps it). */
	private static void enterNumber(FeNOScoreVoteActivity vote, int rowId, String value, int period) {
		click(vote, rowId);
		FeNONumberInputActivity input = follow(vote, FeNONumberInputActivity.class);
		// With 0 nothing is tapped, so the input keeps the period it was opened with. The FeNO
		// input hides its period row, which is why its call passes 0.
		if (period > 0) {
			click(input, period == 1 ? R.id.day_am : R.id.day_pm);
		}
		type(input, R.id.feno_input_edit, value);
		click(input, R.id.feno_input_btn);
		handBack(vote, input);
	}

	/** Reads today's FeNO (0), PEF (1) or the summary (2) back through the app's own request calls: "status data". */
	private static String readBack(Activity activity, int what) {
		String today = FenoUtils.getTodayDate();
		// Both date bounds are today, so a list holds only today's entries. Any value of what
		// above 1 asks for the score summary.
		ResponseMsg msg = ask(l -> {
			if (what == 0) {
				WWHttpUtils.requestFenoValueList(activity, l, today, today);
			} else if (what == 1) {
				WWHttpUtils.requestPefValueList(activity, l, today, today);
			} else {
				WWHttpUtils.requestUserScore(activity, l);
			}
		});
		// A null answer gives "fail". Otherwise the string is the result code, a space, then the
		// body, which is why the callers' patterns start with "1 ". The string also serves as the
		// assertion message.
		return msg == null ? "fail" : msg.getResult() + " " + msg.getResponse();
	}

	private static FragmentTabHost tabs(Activity main) {
		return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
	}

	@Test
	public void recordTodayFromRecordsTabThenHomeShowsScore() {
		FeNOMainActivity main = signUp(newPhone());
		openTab(main, 2);
		click(main, R.id.recold_1_view);
		FeNOScoreVoteActivity vote = follow(main, FeNOScoreVoteActivity.class);
		assertEquals(FenoUtils.getTodayDate().replaceAll("-", "/"), text(vote, R.id.date_text));
		// The first-visit overlay stays until it is tapped, and submit stays off until a symptom
		// choice exists.
		assertEquals(View.VISIBLE, vote.findViewById(R.id.first_lunch_layout).getVisibility());
		click(vote, R.id.first_lunch_layout);
		assertEquals(View.GONE, vote.findViewById(R.id.first_lunch_layout).getVisibility());
		assertFalse(vote.findViewById(R.id.commit_btn).isEnabled());

		// Symptoms and PEF are both in AM (period 1), so the submit passes the period check that
		// submitChecksPeriodsAndShowsAFailedAnswer trips. Rows 1 and 4 show joined with "、" in row
		// order.
		chooseSymptoms(vote, 1, R.id.feno_value_view_1, R.id.feno_value_view_4);
		assertEquals("喘息、咳嗽", text(vote, R.id.layout_1_text));
		assertEquals(View.VISIBLE, vote.findViewById(R.id.choosedbt_1).getVisibility());
		assertTrue(vote.findViewById(R.id.commit_btn).isEnabled());
		enterNumber(vote, R.id.layout_2, "45", 0);
		assertEquals("45", text(vote, R.id.layout_2_text));
		assertEquals(View.VISIBLE, vote.findViewById(R.id.choosedbt_2).getVisibility());
		enterNumber(vote, R.id.layout_3, "420", 1);
		assertEquals("420", text(vote, R.id.layout_3_text));

		click(vote, R.id.commit_btn);
		assertTrue(vote.isFinishing());
		wait(200);
		assertEquals("tab_1", tabs(main).getCurrentTabTag());
		// Home fetched the new summary: 100 - 2 day symptoms x 8 - FeNO 45 (10) = 74, counted up on screen.
		long end = System.currentTimeMillis() + 10000;
		while (!"74".equals(text(main, R.id.h_score_text)) && System.currentTimeMillis() < end) {
			wait(50);
		}
		assertEquals("74", text(main, R.id.h_score_text));
		assertEquals(" 今日哮喘控制得分", text(main, R.id.h_name_text));
		// The FeNO pattern accepts 45 quoted or bare, and \b rejects 450. The PEF pattern wants
		// 420 inside the day array and an empty night array, so an AM entry must land under day.
		assertTrue(readBack(main, 0), readBack(main, 0).matches("1 .*\"val\":\"?45\\b.*"));
		assertTrue(readBack(main, 1), readBack(main, 1).matches("1 .*\"day\":\\[\\{[^]]*\"val\":\"?420\\b.*\"night\":\\[\\].*"));
	}

	@Test
	public void termExplanationsOpenFromOverlayAndTitle() {
		FeNOMainActivity main = signUp(newPhone());
		click(main.findViewById(R.id.feno_circle_view));
		FeNOScoreVoteActivity vote = follow(main, FeNOScoreVoteActivity.class);
		// The overlay's button hides the overlay and opens the term page. The loop follows that
		// page first, then the page the title button opens at the end of the first pass.
		click(vote, R.id.first_btn_1);
		assertEquals(View.GONE, vote.findViewById(R.id.first_lunch_layout).getVisibility());
		for (int i = 0; i < 2; i++) {
			FeNOWebViewActivity web = follow(vote, FeNOWebViewActivity.class);
			assertEquals("术语解释", text(web, R.id.title_text));
			assertEquals(System.getProperty("feno.api.host") + "explain.php",
					shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
			click(vote, R.id.title_right_btn_layout);
		}
		// The overlay shows on the first visit only.
		FeNOScoreVoteActivity again = open(FeNOScoreVoteActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.first_lunch_layout).getVisibility());
	}

	@Test
	public void submitChecksPeriodsAndShowsAFailedAnswer() {
		FeNOMainActivity main = signUp(newPhone());
		click(main.findViewById(R.id.feno_circle_view));
		FeNOScoreVoteActivity vote = follow(main, FeNOScoreVoteActivity.class);
		// Symptoms in PM (period 2) against PEF in AM (period 1) make the submit fail on the
		// period check, and the screen stays open.
		chooseSymptoms(vote, 2, R.id.feno_value_view_3);
		assertEquals("气短", text(vote, R.id.layout_1_text));
		enterNumber(vote, R.id.layout_3, "300", 1);
		click(vote, R.id.commit_btn);
		assertEquals("症状描述选择的时间段跟峰流速值选择的时间段应该相同，请确认后再选择。", toastDialogText());
		assertFalse(vote.isFinishing());

		// The chooser reopens with the last choice, and "no symptoms" clears it.
		click(vote, R.id.layout_1);
		FeNOValueChooseActivity choose = follow(vote, FeNOValueChooseActivity.class);
		FeNOValueCheckView shortness = (FeNOValueCheckView) choose.findViewById(R.id.feno_value_view_3);
		assertTrue(shortness.getCheckedStatus());
		assertTrue(choose.findViewById(R.id.feno_input_btn).isEnabled());
		click(choose, R.id.day_no);
		assertFalse(shortness.getCheckedStatus());
		click(choose, R.id.feno_input_btn);
		// Confirming "no symptoms" returns result 1001 with data_type 0, which the record screen
		// shows as its no-symptom text.
		assertEquals(1001, shadowOf(choose).getResultCode());
		assertEquals(0, shadowOf(choose).getResultIntent().getIntExtra("data_type", -1));
		handBack(vote, choose);
		assertEquals("今日无症状", text(vote, R.id.layout_1_text));

		// A failed answer (the session ended) shows the server's message and keeps the screen.
		String token = PreferencesUtil.getToken(vote);
		// The token is swapped for "ended" so the server rejects the submit, and it is restored
		// before the next step. With no symptom period left, the AM PEF no longer conflicts, so
		// the request does reach the server.
		PreferencesUtil.saveToekn(vote, "ended");
		// Dialogs are counted only from this index on, so dialogs shown earlier in the test don't
		// count.
		int shown = ShadowDialog.getShownDialogs().size();
		click(vote, R.id.commit_btn);
		assertFalse(vote.isFinishing());
		int withMessage = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
			View message = dialog.findViewById(R.id.pop_text_view);
			withMessage += message != null && "用户信息验证失败，请重新登录".equals(((TextView) message).getText().toString()) ? 1 : 0;
		}
		// One from the request's re-login prompt, one from this screen.
		assertEquals(2, withMessage);

		// Recorded for a day picked in the date row (yesterday: no symptoms, score 100, not today's).
		PreferencesUtil.saveToekn(vote, token);
		LocalDate yesterday = LocalDate.now().minusDays(1);
		pickDate(vote, R.id.date_layout, yesterday);
		assertEquals(yesterday.toString().replace('-', '/'), text(vote, R.id.date_text));
		click(vote, R.id.commit_btn);
		assertTrue(vote.isFinishing());
		// Read through main, since the record screen has finished. The substring checks ignore
		// field order in the body.
		String summary = readBack(main, 2);
		assertTrue(summary, summary.contains("\"is_today\":0") && summary.contains("\"score\":100"));
	}

	@Test
	public void symptomChooserNeedsAPeriodAndACheckedRow() {
		FeNOScoreVoteActivity vote = open(FeNOScoreVoteActivity.class);
		click(vote, R.id.layout_1);
		FeNOValueChooseActivity choose = follow(vote, FeNOValueChooseActivity.class);
		assertEquals(View.VISIBLE, choose.findViewById(R.id.first_lunch_layout).getVisibility());
		click(choose, R.id.first_lunch_layout);
		assertEquals(View.GONE, choose.findViewById(R.id.first_lunch_layout).getVisibility());
		View confirm = choose.findViewById(R.id.feno_input_btn);
		FeNOValueCheckView cough = (FeNOValueCheckView) choose.findViewById(R.id.feno_value_view_4);
		// With nothing chosen, confirm is on. It stays on only while a checked row and a period
		// are both present or both absent. A checked row with no period turns it off, adding PM
		// turns it on, and unchecking the row with PM kept turns it off again.
		assertTrue(confirm.isEnabled());
		swipe(choose, R.id.feno_value_view_4);
		assertTrue(cough.getCheckedStatus());
		assertFalse("a checked row needs a period", confirm.isEnabled());
		click(choose, R.id.day_pm);
		assertTrue(confirm.isEnabled());
		swipe(choose, R.id.feno_value_view_4);
		assertFalse(cough.getCheckedStatus());
		assertFalse("a period needs a checked row", confirm.isEnabled());
		// A tap only nudges the row.
		long t = SystemClock.uptimeMillis();
		cough.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		cough.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
		wait(500);
		assertFalse(cough.getCheckedStatus());
		// Row 2 with PM still set gives time_type 2, data_type 1 and the value extras as 0/1
		// flags, which join to "0100". A missing extra would show its default 9.
		swipe(choose, R.id.feno_value_view_2);
		click(choose, R.id.feno_input_btn);
		Intent result = shadowOf(choose).getResultIntent();
		assertEquals(2, result.getIntExtra("time_type", 0));
		assertEquals(1, result.getIntExtra("data_type", 0));
		assertEquals("0100", "" + result.getIntExtra("value_1", 9) + result.getIntExtra("value_2", 9)
				+ result.getIntExtra("value_3", 9) + result.getIntExtra("value_4", 9));
		handBack(vote, choose);
		assertEquals("胸闷", text(vote, R.id.layout_1_text));
		// The overlay shows on the first visit only.
		click(vote, R.id.layout_1);
		assertEquals(View.GONE, follow(vote, FeNOValueChooseActivity.class).findViewById(R.id.first_lunch_layout).getVisibility());
	}

	@Test
	public void numberInputChecksFenoAndPefRanges() {
		FeNOScoreVoteActivity vote = open(FeNOScoreVoteActivity.class);
		click(vote, R.id.layout_2);
		FeNONumberInputActivity feno = follow(vote, FeNONumberInputActivity.class);
		assertEquals("呼出一氧化氮检测", text(feno, R.id.title_text));
		// FeNO accepts 1 to 500: empty, 0 and 501 are refused, and 500 returns result 1002. No
		// period row is shown.
		assertEquals("<500", text(feno, R.id.feno_toast_text));
		assertEquals(View.GONE, feno.findViewById(R.id.feno_time_choose_layout).getVisibility());
		click(feno, R.id.feno_input_btn);
		assertEquals("你还没有输入呼出一氧化氮检测值", toastDialogText());
		for (String bad : new String[] { "0", "501" }) {
			type(feno, R.id.feno_input_edit, bad);
			click(feno, R.id.feno_input_btn);
			assertEquals("呼出一氧化氮检测值必须在0到500之间,包括500", toastDialogText());
		}
		assertFalse(feno.isFinishing());
		type(feno, R.id.feno_input_edit, "500");
		click(feno, R.id.feno_input_btn);
		assertEquals(1002, shadowOf(feno).getResultCode());
		handBack(vote, feno);
		assertEquals("500", text(vote, R.id.layout_2_text));

		click(vote, R.id.layout_3);
		FeNONumberInputActivity pef = follow(vote, FeNONumberInputActivity.class);
		assertEquals("峰流速数值", text(pef, R.id.title_text));
		// PEF opens with day 1. 1000 is refused, and 999 after tapping PM returns result 1003.
		assertEquals("<1000", text(pef, R.id.feno_toast_text));
		assertEquals(1, pef.getIntent().getIntExtra("day", 0));
		click(pef, R.id.feno_input_btn);
		assertEquals("你还没有输入峰流速值", toastDialogText());
		type(pef, R.id.feno_input_edit, "1000");
		click(pef, R.id.feno_input_btn);
		assertEquals("峰流速值必须在0到1000之间", toastDialogText());
		click(pef, R.id.day_pm);
		type(pef, R.id.feno_input_edit, "999");
		click(pef, R.id.feno_input_btn);
		assertEquals(1003, shadowOf(pef).getResultCode());
		handBack(vote, pef);
		assertEquals("999", text(vote, R.id.layout_3_text));
		// The PM period and the value are handed to the next input.
		click(vote, R.id.layout_3);
		Intent next = shadowOf(vote).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("day", 0));
		assertEquals("999", next.getStringExtra("value"));
	}
}
