/*
 * Robolectric tests that sign up a new user and save records some days back through the app's own
 * saveRecord request. They then open the charts menu from the Records tab and render each chart
 * onto an off-screen bitmap canvas. The shadow canvas keeps every circle and text drawn, so each
 * test checks dot counts, dot order, dot colours and date labels. Date ranges change by tapping a
 * date layout and confirming a day in the newest dialog's picker, and the chart is redrawn after
 * each change.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.ww.wwhttputils.WWHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The charts menu and the FeNO, PEF and symptom charts. */
public class GraphChartTest extends FeNOTestBase {

	/**
	 * Colours the PEF dots are compared against: the PEF test expects GREEN for 500 and 450,
	 * YELLOW for 300 and RED for 200 when the best day value is 500.
	 */
	private static final int GREEN = Color.rgb(160, 225, 171), YELLOW = Color.rgb(237, 238, 95), RED = Color.rgb(228, 0, 77);
	/**
	 * Pattern of the date labels the charts draw under their dots: two-digit year, month and day,
	 * separated by slashes.
	 */
	private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("yy/MM/dd");

	@Test
	public void menuOpensEachChart() {
		FeNOGraphViewActivity menu = charts(signUp(newPhone()));
		click(menu, R.id.graph_view_1);
		follow(menu, FeNOGraphFenoActivity.class);
		click(menu, R.id.graph_view_2);
		follow(menu, FeNOGraphPefActivity.class);
		click(menu, R.id.graph_view_3);
		// The third tile opens the drug list rather than a chart, so its intent is read directly.
		// Reading the extra with a default of true means a missing extra fails as well as a true
		// one.
		Intent drugs = shadowOf(menu).getNextStartedActivity();
		assertEquals(FeNODrugUsedListActivity.class.getName(), drugs.getComponent().getClassName());
		assertFalse(drugs.getBooleanExtra("addable", true));
		click(menu, R.id.graph_view_4);
		follow(menu, FeNOGraphSypthomActivity.class);
		click(menu, R.id.graph_view_5);
		// The fifth tile starts no screen and only shows the in-development message.
		assertEquals("运动功能正在开发中，敬请期待！", toastDialogText());
	}

	@Test
	public void fenoChartPlotsTheValuesOfTheChosenRange() {
		FeNOMainActivity main = signUp(newPhone());
		// FeNO 60, 40 and 80 at 120, 10 and 5 days ago. The default range starts three months
		// back, so only the last two fall inside it.
		save(main, 120, 60, 0, 0);
		save(main, 10, 40, 0, 0);
		save(main, 5, 80, 0, 0);
		FeNOGraphViewActivity menu = charts(main);
		click(menu, R.id.graph_view_1);
		FeNOGraphFenoActivity chart = follow(menu, FeNOGraphFenoActivity.class);
		// Range labels show the ISO date with slashes, for example 2024-05-01 becomes 2024/05/01.
		assertEquals(LocalDate.now().minusMonths(3).toString().replace('-', '/'), text(chart, R.id.date_text_1));
		assertEquals(LocalDate.now().toString().replace('-', '/'), text(chart, R.id.date_text_2));
		ShadowCanvas drawn = drawn(chart.findViewById(R.id.graph_view));
		assertEquals(2, drawn.getCirclePaintHistoryCount());
		// Dots are drawn oldest first, so index 0 is 40 and index 1 is 80. Canvas y grows
		// downward, so the larger value has the smaller centerY.
		assertTrue(drawn.getDrawnCircle(1).centerY < drawn.getDrawnCircle(0).centerY); // 80 above 40
		assertTrue(texts(drawn).contains(label(10)));
		assertTrue(texts(drawn).contains(label(5)));
		// Without this, the labels could match the background and be invisible while every text
		// still shows up in the history.
		assertShows(chart.findViewById(R.id.graph_view), drawn);

		click(chart, R.id.date_layout_1); // start: 3 years ago .. the end
		DatePicker picker = picker();
		// The start picker allows three years back up to today.
		assertEquals(LocalDate.now().minusYears(3).toString(), day(picker.getMinDate()));
		assertEquals(LocalDate.now().toString(), day(picker.getMaxDate()));
		// Moving the start to 200 days ago brings the 120-day record into range: three dots and
		// its label.
		confirmDate(LocalDate.now().minusDays(200));
		assertEquals(LocalDate.now().minusDays(200).toString().replace('-', '/'), text(chart, R.id.date_text_1));
		drawn = drawn(chart.findViewById(R.id.graph_view));
		assertEquals(3, drawn.getCirclePaintHistoryCount());
		assertTrue(texts(drawn).contains(label(120)));

		click(chart, R.id.date_layout_2); // end: the start .. today; a range with no values
		picker = picker();
		// The end picker's lower bound follows the chosen start.
		assertEquals(LocalDate.now().minusDays(200).toString(), day(picker.getMinDate()));
		// The range from 200 to 150 days ago holds no record, so nothing is plotted and no
		// start-day label is drawn.
		confirmDate(LocalDate.now().minusDays(150));
		drawn = drawn(chart.findViewById(R.id.graph_view));
		assertEquals(0, drawn.getCirclePaintHistoryCount());
		assertFalse(texts(drawn).contains(label(200)));
	}

	@Test
	public void pefChartsColourDayAndNightByZone() {
		FeNOMainActivity main = signUp(newPhone());
		// Day PEF 500, 300 and 200 at 4, 3 and 2 days ago, and night PEF 450 one day ago. Zero
		// values are not plotted, so the day chart gets three dots and the night chart one.
		save(main, 4, 0, 500, 0);
		save(main, 3, 0, 300, 0);
		save(main, 2, 0, 200, 0);
		save(main, 1, 0, 0, 450);
		FeNOGraphViewActivity menu = charts(main);
		click(menu, R.id.graph_view_2);
		FeNOGraphPefActivity chart = follow(menu, FeNOGraphPefActivity.class);
		ShadowCanvas day = drawn(chart.findViewById(R.id.graph_view));
		assertTrue(texts(day).contains("峰流速  白天"));
		assertEquals(3, day.getCirclePaintHistoryCount());
		// The newest day dot is 200, 40% of the best day value 500.
		assertEquals(RED, lastDot(day)); // 200 of a best 500
		ShadowCanvas night = drawn(chart.findViewById(R.id.graph_view_night));
		assertTrue(texts(night).contains("峰流速  夜晚"));
		assertEquals(1, night.getCirclePaintHistoryCount());
		assertEquals(GREEN, lastDot(night)); // 450
		assertShows(chart.findViewById(R.id.graph_view), day);
		assertShows(chart.findViewById(R.id.graph_view_night), night);

		// Ending the range 3 days ago leaves the day values 500 and 300, which is 60% of 500. The
		// night record from 1 day ago drops out.
		click(chart, R.id.date_layout_2);
		confirmDate(LocalDate.now().minusDays(3));
		day = drawn(chart.findViewById(R.id.graph_view));
		assertEquals(2, day.getCirclePaintHistoryCount());
		assertEquals(YELLOW, lastDot(day)); // 300
		assertEquals(0, drawn(chart.findViewById(R.id.graph_view_night)).getCirclePaintHistoryCount());
		click(chart, R.id.date_layout_2);
		// Ending 4 days ago leaves only 500.
		confirmDate(LocalDate.now().minusDays(4));
		assertEquals(GREEN, lastDot(drawn(chart.findViewById(R.id.graph_view)))); // 500
	}

	@Test
	public void symptomChartShowsTheLastSevenDays() {
		FeNOMainActivity main = signUp(newPhone());
		FeNoDb.Sickenss today = new FeNoDb.Sickenss();
		today.init(1, 1, 1, 0, 0, 0); // wheezing by day
		save(main, today, 0);
		FeNoDb.Sickenss yesterday = new FeNoDb.Sickenss();
		yesterday.init(1, 2, 0, 0, 0, 1); // coughing at night
		save(main, yesterday, 1);
		FeNOGraphViewActivity menu = charts(main);
		click(menu, R.id.graph_view_4);
		FeNOGraphSypthomActivity chart = follow(menu, FeNOGraphSypthomActivity.class);
		// Row 1 is wheezing and row 4 is coughing, as their titles below confirm.
		View wheeze = chart.findViewById(R.id.graph_view_1), cough = chart.findViewById(R.id.graph_view_4);
		assertEquals("喘息", ((TextView) wheeze.findViewById(R.id.text_1)).getText().toString());
		assertEquals("咳嗽", ((TextView) cough.findViewById(R.id.text_1)).getText().toString());
		// substring(5) turns the ISO date into MM-dd. The seventh slot is today.
		String mmdd = LocalDate.now().toString().substring(5);
		assertEquals(mmdd, ((TextView) wheeze.findViewById(R.id.graph_date_text_7)).getText().toString());
		// Slot 7 is today and slot 6 is yesterday. graph_syptom_1 is what both rows show on a day
		// without that symptom.
		assertEquals(R.drawable.graph_syptom_2, image(wheeze, R.id.graph_img_7));
		assertEquals(R.drawable.graph_syptom_1, image(wheeze, R.id.graph_img_6));
		assertEquals(R.drawable.graph_syptom_3, image(cough, R.id.graph_img_6));
		assertEquals(R.drawable.graph_syptom_1, image(cough, R.id.graph_img_7));
	}

	// ---------------------------------------------------------------- helpers

	/** Records tab → charts tile: the charts menu. */
	private static FeNOGraphViewActivity charts(FeNOMainActivity main) {
		// openTab counts from 1 here, so 2 is the Records tab that holds the charts tile.
		click(openTab(main, 2).findViewById(R.id.recold_4_view));
		return follow(main, FeNOGraphViewActivity.class);
	}

	/** Saves a day's FeNO / PEF (no symptoms) through the app's own saveRecord request. */
	private static void save(Activity context, int daysAgo, int feno, int pefDay, int pefNight) {
		FeNoDb.Sickenss record = new FeNoDb.Sickenss();
		// Zero the symptom fields first so only FeNO and PEF carry values.
		record.init(0, 0, 0, 0, 0, 0);
		record.feno = feno;
		record.pef_day = pefDay;
		record.pef_night = pefNight;
		save(context, record, daysAgo);
	}

	private static void save(Activity context, FeNoDb.Sickenss record, int daysAgo) {
		// The app's ISO date string, e.g. 3 days ago becomes that day's yyyy-MM-dd.
		record.adddate = LocalDate.now().minusDays(daysAgo).toString();
		// A result other than 1 fails at setup rather than later on a chart assertion.
		assertEquals(1, ask(l -> WWHttpUtils.requestAddSickness(context, l, record)).getResult());
	}

	private static DatePicker picker() {
		// The newest dialog is the one opened by the last date layout click.
		return ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
	}

	private static String day(long millis) {
		// Formats in the default time zone, matching how the picker's millis map to a calendar
		// day.
		return new SimpleDateFormat("yyyy-MM-dd").format(millis);
	}

	private static String label(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(LABEL);
	}

	/** What the chart view draws on screen. */
	private static ShadowCanvas drawn(View chart) {
		// A fixed 1080 by 1400 ARGB bitmap gives the view a real canvas to draw on. The shadow
		// then records each draw call.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1400, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	/** The chart's background is not the colour its labels (grid, dates and line alike) are drawn in. */
	private static void assertShows(View chart, ShadowCanvas drawn) {
		// The newest text event's paint colour is taken as the label colour.
		int label = drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).paint.getColor();
		assertNotEquals(label, ((ColorDrawable) chart.getBackground()).getColor());
	}

	/** The colour of the last dot drawn (the view recolours one Paint per dot, which the canvas records by reference). */
	private static int lastDot(ShadowCanvas canvas) {
		return canvas.getDrawnCircle(canvas.getCirclePaintHistoryCount() - 1).paint.getColor();
	}

	private static List<String> texts(ShadowCanvas canvas) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			// Texts in drawing order, so contains() checks work across the grid, date and title
			// labels alike.
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static int image(View graph, int id) {
		// The resource id the row's background drawable was inflated from, compared with
		// R.drawable ids.
		return shadowOf(graph.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
