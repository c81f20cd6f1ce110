/*
 * Drives the login screen through Robolectric as a user would, against the stub API server, for
 * each way into it: the splash start, the Me tab's login and register buttons, and logging out.
 * Each test taps the panels of one login screen (intro, phone login, register/reset, profile) and
 * follows the screens it starts. The tests check the saved token and user id, the toast dialog
 * texts, and which panel is visible. Signing in with an SNS account reads its openid and token
 * from system properties, and these are cleared after every test.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelrelio.android.wxapi.WXEntryActivity;
import com.pelrelio.android.wxapi.WXValues;
import com.pelrelio.apistub.FeNOApiServer;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The login screen as the splash, the Me tab and logout open it. */
public class FeNOLoginActivityTest extends FeNOTestBase {

	@After
	public void clearSignIn() {
		// The QQ and WeChat tests set these properties, so clearing them means the next test's SNS
		// sign-in starts with no openid.
		System.clearProperty("stub.sns.openid");
		System.clearProperty("stub.sns.token");
	}

	/**
	 * true reads the saved session token and false the saved user id; the tests treat "" as
	 * nothing saved.
	 */
	private static String pref(boolean token) {
		return token ? PreferencesUtil.getToken(RuntimeEnvironment.getApplication())
				: PreferencesUtil.getUserId(RuntimeEnvironment.getApplication());
	}

	/**
	 * This overload, not the base class's int version, is picked for a FeNOLoginActivity because
	 * it is the more specific parameter type, so it can go straight into assertTrue.
	 */
	private static boolean shown(FeNOLoginActivity login, int panel) {
		return login.findViewById(panel).getVisibility() == View.VISIBLE;
	}

	/**
	 * Tab 5 is the Me tab; main is returned so the call can wrap follow(...).
	 */
	private static FeNOMainActivity meTab(FeNOMainActivity main) {
		openTab(main, 5);
		return main;
	}

	/** Me tab → log out → the login screen's intro panel. */
	private static FeNOLoginActivity logoutToIntro(FeNOMainActivity main) {
		// Logging out returns to the intro panel, and the assertion makes every caller check that.
		FeNOLoginActivity login = logout(main);
		assertTrue(shown(login, R.id.login_layout_1));
		return login;
	}

	/** Visitor entry, then the Me tab's login (action 1) or register (action 2) button. */
	private static FeNOLoginActivity fromMeTab(int button) {
		FeNOLoginActivity login = openLogin();
		// The visitor link on the intro opens the main screen without an account.
		click(login, R.id.login_2_text_1);
		FeNOMainActivity main = meTab(follow(login, FeNOMainActivity.class));
		click(main, button);
		return follow(main, FeNOLoginActivity.class);
	}

	private static void closeDialog() {
		// Dismisses the latest dialog through its own button before the test goes on.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
	}

	@Test
	public void phoneLoginAfterLogoutSavesSessionAndOpensMain() {
		String phone = newPhone();
		FeNOMainActivity first = signUp(phone);
		String userId = pref(false);
		FeNOLoginActivity login = logoutToIntro(first);
		assertEquals("", pref(true));
		click(login, R.id.login_btn_1);
		assertTrue(shown(login, R.id.login_layout_2));
		login(login, phone, PASSWORD + "x");
		assertEquals("手机号或密码错误", toastDialogText());
		// A refused login must start no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		closeDialog();
		login(login, phone, PASSWORD);
		FeNOMainActivity main = follow(login, FeNOMainActivity.class);
		// A successful login finishes the login screen so that it does not stay under the main
		// screen.
		assertTrue(login.isFinishing());
		assertFalse(pref(true).isEmpty());
		assertEquals(userId, pref(false));
		assertEquals(View.VISIBLE, meTab(main).findViewById(R.id.user_login_layout).getVisibility());
	}

	@Test
	public void registerFromMeTabWithVerifyCodeLogsIn() {
		FeNOLoginActivity login = fromMeTab(R.id.user_regist_btn);
		assertTrue(shown(login, R.id.login_layout_3));
		assertEquals("注册", text(login, R.id.title_text));
		click(login, R.id.login_3_text);
		FeNOWebViewActivity terms = follow(login, FeNOWebViewActivity.class);
		assertEquals("服务条款", text(terms, R.id.title_text));
		// The terms page is a WebView; only the end of the loaded URL is checked.
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("readme.php"));
		String phone = newPhone();
		type(login, R.id.login_3_name_edit, phone);
		click(login, R.id.login_3_catch_text);
		// The code the server issued for this number, read straight from the stub.
		String code = FeNOApiServer.lastVerifyCode(phone);
		// Picks a code that is sure to be wrong: if the real code is "123456" it types "654321",
		// otherwise "123456".
		type(login, R.id.login_3_catch_edit, code.equals("123456") ? "654321" : "123456");
		type(login, R.id.login_3_password_1_edit, PASSWORD);
		type(login, R.id.login_3_password_2_edit, PASSWORD);
		click(login, R.id.login_3_commit_btn);
		assertEquals("验证码错误", toastDialogText());
		// A wrong code saves no session.
		assertEquals("", pref(true));
		closeDialog();
		type(login, R.id.login_3_catch_edit, code);
		click(login, R.id.login_3_commit_btn);
		// Registration succeeds by moving to the profile panel, with token, user id and a
		// non-visitor flag already saved.
		assertTrue(shown(login, R.id.login_layout_4));
		assertFalse(pref(true).isEmpty());
		assertFalse(pref(false).isEmpty());
		assertFalse(PreferencesUtil.getIsVisitor(RuntimeEnvironment.getApplication()));
		click(login, R.id.login_4_back_btn);
		FeNOMainActivity main = meTab(follow(login, FeNOMainActivity.class));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_login_layout).getVisibility());
		// the number is taken now
		login = logoutToIntro(main);
		click(login, R.id.login_btn_2);
		type(login, R.id.login_3_name_edit, phone);
		// Asking for a code for a number that already has an account is refused at this step,
		// before any commit.
		click(login, R.id.login_3_catch_text);
		assertEquals("该手机号已注册", toastDialogText());
	}

	@Test
	public void resetPasswordFromMeTabLogin() {
		String phone = newPhone();
		// Creates the account and logs out; fromMeTab then enters again as a visitor from a fresh
		// splash.
		logoutToIntro(signUp(phone));
		FeNOLoginActivity login = fromMeTab(R.id.user_login_btn);
		assertTrue(shown(login, R.id.login_layout_2));
		type(login, R.id.login_2_name_edit, phone);
		// The reset link reuses the register panel with a new title and copies the typed phone
		// into it.
		click(login, R.id.login_2_text_2);
		assertEquals("找回密码", text(login, R.id.title_text));
		assertEquals(phone, text(login, R.id.login_3_name_edit));
		commitWithCode(login, phone, "newpass7");
		assertEquals("密码重置成功，请重新登录", toastDialogText());
		closeDialog();
		// After the reset the phone login panel comes back with the number still filled in.
		assertTrue(shown(login, R.id.login_layout_2));
		assertEquals(phone, text(login, R.id.login_2_name_edit));
		// The old password no longer works once the new one is set.
		login(login, phone, PASSWORD);
		assertEquals("手机号或密码错误", toastDialogText());
		closeDialog();
		login(login, phone, "newpass7");
		follow(login, FeNOMainActivity.class);
		assertFalse(pref(true).isEmpty());
	}

	@Test
	public void introPagerDotsFollowThePage() {
		FeNOLoginActivity login = openLogin();
		ViewPager pager = (ViewPager) login.findViewById(R.id.view_pager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// settle runs the looper so the page-change handling updates the dots.
		settle();
		// Page indexes start at 0 and dot ids at 1, so page 2 lights login_img_3 while login_img_1
		// goes dark.
		int[] dots = { R.id.login_img_1, R.id.login_img_3 };
		assertEquals(R.drawable.lr_img_off, shadowOf(((ImageView) login.findViewById(dots[0])).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.lr_img_on, shadowOf(((ImageView) login.findViewById(dots[1])).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void visitorEntryOpensMainAsVisitor() {
		FeNOLoginActivity login = openLogin();
		click(login, R.id.login_2_text_1);
		FeNOMainActivity main = meTab(follow(login, FeNOMainActivity.class));
		// Visitor mode sets the visitor flag but no token, and the Me tab shows its not-logged-in
		// layout.
		assertTrue(PreferencesUtil.getIsVisitor(RuntimeEnvironment.getApplication()));
		assertEquals("", pref(true));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_not_login_layout).getVisibility());
	}

	@Test
	public void qqSignInRegistersUnknownOpenidThenLogsIn() {
		// The newPhone suffix gives an openid the server has not seen, so this first QQ sign-in
		// registers.
		System.setProperty("stub.sns.openid", "qq" + newPhone());
		System.setProperty("stub.sns.token", "tok");
		FeNOLoginActivity login = openLogin();
		click(login, R.id.login_btn_1);
		click(login, R.id.login_type_qq);
		// A new QQ account lands on the profile panel, like a phone registration.
		assertTrue(shown(login, R.id.login_layout_4));
		String userId = pref(false);
		assertFalse(userId.isEmpty());
		click(login, R.id.login_4_back_btn);
		FeNOMainActivity main = meTab(follow(login, FeNOMainActivity.class));
		click(main, R.id.user_item_6);
		// A QQ account cannot change its password from Me item 6.
		assertEquals("你现在是使用QQ登录肺乐，不能修改密码", toastDialogText());
		closeDialog();
		// the same QQ account again: logs in, no second registration
		login = logoutToIntro(main);
		click(login, R.id.login_btn_1);
		click(login, R.id.login_type_qq);
		follow(login, FeNOMainActivity.class);
		// The second sign-in goes straight to the main screen with the same user id.
		assertEquals(userId, pref(false));
	}

	/** WeChat answers its sign-in through the app's entry screen, which exchanges the code for the openid. */
	@Test
	public void weChatSignInThroughEntryScreen() {
		FeNOLoginActivity login = openLogin();
		click(login, R.id.login_btn_1);
		// cancelled in WeChat: the login screen stays as it was
		click(login, R.id.login_type_weixin);
		// Each WeChat attempt needs its answer screen opened by hand; that screen finishes itself
		// after handling the answer.
		assertTrue(weChatAnswer().isFinishing());
		assertTrue(shown(login, R.id.login_layout_2));
		assertNull(shadowOf(login).getNextStartedActivity());
		// No user id is saved after a cancelled attempt.
		assertEquals("", pref(false));
		System.setProperty("stub.sns.openid", "wx" + newPhone());
		click(login, R.id.login_type_weixin);
		assertTrue(weChatAnswer().isFinishing());
		// The entry screen stores the openid it got for the code in WXValues.open_id.
		assertEquals(System.getProperty("stub.sns.openid"), WXValues.open_id);
		assertTrue(shown(login, R.id.login_layout_4));
		String userId = pref(false);
		assertFalse(userId.isEmpty());
		click(login, R.id.login_4_back_btn);
		// the same WeChat account again: logs in, no second registration
		login = logoutToIntro(follow(login, FeNOMainActivity.class));
		click(login, R.id.login_btn_1);
		click(login, R.id.login_type_weixin);
		// The answer screen must be run again for this attempt, or no main screen is started.
		weChatAnswer();
		follow(login, FeNOMainActivity.class);
		assertEquals(userId, pref(false));
	}

	private static WXEntryActivity weChatAnswer() {
		// The entry screen's intent is taken from the application's queue of started screens, not
		// from the login screen's.
		return open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void profilePanelSavesUserInfo() {
		FeNOLoginActivity login = openLogin();
		click(login, R.id.login_btn_2);
		commitWithCode(login, newPhone(), PASSWORD);
		assertTrue(shown(login, R.id.login_layout_4));
		// Commit with an empty name is refused first.
		click(login, R.id.login_4_commit_btn);
		assertEquals("姓名不能为空，请确认后再输入", toastDialogText());
		closeDialog();
		type(login, R.id.login_4_name_edit, "李梅");
		// Choosing girl saves the sex as "2", as the profile screen's tag shows at the end.
		click(login, R.id.login_4_girl);
		type(login, R.id.login_4_high_edit, "165");
		type(login, R.id.login_4_weight_edit, "52");
		type(login, R.id.login_4_email_edit, "li@example.com");
		pickDate(login, R.id.login_4_layout_7, LocalDate.of(1990, 5, 20));
		click(login, R.id.login_4_layout_5);
		Intent city = shadowOf(login).getNextStartedActivity();
		assertEquals(FeNOSelectCityActivity.class.getName(), city.getComponent().getClassName());
		// Plays the city picker's answer back under request code 1002 with a "city" extra, as the
		// system would.
		shadowOf(login).receiveResult(city, 1002, new Intent().putExtra("city", "杭州市"));
		type(login, R.id.login_4_code_edit, "999999999");
		click(login, R.id.login_4_commit_btn);
		// An invalid invitation code is refused, and the server's username stays "", so nothing
		// was saved.
		assertEquals("邀请码无效", toastDialogText());
		closeDialog();
		assertEquals("", serverUser(login).username);
		// An empty invitation code is accepted, and the commit opens the main screen.
		type(login, R.id.login_4_code_edit, "");
		click(login, R.id.login_4_commit_btn);
		FeNOUserInfoEditActivity edit = openProfile(follow(login, FeNOMainActivity.class));
		assertEquals("李梅", text(edit, R.id.u_e_5_edit));
		assertEquals("2", edit.findViewById(R.id.u_e_6_sex_img).getTag());
		assertEquals("165", text(edit, R.id.u_e_7_edit));
		assertEquals("52", text(edit, R.id.u_e_8_edit));
		assertEquals("li@example.com", text(edit, R.id.u_e_4_edit));
		assertEquals("杭州市", text(edit, R.id.u_e_10_edit));
		assertEquals("1990-05-20", edit.findViewById(R.id.u_e_9_edit).getTag());
		// The age text is built with the same FenoUtils call, so the check does not depend on
		// today's date.
		assertEquals(FenoUtils.getUserAge("1990-05-20") + " 岁", text(edit, R.id.u_e_9_edit));
	}

	@Test
	public void emptyFieldsAndDifferentPasswordsAreRejected() {
		FeNOLoginActivity login = openLogin();
		click(login, R.id.login_btn_1);
		type(login, R.id.login_2_name_edit, newPhone());
		// A phone without a password is refused before any request that starts a screen.
		click(login, R.id.login_2_btn);
		assertEquals("密码不能为空", toastDialogText());
		closeDialog();
		click(login, R.id.login_2_back_btn);
		click(login, R.id.login_btn_2);
		String phone = newPhone();
		type(login, R.id.login_3_name_edit, phone);
		type(login, R.id.login_3_password_1_edit, PASSWORD);
		type(login, R.id.login_3_password_2_edit, PASSWORD);
		// Commit without a verify code is refused even though both passwords match.
		click(login, R.id.login_3_commit_btn);
		assertEquals("验证码不能为空", toastDialogText());
		closeDialog();
		click(login, R.id.login_3_catch_text);
		type(login, R.id.login_3_catch_edit, FeNOApiServer.lastVerifyCode(phone));
		// The second password now differs by one trailing character.
		type(login, R.id.login_3_password_2_edit, PASSWORD + "x");
		click(login, R.id.login_3_commit_btn);
		assertEquals("两次输入的密码必须一样", toastDialogText());
		assertTrue(shown(login, R.id.login_layout_3));
		// None of the three refusals saves a session.
		assertEquals("", pref(true));
	}
}
