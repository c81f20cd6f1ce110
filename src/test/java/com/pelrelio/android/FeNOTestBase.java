package com.pelrelio.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelio.apistub.FeNOApiServer;
import com.ww.wwhttputils.WWHttpReuquestThread;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Base of the app's tests: they run under Robolectric against the API stand-in that
 * AppRobolectricTestRunner starts, and drive the screens as a user would.
 */
@RunWith(AppRobolectricTestRunner.class)
public abstract class FeNOTestBase {

	protected static final String PASSWORD = "secret6";

	/** A phone number no account on the stand-in has yet. */
	protected static String newPhone() {
		return String.valueOf(13000000000L + System.nanoTime() / 1000 % 1000000000L);
	}

	/** From the app's start: registers a new account with a verify code and lands on the main screen. */
	protected static FeNOMainActivity signUp(String phone) {
		SplashActivity splash = open(SplashActivity.class);
		wait(2000);
		FeNOLoginActivity login = follow(splash, FeNOLoginActivity.class);
		click(login, R.id.login_btn_2);
		type(login, R.id.login_3_name_edit, phone);
		click(login, R.id.login_3_catch_text);
		type(login, R.id.login_3_catch_edit, FeNOApiServer.lastVerifyCode(phone));
		type(login, R.id.login_3_password_1_edit, PASSWORD);
		type(login, R.id.login_3_password_2_edit, PASSWORD);
		click(login, R.id.login_3_commit_btn);
		click(login, R.id.login_4_back_btn);
		return follow(login, FeNOMainActivity.class);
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

	/** The text of the app's toast dialog that shows last (FeNOToastDialog). */
	protected static String toastDialogText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return ((TextView) dialog.findViewById(R.id.pop_text_view)).getText().toString();
	}
}
