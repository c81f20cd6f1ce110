/*
 * Tests of the password form in FeNOAccountSafeActivity, opened through Me item 6. change fills
 * the old, new and confirm fields and taps the change button, and each outcome is read from the
 * latest toast dialog. changedPasswordLogsIn changes the password and checks that the old one no
 * longer logs in but the new one does. checksBeforeSending walks the checks one input at a time
 * and ends with a wrong old password.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Change password from the Me tab. */
public class PasswordChangeTest extends FeNOTestBase {

	@Test
	public void changedPasswordLogsIn() {
		String phone = newPhone();
		FeNOMainActivity main = signUp(phone);
		FeNOAccountSafeActivity safe = accountSafe(main);
		change(safe, PASSWORD, "newpass7", "newpass7");
		assertEquals("密码修改成功！", toastDialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		assertTrue(safe.isFinishing());

		FeNOLoginActivity login = logout(main);
		click(login, R.id.login_btn_1);
		// After the change, the sign-up PASSWORD must be refused.
		login(login, phone, PASSWORD);
		assertEquals("手机号或密码错误", toastDialogText());
		login(login, phone, "newpass7");
		follow(login, FeNOMainActivity.class);
	}

	@Test
	public void checksBeforeSending() {
		FeNOAccountSafeActivity safe = accountSafe(signUp(newPhone()));
		change(safe, "", "newpass7", "newpass7");
		assertEquals("原密码不能为空", toastDialogText());
		change(safe, PASSWORD, "", "newpass7");
		assertEquals("新密码不能为空", toastDialogText());
		// "12345" has 5 characters, one short of the lower bound of 6.
		change(safe, PASSWORD, "12345", "12345");
		assertEquals("密码的长度必须在6到12位数之间", toastDialogText());
		change(safe, PASSWORD, "newpass7", "");
		assertEquals("确认密码不能为空", toastDialogText());
		change(safe, PASSWORD, "newpass7", "newpass8");
		assertEquals("两次输入的密码必须一样", toastDialogText());
		change(safe, "wrong66", "newpass7", "newpass7");
		assertEquals("原密码错误", toastDialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		// Confirming the wrong-old-password dialog leaves the form open for another try.
		assertFalse(safe.isFinishing());
	}

	private static void change(FeNOAccountSafeActivity safe, String old, String password, String confirm) {
		type(safe, R.id.phone_edit, old);
		type(safe, R.id.phone_edit_2, password);
		type(safe, R.id.phone_edit_3, confirm);
		click(safe, R.id.change_password_btn);
	}

	private static FeNOAccountSafeActivity accountSafe(FeNOMainActivity main) {
		return meItem(main, R.id.user_item_6, FeNOAccountSafeActivity.class);
	}
}
