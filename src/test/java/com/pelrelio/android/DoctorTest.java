/*
 * Exercises the Doctors tab: the city filter picked in FeNOChooseCityActivity, a doctor's detail
 * screen, and sharing that detail through the QQ share call. The picker is started for a result
 * and its answer is handed back to the main screen, which redraws the tab's list for the chosen
 * city. The detail screen is checked against the list row it came from. A detail opened with an
 * unknown id loads nothing, and its share button then does nothing.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrelio.android.view.FeNOSNSDialog;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Doctors tab: the city picker, a doctor's profile and sharing it. */
public class DoctorTest extends FeNOTestBase {

	private static View doctorsTab(FeNOMainActivity main) {
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 3 carries the tag "tab_4"; settle lets the fragment attach before its view is
		// read.
		tabs.setCurrentTab(3);
		settle();
		assertEquals("tab_4", tabs.getCurrentTabTag());
		return main.getSupportFragmentManager().findFragmentByTag("tab_4").getView();
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.info_name_text)).getText().toString();
	}

	/** Title left of the Doctors tab: the picker, started for result. */
	private static ShadowActivity.IntentForResult pickCity(FeNOMainActivity main, View tab) {
		click(tab.findViewById(R.id.title_left_btn_layout));
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FeNOChooseCityActivity.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	@Test
	public void filterByCityThenReadAndShareDoctor() {
		FeNOMainActivity main = signUp(newPhone());
		View tab = doctorsTab(main);
		assertEquals("全部", ((TextView) tab.findViewById(R.id.city_text)).getText().toString());
		// Unfiltered, the list starts with a known doctor from the server's data.
		assertEquals("王建国", name(listRow(tab, 0)));

		ShadowActivity.IntentForResult started = pickCity(main, tab);
		FeNOChooseCityActivity picker = open(FeNOChooseCityActivity.class, started.intent);
		assertEquals("全部", text(picker, R.id.curent_city_text));
		GridView grid = (GridView) picker.findViewById(R.id.feno_address_gridview);
		// Seven cities are offered; cell 2 is Shanghai.
		assertEquals(7, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("上海", ((TextView) cell.findViewById(R.id.curent_city_text)).getText().toString());
		click(cell);
		assertEquals("上海", text(picker, R.id.curent_city_text));
		wait(300);
		// The picker shows the pick at once and sets result 1002 after a short delay.
		assertEquals(1002, shadowOf(picker).getResultCode());
		handBack(main, picker);
		assertEquals("上海", ((TextView) tab.findViewById(R.id.city_text)).getText().toString());
		View row = listRow(tab, 0);
		// The list is now filtered to Shanghai, with a different first doctor.
		assertEquals("陈明", name(row));

		click(row);
		FeNODocotorDetailActivity detail = follow(main, FeNODocotorDetailActivity.class);
		assertEquals("陈明", text(detail, R.id.info_name_text));
		assertEquals(((TextView) row.findViewById(R.id.info_type_text)).getText().toString(), text(detail, R.id.info_type_text));
		assertEquals("上海市中心医院", text(detail, R.id.text_3));
		// The row shows the summary after a "服务内容: " prefix; the detail shows it bare.
		String summary = ((TextView) row.findViewById(R.id.info_text)).getText().toString().substring("服务内容: ".length());
		assertEquals(summary, text(detail, R.id.text_4));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.info_start_4).getVisibility());
		// The rating shows the fourth star and hides the fifth.
		assertEquals(View.GONE, detail.findViewById(R.id.info_start_5).getVisibility());

		click(detail, R.id.title_right_btn_layout);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof FeNOSNSDialog);
		// Item 3 is the QQ share; the sheet closes and Tencent.lastSent holds the bundle that was
		// sent.
		click(sheet.findViewById(R.id.sns_item_3));
		assertFalse(sheet.isShowing());
		assertEquals("陈明", Tencent.lastSent.getString("title"));
		assertEquals(summary, Tencent.lastSent.getString("summary"));
		assertEquals("http://www.healthapp.example", Tencent.lastSent.getString("targetUrl"));
	}

	@Test
	public void pickerBackKeepsAllAndUnknownDoctorCannotBeShared() {
		FeNOMainActivity main = signUp(newPhone());
		View tab = doctorsTab(main);
		ShadowActivity.IntentForResult started = pickCity(main, tab);
		FeNOChooseCityActivity picker = open(FeNOChooseCityActivity.class, started.intent);
		click(picker, R.id.title_left_btn_layout);
		// Backing out without a pick sends no city, so the filter stays "全部".
		handBack(main, picker);
		assertEquals("全部", ((TextView) tab.findViewById(R.id.city_text)).getText().toString());

		// the profile request fails (no such doctor): nothing is shown and share does nothing
		FeNODocotorDetailActivity detail = open(FeNODocotorDetailActivity.class,
				new Intent(main, FeNODocotorDetailActivity.class).putExtra("doctor_id", "999"));
		// Id 999 is not known to the server, so the detail stays empty.
		assertEquals("", text(detail, R.id.info_name_text));
		Dialog before = ShadowDialog.getLatestDialog();
		click(detail, R.id.title_right_btn_layout);
		// No new dialog opened: the share button has nothing to share.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}
}
