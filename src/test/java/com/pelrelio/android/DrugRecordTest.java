/*
 * Covers the medication history list and the add-medicine screen. Doses are either added through
 * the UI or posted directly with the app's own request call. The list is read from the drug_list
 * container's children, one row string per dose. A session token swapped for an invalid one makes
 * server calls fail, which shows what the screens keep or show on failure. The same list opened
 * from the charts is checked to be read-only.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Medication history and adding a medicine (with its dose). */
public class DrugRecordTest extends FeNOTestBase {

	/** Records tab, tile 2. */
	private static FeNODrugUsedListActivity openList(FeNOMainActivity main) {
		// The Records tab is index 2; medication history is its recold_2_view tile.
		openTab(main, 2);
		click(main, R.id.recold_2_view);
		return follow(main, FeNODrugUsedListActivity.class);
	}

	private static String slash(LocalDate day) {
		// The screens show dates with slashes instead of the ISO dashes.
		return day.toString().replace('-', '/');
	}

	/** Row i of the list: "date|index|name|amount", the date empty when hidden. */
	private static String row(Activity list, int i) {
		View row = ((ViewGroup) list.findViewById(R.id.drug_list)).getChildAt(i);
		TextView date = (TextView) row.findViewById(R.id.date_text);
		return (date.getVisibility() == View.VISIBLE ? date.getText() : "") + "|" + ((TextView) row.findViewById(R.id.type_2_text)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.drug_name_text)).getText() + "|" + ((TextView) row.findViewById(R.id.drug_weight_text)).getText();
	}

	private static int rows(Activity list) {
		return ((ViewGroup) list.findViewById(R.id.drug_list)).getChildCount();
	}

	/** Adds a dose through the app's own request call. */
	private static void addDose(Activity activity, LocalDate day, String medicineId, int num, String unit) {
		FeNoDb.MedicineInfo info = new FeNoDb.MedicineInfo();
		info.medicine_id = medicineId;
		info.num = num;
		info.unit = unit;
		// ask waits for the request listener, and the server's result 1 means the dose was stored.
		assertEquals(1, ask(l -> WWHttpUtils.requestAddSicknessHistory(activity, l, day.toString(), info)).getResult());
	}

	@Test
	public void addMedicineFromListThenListShowsIt() {
		FeNODrugUsedListActivity list = openList(signUp(newPhone()));
		// With no doses the empty-state layout is shown.
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_date_layout).getVisibility());
		click(list, R.id.title_right_btn_layout);
		FeNOAddDrugRecodActivity add = follow(list, FeNOAddDrugRecodActivity.class);
		// The first medicine of the loaded list is preselected.
		assertEquals("沙丁胺醇气雾剂", text(add, R.id.drug_type_text));
		LocalDate day = LocalDate.now().minusDays(3);
		pickDate(add, R.id.date_layout, day);
		assertEquals(slash(day), text(add, R.id.date_text));

		click(add, R.id.drug_type_choose_layout);
		ViewGroup wheel = (ViewGroup) add.findViewById(R.id.drug_type_picker);
		assertEquals("布地奈德福莫特罗粉吸入剂", ((TextView) wheel.getChildAt(3).findViewById(R.id.medicine_text)).getText());
		// Five rows are visible, so one row is a fifth of the wheel's height.
		int rowHeight = wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		// Dragging up from row 3 to half a row moves the wheel by two and a half rows; drug_btn
		// then takes the item it settles on.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * rowHeight, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, rowHeight / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, rowHeight / 2, 0));
		click(add, R.id.drug_btn);
		assertEquals("沙美特罗替卡松粉吸入剂", text(add, R.id.drug_type_text));

		click(add, R.id.drug_weight_choose_layout);
		FeNONumberInputActivity input = follow(add, FeNONumberInputActivity.class);
		assertEquals("药物用量", text(input, R.id.title_text));
		type(input, R.id.feno_input_edit, "2");
		click(input, R.id.feno_input_btn);
		handBack(add, input);
		// The number screen hands its value back as a result.
		assertEquals("2", text(add, R.id.drug_weight_text));
		click(add, R.id.drug_step_choose_layout);
		// drug_step_2 is "mg" and counts only once step_btn confirms it.
		click(add, R.id.drug_step_2);
		click(add, R.id.step_btn);
		assertEquals("mg", text(add, R.id.drug_step_text));

		click(add, R.id.next_btn);
		assertEquals("添加用药记录成功！", toastDialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		handBack(list, add);
		assertEquals(View.GONE, list.findViewById(R.id.no_date_layout).getVisibility());
		assertEquals(1, rows(list));
		// Index 1 is the first dose of that day; the amount and unit are joined with a space.
		assertEquals(slash(day) + "|1|沙美特罗替卡松粉吸入剂|2 mg", row(list, 0));
	}

	@Test
	public void listShowsTheChosenRangeAndKeepsRowsOnFailure() {
		FeNOMainActivity main = signUp(newPhone());
		LocalDate today = LocalDate.now(), old = today.minusDays(10), end = today.minusDays(5);
		addDose(main, today, "1", 2, "ml");
		addDose(main, today, "4", 10, "mg");
		addDose(main, old, "7", 100, "μg");
		FeNODrugUsedListActivity list = openList(main);
		assertEquals(3, rows(list));
		// Newest day first; the date shows only on a day's first row, and the index counts doses
		// within the day.
		assertEquals(slash(today) + "|1|沙丁胺醇气雾剂|2 ml", row(list, 0));
		assertEquals("|2|孟鲁司特钠片|10 mg", row(list, 1));
		assertEquals(slash(old) + "|1|氨茶碱片|100 μg", row(list, 2));

		// A failed answer (the session ended) keeps the rows shown.
		String token = PreferencesUtil.getToken(list);
		// An invalid token makes the next range request fail.
		PreferencesUtil.saveToekn(list, "ended");
		pickDate(list, R.id.date_layout_2, end);
		assertEquals(slash(end), text(list, R.id.date_text_2));
		// The picked end date is shown, but the failed answer leaves the three old rows in place.
		assertEquals(3, rows(list));
		PreferencesUtil.saveToekn(list, token);

		pickDate(list, R.id.date_layout_2, end);
		// The range now ends five days ago, so only the dose from ten days ago is left.
		assertEquals(1, rows(list));
		assertEquals(slash(old) + "|1|氨茶碱片|100 μg", row(list, 0));
		pickDate(list, R.id.date_layout_1, end);
		assertEquals(slash(end), text(list, R.id.date_text_1));
		// Start and end are the same day with no doses in it, so the list is empty and the empty
		// layout returns.
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_date_layout).getVisibility());

		// From the charts (tile 4, chart 3) the list is read-only.
		click(main, R.id.recold_4_view);
		FeNOGraphViewActivity graphs = follow(main, FeNOGraphViewActivity.class);
		click(graphs, R.id.graph_view_3);
		FeNODrugUsedListActivity readOnly = follow(graphs, FeNODrugUsedListActivity.class);
		// Reached from chart 3, the add button is hidden, and the default range shows all three
		// doses again.
		assertEquals(View.GONE, readOnly.findViewById(R.id.title_right_btn_layout).getVisibility());
		assertEquals(3, rows(readOnly));
	}

	@Test
	public void addChecksMedicineAmountAndCommittedUnit() {
		FeNOMainActivity main = signUp(newPhone());
		FeNODrugUsedListActivity list = openList(main);
		click(list, R.id.title_right_btn_layout);
		FeNOAddDrugRecodActivity add = follow(list, FeNOAddDrugRecodActivity.class);
		click(add, R.id.next_btn);
		// Amount is checked first while a medicine is preselected.
		assertEquals("请输入药物用量", toastDialogText());

		click(add, R.id.drug_weight_choose_layout);
		FeNONumberInputActivity input = follow(add, FeNONumberInputActivity.class);
		click(input, R.id.feno_input_btn);
		// An empty value is refused and the input screen stays open.
		assertEquals("你还没有输入药物用量", toastDialogText());
		assertFalse(input.isFinishing());
		// whole amounts only, as the record keeps them: the field takes no decimal point
		EditText amount = (EditText) input.findViewById(R.id.feno_input_edit);
		for (int key : new int[] { KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5 }) {
			amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		assertEquals("25", amount.getText().toString());
		// A large whole number such as 3000 is accepted.
		type(input, R.id.feno_input_edit, "3000");
		click(input, R.id.feno_input_btn);
		handBack(add, input);
		click(add, R.id.next_btn);
		assertEquals("请选择药物单位", toastDialogText());

		// A unit tapped but not confirmed: Back closes the panel, not the screen, and the unit is not committed.
		click(add, R.id.drug_step_choose_layout);
		click(add, R.id.drug_step_1);
		assertEquals("ml", text(add, R.id.drug_step_text));
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wait(400);
		assertFalse(add.isFinishing());
		// After the 400 ms animation the unit panel is fully transparent.
		assertEquals(0f, add.findViewById(R.id.value_choose_view).getAlpha(), 0f);
		assertEquals("", text(add, R.id.drug_step_text));
		click(add, R.id.next_btn);
		assertEquals("请选择药物单位", toastDialogText());

		// The server no longer knows the medicine picked: its message shows and the screen stays.
		click(add, R.id.drug_step_choose_layout);
		click(add, R.id.drug_step_2);
		click(add, R.id.step_btn);
		// The medicine id is kept in this view's tag; "0" is an id the server does not know.
		add.findViewById(R.id.drug_type_text).setTag("0");
		click(add, R.id.next_btn);
		assertEquals("该药品不存在", toastDialogText());
		assertFalse(add.isFinishing());

		// The medicine list fails to load (the session ended): nothing is preselected.
		PreferencesUtil.saveToekn(list, "ended");
		click(list, R.id.title_right_btn_layout);
		FeNOAddDrugRecodActivity failed = follow(list, FeNOAddDrugRecodActivity.class);
		// The medicine list failed to load, so the wheel has no rows.
		assertEquals(0, ((ViewGroup) failed.findViewById(R.id.drug_type_picker)).getChildCount());
		click(failed, R.id.next_btn);
		// The type check comes before the amount check, since this screen has neither and the type
		// message is the one shown.
		assertEquals("请选择药物种类", toastDialogText());
	}
}
