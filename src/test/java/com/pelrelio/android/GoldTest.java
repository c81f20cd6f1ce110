/*
 * Tests the health-star exchange as a user would: the Home gold block opens the star screen, which
 * opens the goods list, then a goods detail, then a recipient form whose rows each open a text
 * input screen. Results go back down this chain of screens with handBack, so the list learns of an
 * exchange the way the system would deliver it. A new account starts with 100 stars, and the tests
 * check the star count, the goods' exchange button, the records tabs, and the order of the form's
 * checks. The beforeAnswers and eachMessage helpers hold back the server's answers so the tests
 * can check what shows while a request is still on its way.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.wwutils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Health stars and goods, from the Home gold block. */
public class GoldTest extends FeNOTestBase {

	/**
	 * TITLES, HINTS and ROWS run in parallel by form row: 0 name, 1 phone, 2 address, 3 postcode.
	 */
	private static final String[] TITLES = { "收货人", "电话", "地址", "邮编" };
	private static final String[] HINTS = { "请输入收货人姓名", "请输入收货人电话", "请输入收货人地址", "请输入邮编" };
	private static final int[] ROWS = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4 };

	/** Home gold block → star screen → its exchange button → the goods list. */
	private static FeNOGoldChangActivity openGoods(FeNOMainActivity main) {
		click(main, R.id.h_gold_layout);
		FeNOStarShowActivity stars = follow(main, FeNOStarShowActivity.class);
		click(stars, R.id.change_btn);
		return follow(stars, FeNOGoldChangActivity.class);
	}

	private static View goodsRow(FeNOGoldChangActivity list, int position) {
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
		ListAdapter adapter = view.getAdapter();
		// The pull-to-refresh list wraps its adapter in a header adapter, so the goods adapter is
		// unwrapped before building a row.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		assertNotNull("no goods shown", adapter);
		return position < 0 ? null : adapter.getView(position, null, view);
	}

	private static FeNOGoodDetailActivity openDetail(FeNOGoldChangActivity list, int position) {
		click(goodsRow(list, position));
		return follow(list, FeNOGoodDetailActivity.class);
	}

	private static FeNOGoodChangePersonInfoActivity openForm(FeNOGoodDetailActivity detail) {
		click(detail, R.id.change_btn);
		return follow(detail, FeNOGoodChangePersonInfoActivity.class);
	}

	/** Opens a form row's text screen, enters the value and hands it back. */
	private static FeNOTextInputActivity enter(FeNOGoodChangePersonInfoActivity form, int row, String value) {
		click(form, ROWS[row]);
		FeNOTextInputActivity input = follow(form, FeNOTextInputActivity.class);
		// Phone and postcode rows use the numeric edit field, and the other two rows use the text
		// field.
		boolean number = row == 1 || row == 3;
		type(input, number ? R.id.feno_input_edit_number : R.id.feno_input_edit, value);
		click(input, R.id.feno_input_btn);
		// An empty entry is refused and leaves the input screen open, so the result is handed back
		// only when the screen finishes; the input screen is returned either way for checks.
		if (input.isFinishing()) {
			handBack(form, input);
		}
		return input;
	}

	private static void fill(FeNOGoodChangePersonInfoActivity form, String... values) {
		// Fills rows 0 onward in order; rows beyond values.length keep what they had.
		for (int i = 0; i < values.length; i++) {
			enter(form, i, values[i]);
		}
	}

	@Test
	public void starScreenShowsMyStarsAndOpensTheExchange() {
		FeNOMainActivity main = signUp(newPhone());
		click(main, R.id.h_gold_layout);
		FeNOStarShowActivity stars = follow(main, FeNOStarShowActivity.class);
		// A new account starts with 100 stars.
		assertEquals("100", text(stars, R.id.user_text_3));
		click(stars, R.id.change_btn);
		follow(stars, FeNOGoldChangActivity.class);
		// The star screen finishes once it opens the exchange list.
		assertTrue(stars.isFinishing());
	}

	@Test
	public void goodsListShowsTheGoodsAndTheirDetail() {
		FeNOGoldChangActivity list = openGoods(signUp(newPhone()));
		View row = goodsRow(list, 1);
		assertEquals("储雾罐", text(row, R.id.text_title));
		assertEquals("配合压力定量气雾剂使用，儿童和老人适用。", text(row, R.id.text_summy));
		assertEquals("120", text(row, R.id.text_coin));
		// The date text is "有效期至" followed by a yyyy-MM-dd date.
		assertTrue(text(row, R.id.text_date).matches("有效期至\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("防螨床罩", text(goodsRow(list, 3), R.id.text_title));

		FeNOGoodDetailActivity detail = openDetail(list, 1);
		assertEquals("储雾罐", text(detail, R.id.text_3));
		assertEquals("配合压力定量气雾剂使用，儿童和老人适用。", text(detail, R.id.text_4));
		assertEquals("120", text(detail, R.id.text_coin));
		assertEquals(text(row, R.id.text_date), text(detail, R.id.text_date));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.change_btn).getVisibility());
	}

	@Test
	public void exchangeDeductsStarsMarksTheGoodsAndIsRecorded() {
		FeNOMainActivity main = signUp(newPhone());
		FeNOGoldChangActivity list = openGoods(main);
		String date = text(goodsRow(list, 0), R.id.text_date);
		FeNOGoodDetailActivity detail = openDetail(list, 0);
		FeNOGoodChangePersonInfoActivity form = openForm(detail);
		fill(form, "王五", "13800138000", "北京市海淀区1号", "100080");
		assertEquals("13800138000", text(form, R.id.text_2));
		click(form, R.id.change_btn);
		// Results go back form → detail → list, each handed back as the system would.
		handBack(detail, form);
		handBack(list, detail);
		// Goods 0 costs 50 here: 100 - 50 = 50 stars left.
		assertEquals(50, PreferencesUtil.getUserMoney(list));
		assertEquals(View.GONE, openDetail(list, 0).findViewById(R.id.change_btn).getVisibility());

		// the stand-in keeps the exchange: a new list marks the goods too, the records list it
		FeNOGoldChangActivity again = openGoods(main);
		assertEquals(View.GONE, openDetail(again, 0).findViewById(R.id.change_btn).getVisibility());
		click(again, R.id.title_right_btn_layout);
		FeNOExchangedFenoGoodsActivity records = follow(again, FeNOExchangedFenoGoodsActivity.class);
		ListView view = (ListView) records.findViewById(R.id.list_view);
		assertEquals(1, view.getAdapter().getCount());
		View record = view.getAdapter().getView(0, null, view);
		assertEquals("医用口罩（10只装）", text(record, R.id.text_1));
		// substring(4) drops the four-character "有效期至" prefix, so the usage period must end on the
		// goods' expiry date.
		assertTrue(text(record, R.id.text_2).matches("使用期限：\\d{4}-\\d\\d-\\d\\d - " + date.substring(4)));
		assertEquals(View.GONE, records.findViewById(R.id.no_data_layout).getVisibility());
		click(records, R.id.cate_1_tab);
		assertEquals(1, view.getAdapter().getCount());

		// the 「使用」 tab is chosen before the first tab's answer comes: that answer shows nowhere
		click(again, R.id.title_right_btn_layout);
		Intent intent = shadowOf(again).getNextStartedActivity();
		// The server's answers are held while the screen is built and tab 2 is chosen, so the
		// first tab's answer can only arrive after the switch.
		FeNOExchangedFenoGoodsActivity quick = beforeAnswers(() -> {
			FeNOExchangedFenoGoodsActivity screen = Robolectric.buildActivity(FeNOExchangedFenoGoodsActivity.class, intent).setup().get();
			screen.findViewById(R.id.cate_2_tab).performClick();
			return screen;
		});
		ListView quickList = (ListView) quick.findViewById(R.id.list_view);
		// After every queued message the list must show no rows, so the late answer never appears,
		// not even for a moment.
		eachMessage(() -> assertTrue(quickList.getAdapter() == null || quickList.getAdapter().getCount() == 0));
		assertEquals("暂无使用记录", text(quick, R.id.no_data_text));

		// the goods screen was recreated while the detail was open: its index comes back before the list
		FeNOGoldChangActivity recreated = beforeAnswers(() -> {
			// The screen receives request 1001's result with index 0 before its goods list has
			// loaded; once settled, goods 0 must still be marked.
			FeNOGoldChangActivity screen = Robolectric.buildActivity(FeNOGoldChangActivity.class, again.getIntent()).setup().get();
			shadowOf(screen).callOnActivityResult(1001, 0, new Intent().putExtra("index", 0));
			return screen;
		});
		settle();
		assertEquals(View.GONE, openDetail(recreated, 0).findViewById(R.id.change_btn).getVisibility());
	}

	@Test
	public void exchangeFormChecksEachFieldThenTheServer() {
		FeNOGoldChangActivity list = openGoods(signUp(newPhone()));
		FeNOGoodChangePersonInfoActivity form = openForm(openDetail(list, 2));
		// Each step adds or corrects one field, so the checks fire in order: empty name, empty
		// phone, a 10-digit phone, empty address, a 4-digit postcode, and finally the server's
		// star check.
		String[][] steps = { {}, { "王五" }, { "王五", "1380013800" }, { "王五", "13800138000" },
				{ "王五", "13800138000", "北京", "1000" }, { "王五", "13800138000", "北京", "100000" } };
		String[] messages = { "收货人姓名不能为空", "收货人电话不能为空", "收货人电话不正确，请确认后重新输入", "收货人地址不能为空",
				"收货人邮编不正确，请确认后重新输入", "当前健康星数量不足，请坚持每天登录" };
		for (int i = 0; i < steps.length; i++) {
			fill(form, steps[i]);
			click(form, R.id.change_btn);
			assertEquals(messages[i], toastDialogText());
			assertFalse(form.isFinishing());
		}
		// None of these attempts spends stars.
		assertEquals(100, PreferencesUtil.getUserMoney(list));

		// any other failure shows the server's message: a second form for goods already exchanged
		FeNOGoodDetailActivity detail = openDetail(list, 0);
		click(detail, R.id.change_btn);
		// Two taps start two forms for the same goods before either is filled in.
		click(detail, R.id.change_btn);
		FeNOGoodChangePersonInfoActivity first = follow(detail, FeNOGoodChangePersonInfoActivity.class);
		FeNOGoodChangePersonInfoActivity second = follow(detail, FeNOGoodChangePersonInfoActivity.class);
		// The postcode is left empty here and this form still goes through, unlike the 4-digit
		// postcode above.
		fill(first, "王五", "13800138000", "北京");
		click(first, R.id.change_btn);
		assertTrue(first.isFinishing());
		fill(second, "王五", "13800138000", "北京");
		click(second, R.id.change_btn);
		// The second form gets the server's own refusal text, since the goods were already
		// exchanged.
		assertEquals("您已兑换过该物品", toastDialogText());
	}

	@Test
	public void emptyRecordTabsSayWhy() {
		FeNOGoldChangActivity list = openGoods(signUp(newPhone()));
		click(list, R.id.title_right_btn_layout);
		FeNOExchangedFenoGoodsActivity records = follow(list, FeNOExchangedFenoGoodsActivity.class);
		int[] tabs = { R.id.cate_1_tab, R.id.cate_2_tab, R.id.cate_3_tab };
		String[] texts = { "暂无兑换记录，请在活动首页参与兑换", "暂无使用记录", "暂无过期记录" };
		for (int i = 0; i < 3; i++) {
			click(records, tabs[i]);
			// Each tab becomes selected and shows its own empty-list text.
			assertTrue(records.findViewById(tabs[i]).isSelected());
			assertEquals(View.VISIBLE, records.findViewById(R.id.no_data_layout).getVisibility());
			assertEquals(texts[i], text(records, R.id.no_data_text));
		}
	}

	@Test
	public void textInputShowsEachFieldAndRefusesAnEmptyEntry() {
		FeNOGoodChangePersonInfoActivity form = openForm(openDetail(openGoods(signUp(newPhone())), 0));
		for (int row = 0; row < 4; row++) {
			// Entering "" is refused with a toast, but the screen stays open so its title, hint
			// and visible field can be checked.
			FeNOTextInputActivity input = enter(form, row, "");
			boolean number = row == 1 || row == 3;
			assertEquals(TITLES[row], text(input, R.id.title_text));
			TextView shown = (TextView) input.findViewById(number ? R.id.feno_input_edit_number : R.id.feno_input_edit);
			assertEquals(View.VISIBLE, shown.getVisibility());
			assertEquals(View.GONE, input.findViewById(number ? R.id.feno_input_edit : R.id.feno_input_edit_number).getVisibility());
			assertEquals(HINTS[row], shown.getHint().toString());
			assertEquals("你还没有输入任何内容", toastDialogText());
			assertFalse(input.isFinishing());
		}
		// whitespace alone is accepted, returned under the action, and offered again next time
		assertEquals(1113, shadowOf(enter(form, 2, " ")).getResultCode());
		assertEquals(" ", text(form, R.id.text_3));
		// layout_3 is row 2 (address), reopened to check that the previous value is offered again.
		click(form, R.id.layout_3);
		assertEquals(" ", text(follow(form, FeNOTextInputActivity.class), R.id.feno_input_edit));
	}
}
