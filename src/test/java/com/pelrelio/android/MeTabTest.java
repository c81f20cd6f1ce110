/*
 * Robolectric tests of the Me tab inside FeNOMainActivity for a signed-up account: the profile
 * header and unread flags, changing the avatar through the album or the camera and crop, the
 * screens its items open, and logout. me passes through tab 1 before reopening tab 5, so the tab
 * resumes and shows state that changed since it was last shown. For avatars, chooseImage taps
 * through FeNOChooseImageDialog, and writePicture writes the temp file the way the picker app
 * would, before the result is delivered. After settle, the test compares the server copy from
 * serverUser with the local database row from cached.
 */
package com.pelrelio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOChooseImageDialog;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWUitls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The Me tab (logged out: MainScreenTest). */
public class MeTabTest extends FeNOTestBase {

	/** Opens the Me tab (again: it resumes). */
	private static FeNOMainActivity me(FeNOMainActivity main) {
		// Selecting tab 5 while it is already current would change nothing, so tab 1 comes first.
		openTab(main, 1);
		openTab(main, 5);
		return main;
	}

	private static FeNoDb.UserInfo cached(Activity main) {
		// Reads the local user row by the stored user id; the test treats it as null once the row
		// is gone, as after logout.
		return DBHelper.getInstance(main).getUserInfo(PreferencesUtil.getUserId(main));
	}

	/** Taps the avatar and an item of the sheet; returns the album or camera intent it starts. */
	private static Intent chooseImage(FeNOMainActivity main, int item) {
		click(main, R.id.user_avtaor_layout);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof FeNOChooseImageDialog && sheet.isShowing());
		click(sheet.findViewById(item));
		// The sheet must be closed by the choice before the started intent is read from the
		// activity.
		assertFalse(sheet.isShowing());
		return shadowOf(main).getNextStartedActivity();
	}

	/** The temp file the avatar intents write to. */
	private static File avatarFile() {
		// Same directory and name as the EXTRA_OUTPUT uri that the album intent carries, as
		// albumAvatarIsUploadedAndShown checks.
		return new File(WWUitls.getTempFilePath(), "feno_user_avator.jpg");
	}

	/** What the album or camera does: writes the picture to the file the intent names. */
	private static byte[] writePicture(int seed) throws Exception {
		File file = avatarFile();
		// The seed byte makes each call's content differ, so the later byte comparison can tell
		// which upload the server holds.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, (byte) seed, (byte) 0xFF, (byte) 0xD9 };
		Files.write(file.toPath(), jpeg);
		return jpeg;
	}

	@Test
	public void loggedInShowsProfileAndUnreadFlags() {
		FeNOMainActivity main = me(signUp(newPhone()));
		assertEquals(View.VISIBLE, shown(main, R.id.user_login_layout));
		assertEquals(View.GONE, shown(main, R.id.user_not_login_layout));
		assertEquals(View.GONE, shown(main, R.id.user_sex_layout));
		// a new account has unread notices and new goods
		assertEquals(View.VISIBLE, shown(main, R.id.user_item_4_flag));
		assertEquals(View.VISIBLE, shown(main, R.id.user_item_5_flag));
		assertEquals(View.GONE, shown(main, R.id.user_item_9_flag));
		// the notices are read: only the goods flag stays
		ask(l -> WWHttpUtils.requestFenoNoticeList(main, l, 0));
		ask(l -> WWHttpUtils.requestFenoNoticeList(main, l, 1));
		me(main);
		assertEquals(View.GONE, shown(main, R.id.user_item_4_flag));
		assertEquals(View.VISIBLE, shown(main, R.id.user_item_5_flag));
	}

	@Test
	public void albumAvatarIsUploadedAndShown() throws Exception {
		FeNOMainActivity main = me(signUp(newPhone()));
		// the profile was given a sex elsewhere; the cache learns it with the avatar's answer
		FeNoDb.UserInfo sex = new FeNoDb.UserInfo();
		sex.sex = "2";
		ask(l -> WWHttpUtils.requestUserInfo(main, l, sex));
		Intent pick = chooseImage(main, R.id.text_1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals(272, pick.getIntExtra("outputX", 0));
		assertEquals(Uri.fromFile(avatarFile()), pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		byte[] picture = writePicture(1);
		// The result carries no uri, so the screen must take the picture from the temp file it
		// named.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
		settle();
		FeNoDb.UserInfo server = serverUser(main);
		assertFalse(server.avatar.isEmpty());
		assertEquals(server.avatar, cached(main).avatar);
		// The avatar value is a fetchable URL; reading it back proves that the written bytes
		// reached the server unchanged.
		try (InputStream in = new URL(server.avatar).openStream()) {
			assertArrayEquals(picture, readAll(in));
		}
		// an album app that leaves the file alone and hands back the picture's uri
		File other = new File(WWUitls.getTempFilePath(), "picked.jpg");
		byte[] second = { (byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9 };
		Files.write(other.toPath(), second);
		// The temp file still holds picture 1, so uploaded bytes that match second prove the
		// screen read the returned uri instead.
		shadowOf(main).receiveResult(chooseImage(main, R.id.text_1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
		settle();
		try (InputStream in = new URL(serverUser(main).avatar).openStream()) {
			assertArrayEquals(second, readAll(in));
		}
		// The sex "2" sent before the first upload must now show as feno_girl_img.
		assertEquals(View.VISIBLE, shown(main, R.id.user_sex_layout));
		assertEquals(R.drawable.feno_girl_img, shadowOf(((android.widget.ImageView) main.findViewById(R.id.user_sex_layout))
				.getDrawable()).getCreatedFromResId());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Copies one byte at a time until read returns -1 at the end of the stream.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	@Test
	public void cameraAvatarIsCroppedAndCancelsUploadNothing() throws Exception {
		// Registers the test's MediaProvider under the media authority before the camera path
		// runs.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		FeNOMainActivity main = me(signUp(newPhone()));
		// album left without a picture, camera cancelled, crop cancelled: nothing is sent
		shadowOf(main).receiveResult(chooseImage(main, R.id.text_1), Activity.RESULT_CANCELED, null);
		Intent camera = chooseImage(main, R.id.text_2);
		shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled camera result starts no crop.
		assertNull(shadowOf(main).getNextStartedActivity());
		camera = chooseImage(main, R.id.text_2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File file = avatarFile();
		writePicture(2);
		// A camera result with null data still leads to a crop of the temp file, asked for with
		// outputY 272.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(file), crop.getData());
		assertEquals(272, crop.getIntExtra("outputY", 0));
		shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
		settle();
		// A cancelled crop deletes the temp file and uploads nothing, so the server avatar stays
		// the empty string that a new account has.
		assertFalse(file.exists());
		assertEquals("", serverUser(main).avatar);
		// camera, then the crop is kept: uploaded
		camera = chooseImage(main, R.id.text_2);
		writePicture(3);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// The started crop intent is answered with OK, which uploads the cropped file.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		settle();
		String avatar = serverUser(main).avatar;
		assertFalse(avatar.isEmpty());
		assertEquals(avatar, cached(main).avatar);
	}

	/** A phone account may change its password (the QQ case: FeNOLoginActivityTest). */
	@Test
	public void menuItemsOpenTheirScreens() throws Exception {
		FeNOMainActivity main = me(signUp(newPhone()));
		// items and screens are paired by index: item i must start screens[i].
		int[] items = { R.id.user_item_1, R.id.user_item_2, R.id.user_item_3, R.id.user_item_4, R.id.user_item_5,
				R.id.user_item_6, R.id.user_item_7, R.id.user_item_8, R.id.user_item_9 };
		Class<?>[] screens = { FeNOUserInfoEditActivity.class, FeNOMyNotifyActivity.class,
				FeNOAccountManagerActivity.class, FeNOSystemToastActivity.class, FeNOStarShowActivity.class,
				FeNOAccountSafeActivity.class, FeNOQuestionSendActivity.class, FeNOHelpListActivity.class,
				FeNOAboutActivity.class };
		// the user info is neither cached nor come yet: the password item waits for it
		openTab(main, 1);
		DBHelper.getInstance(main).clearTableData("tb_userinfo");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab_5");
		main.getSupportFragmentManager().executePendingTransactions();
		// performClick with no settle before it taps item 6 while the user info request is still
		// unanswered.
		main.findViewById(R.id.user_item_6).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// Once the answer arrives, item 6 opens its screen like the other items in the loop.
		settle();
		Intent intent = null;
		for (int i = 0; i < items.length; i++) {
			click(main, items[i]);
			intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		// After the loop, intent holds About's start; with the installed version current, it
		// carries no app_url.
		assertFalse(intent.hasExtra("app_url"));
		// an older version is installed: the About item is flagged and gets the update address
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 0;
		me(main);
		assertEquals(View.VISIBLE, shown(main, R.id.user_item_9_flag));
		click(main, R.id.user_item_9);
		// The expected address is read from the same version request the app makes, so the test
		// does not depend on the server's value.
		JSONObject version = new JSONObject(ask(l -> WWHttpUtils.requestGetAppVersion(main, l)).getResponse());
		assertEquals(version.getJSONObject("android").getString("update_url"),
				shadowOf(main).getNextStartedActivity().getStringExtra("app_url"));
	}

	@Test
	public void logoutClearsTheSessionAndOpensLogin() {
		FeNOMainActivity main = me(signUp(newPhone()));
		// The id is read before logout because logout empties it in the preferences.
		String userId = PreferencesUtil.getUserId(main);
		// Both are set before logout, so the empty and zero values afterwards prove that logout
		// cleared them.
		assertTrue(cached(main) != null && PreferencesUtil.getUserMoney(main) > 0);
		click(main, R.id.user_item_10);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(FeNOLoginActivity.class.getName(), login.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// The mask limits the check to these three flags; other flags may also be set.
		assertEquals(flags, login.getFlags() & flags);
		assertEquals("", PreferencesUtil.getToken(main));
		assertEquals("", PreferencesUtil.getUserId(main));
		assertEquals("", PreferencesUtil.getPhoneNumber(main));
		assertEquals(0, PreferencesUtil.getUserMoney(main));
		assertNull(DBHelper.getInstance(main).getUserInfo(userId));
	}
}
