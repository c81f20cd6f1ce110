package com.pelrelio.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.apistub.FeNOApiServer;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpReuquestThread;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Base of the app's tests: they run under Robolectric against the API stand-in that
 * AppRobolectricTestRunner starts, and drive the screens as a user would.
 */
@RunWith(AppRobolectricTestRunner.class)
public abstract class FeNOTestBase {

	protected static final String PASSWORD = "secret6";

	/** Each test is a fresh app: no database helper (DBHelper keeps its instance) or running animation is left from the last. */
	@Before
	public void freshApp() {
		DBHelper.mDBHelper = null;
		ValueAnimator.clearAllAnimations();
	}

	/** A phone number no account on the stand-in has yet. */
	protected static String newPhone() {
		return String.valueOf(13000000000L + System.nanoTime() / 1000 % 1000000000L);
	}

	/** From the app's start (no session): the login screen's intro panel. */
	protected static FeNOLoginActivity openLogin() {
		SplashActivity splash = open(SplashActivity.class);
		wait(2000);
		return follow(splash, FeNOLoginActivity.class);
	}

	/** From the app's start: registers a new account with a verify code and lands on the main screen. */
	protected static FeNOMainActivity signUp(String phone) {
		FeNOLoginActivity login = openLogin();
		click(login, R.id.login_btn_2);
		commitWithCode(login, phone, PASSWORD);
		click(login, R.id.login_4_back_btn);
		return follow(login, FeNOMainActivity.class);
	}

	/** Fills the register/reset panel with a fresh verify code and commits. */
	protected static void commitWithCode(FeNOLoginActivity login, String phone, String password) {
		type(login, R.id.login_3_name_edit, phone);
		click(login, R.id.login_3_catch_text);
		type(login, R.id.login_3_catch_edit, FeNOApiServer.lastVerifyCode(phone));
		type(login, R.id.login_3_password_1_edit, password);
		type(login, R.id.login_3_password_2_edit, password);
		click(login, R.id.login_3_commit_btn);
	}

	/** Fills the phone login panel and taps login. */
	protected static void login(FeNOLoginActivity login, String phone, String password) {
		type(login, R.id.login_2_name_edit, phone);
		type(login, R.id.login_2_password_edit, password);
		click(login, R.id.login_2_btn);
	}

	/** Me tab → log out → the login screen. */
	protected static FeNOLoginActivity logout(FeNOMainActivity main) {
		return meItem(main, R.id.user_item_10, FeNOLoginActivity.class);
	}

	/** Taps the main screen's tab "tab_n" (1 = Home .. 5 = Me) and returns its fragment's view. */
	protected static View openTab(FeNOMainActivity main, int n) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab_" + n);
		settle();
		return main.getSupportFragmentManager().findFragmentByTag("tab_" + n).getView();
	}

	/** Taps a Me tab item and opens the screen it starts. */
	protected static <T extends Activity> T meItem(FeNOMainActivity main, int item, Class<T> screen) {
		click(openTab(main, 5).findViewById(item));
		return follow(main, screen);
	}

	/** Me tab → item 1 → the profile screen. */
	protected static FeNOUserInfoEditActivity openProfile(FeNOMainActivity main) {
		return meItem(main, R.id.user_item_1, FeNOUserInfoEditActivity.class);
	}

	/** Runs the main looper until no request is on its way and nothing is left to run. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!requestRunning() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("requests did not finish");
	}

	private static boolean requestRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof WWHttpReuquestThread && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** Does the action while the stand-in holds its answers: what the action asks is answered after it. */
	protected static <T> T beforeAnswers(Supplier<T> action) {
		synchronized (FeNOApiServer.last()) {
			return action.get();
		}
	}

	/** Lets the requests on their way answer, then handles the queued messages one by one, checking after each; then settles. */
	protected static void eachMessage(Runnable check) {
		while (requestRunning()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			check.run();
		}
		settle();
	}

	/** Lets the clock run on (postDelayed work), then settles. */
	protected static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T open(Class<T> activityClass) {
		return open(activityClass, null);
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return open(expected, intent);
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		assertNotNull(view);
		view.performClick();
		settle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** The class name of the screen the given one started last, or null. */
	protected static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Hands a finished for-result screen's result back to the screen that started it, as the system would. */
	protected static void handBack(Activity opener, Activity started) {
		assertTrue(started.isFinishing());
		shadowOf(opener).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		settle();
	}

	/** Taps a date row and confirms the given day in the date picker. */
	protected static void pickDate(Activity activity, int rowId, LocalDate day) {
		click(activity, rowId);
		confirmDate(day);
	}

	/** Sets the date picker that shows last to the day and confirms it. */
	protected static void confirmDate(LocalDate day) {
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		click(picker.findViewById(R.id.btn_save));
	}

	/** Makes a request through the app's own call and returns its successful answer, or null. */
	protected static ResponseMsg ask(Consumer<WWHttpRequestCompleteListener> request) {
		final ResponseMsg[] answer = new ResponseMsg[1];
		request.accept(new WWHttpRequestCompleteListener() {
			public void onRequestStart() {}
			public void onRequestSuccess(ResponseMsg msg) { answer[0] = msg; }
			public void onRequestFail(int code) {}
		});
		settle();
		return answer[0];
	}

	/** The account as the stand-in stores it, read through the app's own request. */
	protected static FeNoDb.UserInfo serverUser(Activity activity) {
		return WWJsonUtils.userInfoJsonUtil(ask(l -> WWHttpUtils.requestGetUserInfo(activity, l)).getResponse());
	}

	/** Row i of the pull-to-refresh list in the view, as its adapter makes it. */
	protected static View listRow(View screen, int i) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(i, null, list);
	}

	/** The text of the app's toast dialog that shows last (FeNOToastDialog). */
	protected static String toastDialogText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return ((TextView) dialog.findViewById(R.id.pop_text_view)).getText().toString();
	}

	/**
	 * The system's media provider: the device's photo library (newest first, a bucket per folder); and
	 * for an app targeting SDK 22 the system turns the camera's file uri into a content uri of the same
	 * file by asking it to scan the file.
	 */
	public static class MediaProvider extends ContentProvider {
		private final List<String> photos = new ArrayList<String>();
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (String path : photos) {
				File folder = new File(path).getParentFile();
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? path
							: columns[i].equals(MediaStore.Images.Media.BUCKET_ID) ? String.valueOf(folder.getPath().hashCode()) : folder.getName();
				}
				cursor.addRow(row);
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) {
			photos.add(0, values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, photos.size());
		}
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
