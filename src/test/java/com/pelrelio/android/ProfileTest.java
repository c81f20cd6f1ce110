/*
 * Tests of the profile screen FeNOUserInfoEditActivity, reached through Me item 1: what it shows
 * for a new account, saving edited fields, and changing the avatar through the gallery or the
 * camera and crop. chooseImage taps the avatar row and one item of the sheet dialog. writePicture
 * then writes a picture where the picker app would, before the result is delivered. After a save,
 * serverUser gives the server's copy to compare with what was typed.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWUitls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

/** The profile screen, from Me item 1. */
public class ProfileTest extends FeNOTestBase {

	/** Taps an item of the avatar sheet; returns the picker or camera intent it starts. */
	private static Intent chooseImage(FeNOUserInfoEditActivity profile, int item) {
		click(profile, R.id.u_e_layout_1);
		click(ShadowDialog.getLatestDialog().findViewById(item));
		return shadowOf(profile).getNextStartedActivity();
	}

	/** The avatar file the screen hands to the gallery, camera and crop apps. */
	private static File avatarFile() {
		return new File(WWUitls.getTempFilePath() + "feno_user_avator.jpg");
	}

	/** Writes a picture to the avatar file, as the gallery, camera or crop app would. */
	private static void writePicture() throws Exception {
		try (FileOutputStream out = new FileOutputStream(avatarFile())) {
			// An 8 by 8 ARGB bitmap compressed to JPEG at quality 90 gives the screen a real,
			// decodable picture file.
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void showsAndSavesTheProfile() throws Exception {
		String phone = newPhone();
		FeNOMainActivity main = signUp(phone);
		FeNOUserInfoEditActivity profile = openProfile(main);
		String userId = PreferencesUtil.getUserId(main);
		assertEquals(userId, text(profile, R.id.u_e_3_edit));
		// The default nickname ends with the phone number from index 7 on; for an 11-digit number,
		// that is its last four digits.
		assertEquals("用户" + phone.substring(7), text(profile, R.id.u_e_2_edit));

		Intent pick = chooseImage(profile, R.id.text_1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Uri.fromFile(avatarFile()), pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writePicture();
		// An empty result intent makes the screen take the picture from the avatar file it named.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent());

		type(profile, R.id.u_e_2_edit, "小明");
		type(profile, R.id.u_e_4_edit, "ming@example.com");
		type(profile, R.id.u_e_5_edit, "王小明");
		type(profile, R.id.u_e_7_edit, "172");
		type(profile, R.id.u_e_8_edit, "63");
		click(profile, R.id.u_e_6_sex_text_2);
		// Thirty years and forty days back puts the last birthday forty days ago, so the shown age
		// is exactly 30 on any day the test runs.
		LocalDate birthday = LocalDate.now().minusYears(30).minusDays(40);
		pickDate(profile, R.id.u_e_layout_9, birthday);
		assertEquals("30 岁", text(profile, R.id.u_e_9_edit));

		click(profile, R.id.title_right_btn_layout);
		assertEquals("修改个人信息成功！", toastDialogText());
		FeNoDb.UserInfo saved = serverUser(profile);
		assertEquals("小明", saved.nickname);
		assertEquals("王小明", saved.username);
		assertEquals("ming@example.com", saved.email);
		// "2" is the value that tapping u_e_6_sex_text_2 chose.
		assertEquals("2", saved.sex);
		assertEquals(birthday.toString(), saved.birthday);
		assertFalse(saved.avatar.isEmpty());

		// the saved copy is what the screen shows when it opens again
		FeNOUserInfoEditActivity again = openProfile(main);
		assertEquals("小明", text(again, R.id.u_e_2_edit));
		assertEquals("王小明", text(again, R.id.u_e_5_edit));
		assertEquals("172", text(again, R.id.u_e_7_edit));
		assertEquals("63", text(again, R.id.u_e_8_edit));
		assertEquals("30 岁", text(again, R.id.u_e_9_edit));
		// The sex image keeps the chosen value as its tag.
		assertEquals("2", again.findViewById(R.id.u_e_6_sex_img).getTag());
	}

	@Test
	public void cameraAvatarGoesThroughTheCropAndACancelledCropDropsThePhoto() throws Exception {
		// Registers the test's MediaProvider under the media authority before the camera path
		// runs.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		FeNOUserInfoEditActivity profile = openProfile(signUp(newPhone()));
		Intent camera = chooseImage(profile, R.id.text_2);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		writePicture();
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The camera result starts a crop and keeps the photo file until the crop answers;
		// cancelling the crop deletes it.
		assertTrue(avatarFile().exists());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertFalse(avatarFile().exists());

		camera = chooseImage(profile, R.id.text_2);
		writePicture();
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, null);
		// Email and name are filled in because saving checks both, as the next test shows.
		type(profile, R.id.u_e_4_edit, "a@b.cn");
		type(profile, R.id.u_e_5_edit, "张三");
		click(profile, R.id.title_right_btn_layout);
		assertFalse(serverUser(profile).avatar.isEmpty());
	}

	@Test
	public void saveChecksTheEmailThenTheName() {
		// A new account's email is empty, so the first save fails on the email even with a name
		// typed.
		FeNOUserInfoEditActivity profile = openProfile(signUp(newPhone()));
		type(profile, R.id.u_e_5_edit, "张三");
		click(profile, R.id.title_right_btn_layout);
		// These checks answer with a plain Toast, not a toast dialog, so ShadowToast is read.
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.u_e_4_edit, "zhang@");
		click(profile, R.id.title_right_btn_layout);
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.u_e_4_edit, "zhang@example.com");
		type(profile, R.id.u_e_5_edit, "");
		click(profile, R.id.title_right_btn_layout);
		assertEquals("姓名不能为空，请确认后再输入", ShadowToast.getTextOfLatestToast());
		// The server email is still empty: none of the refused saves reached it.
		assertTrue(serverUser(profile).email.isEmpty());
	}
}
