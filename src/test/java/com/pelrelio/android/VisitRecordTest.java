/*
 * Drives the doctor-visit screens in Robolectric: the visit list, the add/edit form, the hospital
 * search, the album, folder and gallery pickers, and the full-screen picture viewer. Test photos
 * are real files that photo writes and registers in MediaStore, so the album finds them as it
 * would on a device. Visits can also be made straight through the request layer with addVisit.
 * Picture state lives in static fields, AlbumHelper's instance and Bimp.tempSelectBitmap, which
 * freshProcess resets before each test. It also lives in the application's sickness image list,
 * which the viewer reads.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.ww.image.choose.AlbumHelper;
import com.ww.image.choose.Bimp;
import com.ww.image.choose.GalleryActivity;
import com.ww.image.choose.ImageItem;
import com.ww.image.choose.WWImageAlbumActivity;
import com.ww.image.choose.WWImageChooseImageFileActivity;
import com.ww.photo.zoom.ViewPagerFixed;
import com.ww.wwhttputils.WWHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Doctor visits, the hospital search and the visit photos. */
public class VisitRecordTest extends FeNOTestBase {

	private static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	/**
	 * The form's four picture slots, in order. The album's limit of 4 matches their count.
	 */
	private static final int[] SLOTS = { R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4 };

	@Before
	public void freshProcess() throws Exception {
		// a new app process has scanned no album and picked nothing yet
		Field helper = AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		Bimp.tempSelectBitmap.clear();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@Test
	public void savedVisitIsListed() throws Exception {
		String photo = photo("DCIM", "a.png");
		FeNOSeeDocotorRecodActivity list = visits(signUp(newPhone()));
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_date_layout).getVisibility());
		FeNOAddSeeDocotorRecodActivity form = addForm(list);
		LocalDate day = LocalDate.now().minusDays(2);
		click(form, R.id.date_layout);
		DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
		// The date picker's max date is today, so no future visit date can be picked.
		assertEquals(LocalDate.now().toString(), new SimpleDateFormat("yyyy-MM-dd").format(picker.getMaxDate()));
		confirmDate(day);
		assertEquals(day.toString().replace('-', '/'), text(form, R.id.date_text));

		// Save checks the hospital, then the department, then the doctor, and shows one message
		// for each missing field in that order.
		click(form, R.id.save_btn);
		assertEquals("请选择就诊医院", toastDialogText());
		hospital(form, "上海市中心医院");
		click(form, R.id.save_btn);
		assertEquals("请输入就诊科室", toastDialogText());
		type(form, R.id.eidt_2, "呼吸科");
		click(form, R.id.save_btn);
		assertEquals("请输入医生姓名", toastDialogText());
		type(form, R.id.eidt_3, "李医生");
		type(form, R.id.edit_4, "按时用药");
		pick(form, photo);
		click(form, R.id.save_btn);
		assertEquals("添加就诊记录成功！", toastDialogText());
		// pop_btn_1 closes the success dialog and is tapped before the hand-back.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		handBack(list, form);

		assertEquals(View.GONE, list.findViewById(R.id.no_date_layout).getVisibility());
		View row = row(list, 0);
		assertEquals(day.toString().replace('-', '/'), ((TextView) row.findViewById(R.id.date_text)).getText().toString());
		// Each row shows hospital, department and doctor, and reopening the visit shows the note
		// and exactly one saved picture URL.
		assertEquals("上海市中心医院 呼吸科 李医生", rowText(row));
		click(row);
		FeNOAddSeeDocotorRecodActivity saved = follow(list, FeNOAddSeeDocotorRecodActivity.class);
		assertEquals("按时用药", text(saved, R.id.edit_4));
		assertEquals(1, slots(saved, false).size());
	}

	@Test
	public void hospitalIsPickedFromTheSearchOrTyped() {
		FeNOAddSeeDocotorRecodActivity form = addForm(visits(signUp(newPhone())));
		click(form, R.id.layout_1);
		FeNOSearchHospitalActivity search = follow(form, FeNOSearchHospitalActivity.class);
		// typed on before the first key's answer was handled: that answer is not shown
		TextView edit = search.findViewById(R.id.search_edit), key = search.findViewById(R.id.no_data_text);
		// Both texts are set before any search answer is handled. eachMessage then checks after
		// each message that the first key never appears in the no-data text, so a stale answer for
		// "没有" is dropped.
		beforeAnswers(() -> {
			edit.setText("没有");
			edit.setText("没有这家");
			return null;
		});
		eachMessage(() -> assertFalse(key.getText().toString().equals("没有")));
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_no_data_layout).getVisibility());
		assertEquals("没有这家", text(search, R.id.no_data_text));
		type(search, R.id.search_edit, "上海");
		settle();
		assertEquals(View.GONE, search.findViewById(R.id.search_no_data_layout).getVisibility());
		// Index 1, the second result for "上海", is the hospital tapped. The tap marks its p_flag
		// but does not close the search at once.
		View second = row(search, 1);
		assertEquals("上海市中心医院", ((TextView) second.findViewById(R.id.p_text)).getText().toString());
		click(second);
		assertEquals(View.VISIBLE, row(search, 1).findViewById(R.id.p_flag).getVisibility());
		assertFalse(search.isFinishing());
		// another search answered before the pick is sent does not change the hospital tapped
		type(search, R.id.search_edit, "北京");
		settle();
		wait(300);
		handBack(form, search);
		assertEquals("上海市中心医院", text(form, R.id.eidt_1));

		click(form, R.id.layout_1);
		search = follow(form, FeNOSearchHospitalActivity.class);
		type(search, R.id.search_edit, "城南诊所");
		settle();
		// A key with no match can be taken as typed by tapping the no-data area.
		click(search, R.id.search_no_data_layout);
		handBack(form, search);
		assertEquals("城南诊所", text(form, R.id.eidt_1));
	}

	@Test
	public void openedVisitIsShownAndEdited() throws Exception {
		FeNOMainActivity main = signUp(newPhone());
		addVisit(main, "北京市中心医院", photo("DCIM", "a.png"));
		String added = photo("DCIM", "b.png");
		FeNOSeeDocotorRecodActivity list = visits(main);
		click(row(list, 0));
		// a hospital picked and save tapped before the visit has come: nothing is saved; then the visit shows
		Intent started = shadowOf(list).getNextStartedActivity();
		FeNOAddSeeDocotorRecodActivity form = beforeAnswers(() -> {
			FeNOAddSeeDocotorRecodActivity screen = Robolectric.buildActivity(FeNOAddSeeDocotorRecodActivity.class, started).setup().get();
			((TextView) screen.findViewById(R.id.eidt_1)).setText("上海市中心医院");
			screen.findViewById(R.id.save_btn).performClick();
			return screen;
		});
		settle();
		assertFalse(form.isFinishing());
		// In edit mode the date row is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.date_layout).getVisibility());
		assertEquals("北京市中心医院", text(form, R.id.eidt_1));
		assertEquals("内科", text(form, R.id.eidt_2));
		assertEquals("张医生", text(form, R.id.eidt_3));
		String kept = slots(form, false).get(0);
		// Saved pictures come back as server URLs, and kept must still be first after the edit
		// adds b.
		assertTrue(kept.startsWith("http"));

		type(form, R.id.eidt_2, "");
		click(form, R.id.save_btn);
		assertEquals("请输入就诊科室", toastDialogText());
		type(form, R.id.eidt_2, "急诊科");
		pick(form, added);
		click(form, R.id.save_btn);
		assertEquals("修改就诊记录成功！", toastDialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		handBack(list, form);
		assertEquals("北京市中心医院 急诊科 张医生", rowText(row(list, 0)));
		click(row(list, 0));
		List<String> urls = slots(follow(list, FeNOAddSeeDocotorRecodActivity.class), false);
		assertEquals(2, urls.size());
		assertEquals(kept, urls.get(0));
	}

	@Test
	public void visitIsDeletedAfterConfirmingAndOnlyOnSuccess() {
		FeNOMainActivity main = signUp(newPhone());
		addVisit(main, "北京市中心医院");
		addVisit(main, "广州市中心医院");
		FeNOSeeDocotorRecodActivity list = visits(main);
		// A long press asks for confirmation: pop_btn_2 cancels and pop_btn_3 deletes. The row
		// left after deleting row 0 is 北京市中心医院, so the later-added visit was listed first.
		row(list, 0).performLongClick();
		assertEquals("确定删除该条就诊记录吗？", toastDialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_2));
		assertEquals(2, rows(list));
		row(list, 0).performLongClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_3));
		assertEquals("删除成功!", toastDialogText());
		assertEquals(1, rows(list));
		assertEquals("北京市中心医院 内科 张医生", rowText(row(list, 0)));
		FeNOSeeDocotorRecodActivity again = visits(main);
		assertEquals(1, rows(again));

		// deleted from the other list screen: the server refuses, the row stays, no success shows
		row(again, 0).performLongClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_3));
		row(list, 0).performLongClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_3));
		assertNoDialog();
		assertEquals(1, rows(list));
	}

	@Test
	public void failedEditIsNotReportedAsSaved() {
		FeNOMainActivity main = signUp(newPhone());
		addVisit(main, "北京市中心医院");
		FeNOSeeDocotorRecodActivity list = visits(main);
		click(row(list, 0));
		FeNOAddSeeDocotorRecodActivity form = follow(list, FeNOAddSeeDocotorRecodActivity.class);
		// The visit is deleted through the request layer behind the open form, using the form's
		// "id" extra. Saving then gets the server's not-found message, and the form stays open.
		WWHttpUtils.requestDelSickness(main, null, form.getIntent().getStringExtra("id"));
		settle();
		click(form, R.id.save_btn);
		assertEquals("该就诊记录不存在", toastDialogText());
		assertFalse(form.isFinishing());
	}

	@Test
	public void deletingAPictureInEditClearsThatPictureOnly() throws Exception {
		FeNOMainActivity main = signUp(newPhone());
		addVisit(main, "北京市中心医院", photo("DCIM", "a.png"), photo("DCIM", "b.png"));
		String local = photo("DCIM", "c.png");
		FeNOSeeDocotorRecodActivity list = visits(main);
		click(row(list, 0));
		FeNOAddSeeDocotorRecodActivity form = follow(list, FeNOAddSeeDocotorRecodActivity.class);
		List<String> urls = slots(form, false);
		click(form, R.id.image_1_del_btn); // the first server picture
		pick(form, local); // slots now show the second server picture, then the new one
		assertEquals(urls.get(1), ((FeNoDb.FenoSicknessImage) form.findViewById(R.id.image_1).getTag()).imageUrl);
		click(form, R.id.image_2_del_btn); // the new one, never uploaded
		// After saving, only urls.get(1) remains: the deleted server picture is gone, and the
		// local one was removed before any upload.
		click(form, R.id.save_btn);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_1));
		handBack(list, form);
		click(row(list, 0));
		assertEquals(urls.subList(1, 2), slots(follow(list, FeNOAddSeeDocotorRecodActivity.class), false));
	}

	@Test
	public void tappedPictureOpensFullScreen() throws Exception {
		FeNOMainActivity main = signUp(newPhone());
		addVisit(main, "北京市中心医院", photo("DCIM", "a.png"), photo("DCIM", "b.png"));
		FeNOSeeDocotorRecodActivity list = visits(main);
		click(row(list, 0));
		FeNOAddSeeDocotorRecodActivity form = follow(list, FeNOAddSeeDocotorRecodActivity.class);
		List<String> urls = slots(form, false);
		click(form, R.id.image_2);
		// Tapping slot 2 opens the viewer on urls.get(1). The viewer's page is looked up in the
		// application's sickness image list (see shown).
		ActivityController<FeNOImageShowActivity> viewer = viewer(form);
		assertEquals(urls.get(1), shown(viewer.get()).imageUrl);
		// turned: the screen made again still has both pictures; closed, it lets them go
		viewer.recreate();
		assertEquals(2, ((ViewPagerFixed) viewer.get().findViewById(R.id.image_gallery)).getAdapter().getCount());
		viewer.get().finish();
		viewer.pause().stop().destroy();
		assertTrue(((FeNOApplication) form.getApplication()).getSicknessImages().isEmpty());
	}

	@Test
	public void pictureTappedAfterADeleteIsTheOneShown() throws Exception {
		String a = photo("DCIM", "a.png"), b = photo("DCIM", "b.png"), c = photo("DCIM", "c.png");
		FeNOAddSeeDocotorRecodActivity form = addForm(visits(signUp(newPhone())));
		pick(form, a, b, c);
		click(form, R.id.image_1_del_btn);
		// Deleting slot 1 leaves b in slot 2 rather than moving it into slot 1. The viewer must
		// then open on b, the picture of the tapped slot.
		assertEquals(b, ((FeNoDb.FenoSicknessImage) form.findViewById(R.id.image_2).getTag()).imagePath);
		click(form, R.id.image_2);
		assertEquals(b, shown(viewer(form).get()).imagePath);
	}

	@Test
	public void albumPicksPhotosByFolderUpToTheLimit() throws Exception {
		String a1 = photo("DCIM", "a1.png"), a2 = photo("DCIM", "a2.png"), s1 = photo("Shots", "s1.png");
		FeNOAddSeeDocotorRecodActivity form = addForm(visits(signUp(newPhone())));
		click(form, R.id.image_layout_5);
		WWImageAlbumActivity album = follow(form, WWImageAlbumActivity.class);
		// There are three photos in two folders, so the album opens on all three with 0 of 4
		// chosen.
		assertEquals("完成(0/4)", text(album, R.id.text_view));
		assertEquals(3, ((AbsListView) album.findViewById(R.id.image_girdview)).getCount());
		click(album, R.id.title_left_btn_layout);
		WWImageChooseImageFileActivity folders = follow(album, WWImageChooseImageFileActivity.class);
		// Folder row 1 is DCIM with 2 photos, and tapping its image narrows the album grid to
		// those 2.
		View dcim = row(folders, 1);
		assertEquals("DCIM", ((TextView) dcim.findViewById(R.id.image_name_text)).getText().toString());
		assertEquals("2", ((TextView) dcim.findViewById(R.id.image_count_text)).getText().toString());
		click(dcim.findViewById(R.id.image_img));
		handBack(album, folders);
		assertEquals(2, ((AbsListView) album.findViewById(R.id.image_girdview)).getCount());
		click(cell(album, a1).findViewById(R.id.choosedbt));
		click(cell(album, a2).findViewById(R.id.choosedbt));
		assertEquals("完成(2/4)", text(album, R.id.text_view));
		click(album, R.id.bt_right_btn_layout);
		handBack(form, album);
		assertEquals(Arrays.asList(a1, a2), slots(form, true));

		// a photo taken meanwhile is in the album when it opens again
		String s2 = photo("Shots", "s2.png");
		click(form, R.id.image_layout_5);
		album = follow(form, WWImageAlbumActivity.class);
		// Two slots are filled, so the limit drops to 4 - 2 = 2. cell(album, s2) throws if the new
		// photo is absent.
		assertEquals("完成(0/2)", text(album, R.id.text_view));
		cell(album, s2);
		click(cell(album, s1).findViewById(R.id.choosedbt));
		click(cell(album, a1).findViewById(R.id.choosedbt));
		// A third tick past the limit shows the limit toast and leaves the box unticked, with the
		// count still at 2/2.
		View third = cell(album, a2).findViewById(R.id.choosedbt);
		click(third);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(((CompoundButton) third).isChecked());
		assertEquals("完成(2/2)", text(album, R.id.text_view));
		click(album, R.id.title_right_btn_layout); // leaves without choosing
		handBack(form, album);
		assertEquals(2, slots(form, true).size());
	}

	@Test
	public void galleryPreviewDropsUntickedPhotos() throws Exception {
		String a = photo("DCIM", "a.png"), b = photo("DCIM", "b.png");
		FeNOAddSeeDocotorRecodActivity form = addForm(visits(signUp(newPhone())));
		click(form, R.id.image_layout_5);
		WWImageAlbumActivity album = follow(form, WWImageAlbumActivity.class);
		click(cell(album, a).findViewById(R.id.choosedbt));
		click(cell(album, b).findViewById(R.id.choosedbt));
		click(album, R.id.bt_left_btn_layout);
		GalleryActivity gallery = follow(album, GalleryActivity.class);
		// The gallery previews the two ticked photos with 2/4. Unticking the first photo shown, a,
		// leaves only b in the form.
		assertEquals("完成(2/4)", text(gallery, R.id.image_count_text));
		click(gallery, R.id.image_checked_tb); // unticks the first photo shown
		assertEquals("完成(1/4)", text(gallery, R.id.image_count_text));
		click(gallery, R.id.title_right_btn_layout);
		handBack(album, gallery);
		handBack(form, album);
		assertEquals(Arrays.asList(b), slots(form, true));
	}

	// ---------------------------------------------------------------- helpers

	/** Records tab → visits tile: the visit list. */
	private static FeNOSeeDocotorRecodActivity visits(FeNOMainActivity main) {
		click(openTab(main, 2).findViewById(R.id.recold_3_view));
		return follow(main, FeNOSeeDocotorRecodActivity.class);
	}

	private static FeNOAddSeeDocotorRecodActivity addForm(FeNOSeeDocotorRecodActivity list) {
		// The title's right button opens an empty add form.
		click(list, R.id.title_right_btn_layout);
		return follow(list, FeNOAddSeeDocotorRecodActivity.class);
	}

	/** Hospital row → search: takes the first hospital found for the key. */
	private static void hospital(FeNOAddSeeDocotorRecodActivity form, String key) {
		click(form, R.id.layout_1);
		FeNOSearchHospitalActivity search = follow(form, FeNOSearchHospitalActivity.class);
		type(search, R.id.search_edit, key);
		settle();
		click(row(search, 0));
		// The search does not close on the tap itself, so 300 ms pass before the hand-back.
		wait(300);
		handBack(form, search);
	}

	/** Photos row → album: ticks the given device photos and takes them. */
	private static void pick(FeNOAddSeeDocotorRecodActivity form, String... paths) {
		click(form, R.id.image_layout_5);
		WWImageAlbumActivity album = follow(form, WWImageAlbumActivity.class);
		// Each path is ticked through its grid cell, in order, and then the album's done button
		// sends them. Ticks past the remaining limit are refused, as
		// albumPicksPhotosByFolderUpToTheLimit shows.
		for (String path : paths) {
			click(cell(album, path).findViewById(R.id.choosedbt));
		}
		click(album, R.id.bt_right_btn_layout);
		handBack(form, album);
	}

	private static View cell(WWImageAlbumActivity album, String path) {
		// Scans the adapter by imagePath and returns the laid-out cell for that index. With no
		// match it throws an AssertionError naming the path, so a call on its own asserts that the
		// photo is listed.
		AbsListView grid = album.findViewById(R.id.image_girdview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((ImageItem) grid.getAdapter().getItem(i)).imagePath.equals(path)) {
				return row(album, i);
			}
		}
		throw new AssertionError("no photo " + path);
	}

	private static ActivityController<FeNOImageShowActivity> viewer(Activity form) {
		// The next started intent must name the viewer. The viewer is built with that intent, set
		// up and settled before use.
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(FeNOImageShowActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<FeNOImageShowActivity> viewer = Robolectric.buildActivity(FeNOImageShowActivity.class, intent).setup();
		settle();
		return viewer;
	}

	/** The picture on the viewer's current page. */
	private static FeNoDb.FenoSicknessImage shown(FeNOImageShowActivity viewer) {
		ViewPagerFixed pager = viewer.findViewById(R.id.image_gallery);
		// The pager's current page is the index into the application's sickness image list.
		return ((FeNOApplication) viewer.getApplication()).getSicknessImages().get(pager.getCurrentItem());
	}

	/** The i-th row of the screen's list or grid, laid out. */
	private static View row(Activity screen, int i) {
		// Waits 50 ms, then picks the grid on the album or folder screen and list_view on any
		// other screen. Children are offset by the first visible position, so only rows on screen
		// can be returned, and any other row fails the assertion.
		wait(50);
		AbsListView list = screen.findViewById(screen instanceof WWImageAlbumActivity ? R.id.image_girdview
				: screen instanceof WWImageChooseImageFileActivity ? R.id.image_floder_gridview : R.id.list_view);
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		assertTrue("row " + i + " not shown", row != null);
		return row;
	}

	private static int rows(FeNOSeeDocotorRecodActivity list) {
		// The adapter count, which includes rows off screen, unlike row.
		return ((AbsListView) list.findViewById(R.id.list_view)).getCount();
	}

	private static String rowText(View row) {
		// Joins text_1 to text_3 with single spaces, e.g. "上海市中心医院 呼吸科 李医生".
		return ((TextView) row.findViewById(R.id.text_1)).getText() + " " + ((TextView) row.findViewById(R.id.text_2)).getText() + " "
				+ ((TextView) row.findViewById(R.id.text_3)).getText();
	}

	/** What the visible picture slots hold, in slot order: server URLs or, with local, file paths. */
	private static List<String> slots(Activity form, boolean local) {
		List<String> shown = new ArrayList<String>();
		for (int id : SLOTS) {
			View slot = form.findViewById(id);
			// A slot counts only when its parent is visible, so deleted or unused slots are
			// skipped. Its tag holds the picture, read as imagePath when local is true and as
			// imageUrl otherwise.
			if (((View) slot.getParent()).getVisibility() == View.VISIBLE) {
				FeNoDb.FenoSicknessImage image = (FeNoDb.FenoSicknessImage) slot.getTag();
				shown.add(local ? image.imagePath : image.imageUrl);
			}
		}
		return shown;
	}

	private static void assertNoDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Passes when no dialog has been shown or when the latest one is closed.
		assertTrue(dialog == null || !dialog.isShowing());
	}

	/** A real PNG in the app's external files, put into the device's MediaStore. */
	private static String photo(String folder, String name) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The folder name under the app's external files becomes the album folder, as DCIM and
		// Shots do in the tests. The DATA column holds the file path, which is also returned so
		// callers can match cells and slots.
		File file = new File(app.getExternalFilesDir(folder), name);
		Files.write(file.toPath(), PNG);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getPath();
	}

	/** Saves a visit (内科, 张医生) through the app's own request. */
	private static void addVisit(Activity context, String hospital, String... photos) {
		FeNoDb.AddSickness visit = new FeNoDb.AddSickness();
		// The visit is dated today. Only the first two photos go in, as img1 and img2, and an
		// absent one stays null. The request must answer with result 1.
		visit.adddate = LocalDate.now().toString();
		visit.hospital = hospital;
		visit.dept = "内科";
		visit.doctor = "张医生";
		visit.img1 = photos.length > 0 ? photos[0] : null;
		visit.img2 = photos.length > 1 ? photos[1] : null;
		assertEquals(1, ask(l -> WWHttpUtils.reqeustAddSickenssInfo(context, l, visit)).getResult());
	}
}
