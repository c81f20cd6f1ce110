/*
 * Drives the linked-accounts screen, opened from the Me tab, with freshly signed-up phone numbers
 * against the test API server. Rows are read by asking the list's adapter for new views rather
 * than scrolling. Links are made through requestLink, which starts the add-account screen for a
 * result and hands that result back to the manager. The manager swaps in a new adapter whenever it
 * reloads, so comparing adapter identity shows whether a reload happened. A second manager opened
 * on the same main screen keeps its old rows, which lets a test act on a request or link that the
 * first manager has already answered.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelio.android.adapter.FeNOAccountManagerAdapter;
import com.pelrelio.android.database.FeNoDb;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Linked accounts, between accounts on the stand-in, from the Me tab. */
public class AccountLinkTest extends FeNOTestBase {

	@Test
	public void requestLinkToAnotherAccount() {
		// Account b signs up first and logs out, so it exists on the server as a link target while
		// a is the signed-in account.
		String b = newPhone();
		logout(signUp(b));
		String a = newPhone();
		FeNOMainActivity mainA = signUp(a);
		FeNOAccountManagerActivity manager = manager(mainA);
		// my own row, checked; no linked accounts: a single row with only the add button
		assertEquals(2, count(manager));
		// Own row: the "当前账号" header, a's phone, and the check mark showing whose data is in view.
		assertRow(manager, 0, "当前账号", a, true);
		assertEquals(View.GONE, row(manager, 0).findViewById(R.id.arrow_img).getVisibility());
		View add = row(manager, 1);
		assertEquals(View.GONE, add.findViewById(R.id.user_layout).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_account_layout).getVisibility());
		// Kept so that the later assertNotSame proves requestLink caused the list to reload.
		Object before = list(manager).getAdapter();

		// relation info without the current user's record: its row keeps the header, without an account
		FeNoDb.RelationInfo info = new FeNoDb.RelationInfo();
		info.agreed_list = Arrays.asList(new FeNoDb.RelationRequest());
		info.agreed_list.get(0).mobile = b;
		// The adapter is built directly, outside the activity, so the case of relation info
		// without the user's own record can be checked on its own.
		FeNOAccountManagerAdapter noUser = new FeNOAccountManagerAdapter(manager, info);
		assertEquals(2, noUser.getCount());
		assertEquals(View.GONE, noUser.getView(0, null, list(manager)).findViewById(R.id.user_layout).getVisibility());
		assertEquals(b, ((TextView) noUser.getView(1, null, list(manager)).findViewById(R.id.user_phone_text)).getText());

		// The request is only pending on b's side, so a's list reloads yet still has two rows.
		requestLink(manager, b);
		assertNotSame(before, list(manager).getAdapter());
		assertEquals(2, count(manager));

		// the other account sees the request under 「待处理关联」
		FeNOAccountManagerActivity other = manager(login(logout(mainA), b));
		// On b: own row, the add row, then a's request at index 2 under the pending header,
		// unchecked.
		assertEquals(3, count(other));
		assertRow(other, 2, "待处理关联", a, false);
	}

	@Test
	public void requestLinkErrors() {
		String a = newPhone();
		FeNOAccountManagerActivity manager = manager(signUp(a));
		// With no links, the add button lives in row 1.
		click(row(manager, 1).findViewById(R.id.add_account_layout));
		ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
		FeNOAddAccountActivity add = open(FeNOAddAccountActivity.class, started.intent);
		click(add, R.id.add_btn);
		assertEquals("请输入要关联的账号，手机号/微信号/QQ号/新浪微博账号", toastDialogText());
		type(add, R.id.phone_edit, a);
		click(add, R.id.add_btn);
		assertEquals("不能关联自己的账号", toastDialogText());
		assertFalse(add.isFinishing());
		// leaving without a link: the list is not reloaded
		Object before = list(manager).getAdapter();
		// Going back sets no "add_relation" extra, so handBack delivers a result that does not
		// reload the list.
		click(add, R.id.title_left_btn_layout);
		handBack(manager, add);
		assertSame(before, list(manager).getAdapter());
	}

	@Test
	public void acceptOrRejectPendingRequests() {
		String b = newPhone();
		logout(signUp(b));
		String a = newPhone();
		FeNOMainActivity main = signUp(a);
		requestLink(manager(main), b);
		logout(main);
		String c = newPhone();
		main = signUp(c);
		requestLink(manager(main), b);
		main = login(logout(main), b);
		FeNOAccountManagerActivity manager = manager(main);
		// Opened before anything is answered, so it keeps all four rows for the stale-request
		// check at the end.
		FeNOAccountManagerActivity stale = manager(main);
		assertEquals(4, count(manager));
		assertRow(manager, 2, "待处理关联", a, false);
		// Only the first pending row carries the header; row 3 hides it, so assertRow reads it as
		// "".
		assertRow(manager, 3, "", c, false);

		Dialog menu = tap(manager, 2);
		assertEquals("同意关联", ((TextView) menu.findViewById(R.id.text_1)).getText().toString());
		assertEquals("拒绝关联", ((TextView) menu.findViewById(R.id.text_2)).getText().toString());
		click(menu.findViewById(R.id.text_1));
		// Accepting moves a into the linked section at row 1, which now carries the arrow and the
		// add button; c stays pending and moves up to row 2.
		assertEquals(3, count(manager));
		assertRow(manager, 1, "已关联账号", a, false);
		assertEquals(View.VISIBLE, row(manager, 1).findViewById(R.id.arrow_img).getVisibility());
		assertEquals(View.VISIBLE, row(manager, 1).findViewById(R.id.add_account_layout).getVisibility());
		assertRow(manager, 2, "待处理关联", c, false);

		click(tap(manager, 2).findViewById(R.id.text_2));
		assertEquals(2, count(manager));
		assertRow(manager, 1, "已关联账号", a, false);

		// a request already answered elsewhere: the server's message
		click(tap(stale, 3).findViewById(R.id.text_1));
		assertEquals("该关联请求不存在", toastDialogText());
		assertEquals(4, count(stale));
	}

	@Test
	public void switchToLinkedAccountOrUnlinkIt() {
		String a = newPhone();
		FeNOMainActivity main = linkedPair(a);
		FeNOAccountManagerActivity manager = manager(main);
		FeNOAccountManagerActivity stale = manager(main);
		Dialog menu = tap(manager, 1);
		assertEquals("切换到该账号", ((TextView) menu.findViewById(R.id.text_1)).getText().toString());
		assertEquals("解除关联", ((TextView) menu.findViewById(R.id.text_2)).getText().toString());
		Object before = list(manager).getAdapter();
		// text_3 only closes the menu, so the adapter stays the same object.
		click(menu.findViewById(R.id.text_3));
		assertFalse(menu.isShowing());
		assertSame(before, list(manager).getAdapter());

		click(tap(manager, 1).findViewById(R.id.text_1));
		// After switching, the check mark moves to the linked row; a null phone skips the phone
		// and name checks for b's own row.
		assertRow(manager, 0, "当前账号", null, false);
		assertRow(manager, 1, "已关联账号", a, true);

		// Unlinking leaves two rows: own row checked again, and row 1 reduced to the add button
		// alone.
		click(tap(manager, 1).findViewById(R.id.text_2));
		assertEquals(2, count(manager));
		assertRow(manager, 0, "当前账号", null, true);
		assertEquals(View.GONE, row(manager, 1).findViewById(R.id.user_layout).getVisibility());

		// a link already released elsewhere: the server's message
		click(tap(stale, 1).findViewById(R.id.text_1));
		assertEquals("该关联不存在", toastDialogText());
	}

	@Test
	public void switchBackToOwnData() {
		String a = newPhone();
		FeNOAccountManagerActivity manager = manager(linkedPair(a));
		// While its own data is shown, the own row takes no taps; switching back is only offered
		// once another account is in view.
		assertFalse(row(manager, 0).findViewById(R.id.user_layout).hasOnClickListeners());
		click(tap(manager, 1).findViewById(R.id.text_1));
		assertRow(manager, 0, "当前账号", null, false);

		click(row(manager, 0).findViewById(R.id.user_layout));
		assertRow(manager, 0, "当前账号", null, true);
		assertRow(manager, 1, "已关联账号", a, false);
	}

	/** Account a asks a new account b for a link, b agrees: b's main screen. */
	private static FeNOMainActivity linkedPair(String a) {
		String b = newPhone();
		logout(signUp(b));
		FeNOMainActivity main = signUp(a);
		requestLink(manager(main), b);
		// Logs in as b, whose pending row from a is at index 2.
		main = login(logout(main), b);
		FeNOAccountManagerActivity manager = manager(main);
		click(tap(manager, 2).findViewById(R.id.text_1));
		// Finishes this manager so the caller's managers are opened fresh on the new relation.
		manager.finish();
		return main;
	}

	private static void requestLink(FeNOAccountManagerActivity manager, String account) {
		// The add button sits in the row just above the pending rows. Example: 4 rows with 2
		// pending gives index 4 - 1 - 2 = 1.
		click(row(manager, count(manager) - 1 - todo(manager)).findViewById(R.id.add_account_layout));
		ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(1005, started.requestCode);
		FeNOAddAccountActivity add = open(FeNOAddAccountActivity.class, started.intent);
		type(add, R.id.phone_edit, account);
		click(add, R.id.add_btn);
		assertEquals("关联账号成功！", toastDialogText());
		// Confirms the success dialog; only then does the add screen finish with its result.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		assertTrue(add.isFinishing());
		assertEquals(1005, shadowOf(add).getResultCode());
		// Result code 1005 with "add_relation" true is what the manager answers by reloading its
		// list.
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("add_relation", false));
		handBack(manager, add);
	}

	private static int todo(FeNOAccountManagerActivity manager) {
		// Each row carrying the pending header sets n to the rows from it to the end; only the
		// first pending row shows the header, so n is the pending count.
		int n = 0;
		for (int i = 1; i < count(manager); i++) {
			if ("待处理关联".equals(((TextView) row(manager, i).findViewById(R.id.top_text)).getText().toString())) {
				n = count(manager) - i;
			}
		}
		return n;
	}

	private static FeNOAccountManagerActivity manager(FeNOMainActivity main) {
		return meItem(main, R.id.user_item_3, FeNOAccountManagerActivity.class);
	}

	private static FeNOMainActivity login(FeNOLoginActivity login, String phone) {
		click(login, R.id.login_btn_1);
		// Every account in these tests shares the base class's PASSWORD.
		login(login, phone, PASSWORD);
		return follow(login, FeNOMainActivity.class);
	}

	private static ListView list(FeNOAccountManagerActivity manager) {
		return (ListView) manager.findViewById(R.id.list_view);
	}

	private static int count(FeNOAccountManagerActivity manager) {
		return list(manager).getAdapter().getCount();
	}

	private static View row(FeNOAccountManagerActivity manager, int position) {
		// A fresh view with no convertView, so it reflects the adapter's current data and
		// listeners whatever is on screen.
		return list(manager).getAdapter().getView(position, null, list(manager));
	}

	/** Taps a row's account and returns the menu it opens. */
	private static Dialog tap(FeNOAccountManagerActivity manager, int position) {
		click(row(manager, position).findViewById(R.id.user_layout));
		return ShadowDialog.getLatestDialog();
	}

	private static void assertRow(FeNOAccountManagerActivity manager, int position, String header, String phone, boolean checked) {
		View row = row(manager, position);
		TextView top = (TextView) row.findViewById(R.id.top_text);
		// A hidden header reads as "", which lets callers pass "" for rows without one.
		assertEquals(header, top.getVisibility() == View.VISIBLE ? top.getText().toString() : "");
		assertEquals(View.VISIBLE, row.findViewById(R.id.user_layout).getVisibility());
		if (phone != null) {
			assertEquals(phone, ((TextView) row.findViewById(R.id.user_phone_text)).getText().toString());
			// The default name is "用户" plus the phone from index 7 onward; for an 11-digit number
			// that is its last four digits.
			assertEquals("用户" + phone.substring(7), ((TextView) row.findViewById(R.id.user_name_text)).getText().toString());
		}
		assertEquals(checked ? View.VISIBLE : View.GONE, row.findViewById(R.id.selected_img).getVisibility());
		// laid out 1080 px wide: name and phone get room, the check mark sits right of them
		row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, 1080, row.getMeasuredHeight());
		View text = (View) row.findViewById(R.id.user_name_text).getParent();
		// The name's container must get some width, and a shown check mark must start at or right
		// of its right edge.
		assertTrue(text.getWidth() > 0 && (!checked || row.findViewById(R.id.selected_img).getLeft() >= text.getRight()));
	}
}
