/*
 * Tests of reminders: the list FeNOMyNotifyActivity, whose cate_1 tab holds the default pair and
 * whose cate_2 tab holds the user's own reminders; the edit form FeNOMyNotifyEditActivity with its
 * repeat dialogs and time wheels; the alarms held by ShadowAlarmManager; and FeNONotifyView, which
 * a fired alarm opens. Reminders are matched to alarms by their notify_id extra. The two defaults
 * are 1 and 2, and the reminders a test adds get 3, 4 and 5 in order. add walks the form and
 * returns to cate_2, backTo pauses and resumes the list as when a started screen finishes, and
 * fire delivers one alarm and opens the view it started, if any.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

/** Reminders: the list, the edit form with its dialogs and wheels, and the alarm going off. */
public class ReminderTest extends FeNOTestBase {

	/**
	 * The label of the default reminders; the list header shows it when no own reminder is due
	 * first.
	 */
	private static final String DEFAULT_LABEL = "症状描述及峰流速提醒";

	/** From the app's start: Home's reminder block opens the list. */
	private static FeNOMyNotifyActivity openReminders() {
		FeNOMainActivity main = signUp(newPhone());
		click(main, R.id.h_notifay_layout);
		return follow(main, FeNOMyNotifyActivity.class);
	}

	/**
	 * The last MediaPlayer the app created, kept by the create listener so that a test can check
	 * it plays.
	 */
	private MediaPlayer sound;

	/** A default alarm sound and the ringer not silent (FeNOTestBase gives the fresh database). */
	@Before
	public void freshDeviceWithAlarmSound() {
		// Registers a 60000 ms length and no preparation delay for the default alarm uri, which
		// ShadowMediaPlayer needs before the app can play that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = player);
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	/** Row i of the shown list, after the list has laid out its rows. */
	private static View row(FeNOMyNotifyActivity list, int i) {
		ListView view = (ListView) list.findViewById(R.id.m_noti_list);
		// Views here may have no size, so at least 720 by 1000 is forced; the ListView creates its
		// child rows only during layout. getChildAt counts laid-out children, which match adapter
		// positions while the list is scrolled to its top.
		int w = Math.max(view.getWidth(), 720), h = Math.max(view.getHeight(), 1000);
		view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getLeft() + w, view.getTop() + h);
		assertTrue("no row " + i, i < view.getChildCount());
		return view.getChildAt(i);
	}

	private static String rowText(View row) {
		// Time, repeat and label are joined by single spaces, the form that the row assertions
		// compare against.
		return ((TextView) row.findViewById(R.id.notify_time_text)).getText() + " "
				+ ((TextView) row.findViewById(R.id.notify_repeat_text)).getText() + " "
				+ ((TextView) row.findViewById(R.id.notify_label_text)).getText();
	}

	private static int rows(FeNOMyNotifyActivity list) {
		ListView view = (ListView) list.findViewById(R.id.m_noti_list);
		// A list with no adapter yet counts as 0 rows.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	/** The screen comes back to the front, as after a screen it started finishes. */
	private static void backTo(FeNOMyNotifyActivity list) {
		new Instrumentation().callActivityOnPause(list);
		new Instrumentation().callActivityOnResume(list);
		settle();
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	/** Chooses a repeat in FeNONotifyDialog: row 1..4 (4 = custom, then week days 1 = Mon .. 7 = Sun). */
	private static void chooseRepeat(FeNOMyNotifyEditActivity edit, int row, int... weekDays) {
		click(edit, R.id.layout_1);
		// Rows 1 to 4 map to layout_1 to layout_4; only row 4, the custom choice, opens the second
		// dialog with the week days.
		click(dialog().findViewById(new int[] { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4 }[row - 1]));
		if (row == 4) {
			Dialog week = dialog();
			for (int d : weekDays) {
				// Day d taps layout_d, with Monday as 1, before commit_btn takes the ticked days.
				click(week.findViewById(new int[] { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4,
						R.id.layout_5, R.id.layout_6, R.id.layout_7 }[d - 1]));
			}
			click(week.findViewById(R.id.commit_btn));
		}
		wait(200);
	}

	/** Sets the wheels (as a drag would) and saves; returns the text of the answer dialog. */
	private static String save(FeNOMyNotifyEditActivity edit, int hour, int minute, String label) {
		((AbstractWheel) edit.findViewById(R.id.hour_picker)).setCurrentItem(hour, false);
		((AbstractWheel) edit.findViewById(R.id.mimute_picker)).setCurrentItem(minute, false);
		type(edit, R.id.text_2, label);
		click(edit, R.id.save_btn);
		return toastDialogText();
	}

	/** Title right → a new reminder; returns to the list in tab 1. */
	private static void add(FeNOMyNotifyActivity list, int hour, int minute, String label, int repeat, int... days) {
		click(list, R.id.title_right_btn_layout);
		FeNOMyNotifyEditActivity edit = follow(list, FeNOMyNotifyEditActivity.class);
		chooseRepeat(edit, repeat, days);
		assertEquals("提醒设置成功！", save(edit, hour, minute, label));
		click(dialog().findViewById(R.id.pop_btn_1));
		assertTrue(edit.isFinishing());
		backTo(list);
		// Leaves the list on cate_2, so row 0 is the first of the user's own reminders.
		click(list, R.id.cate_2_layout);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** The scheduled alarm of reminder notify_id, or null. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(String id) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			// Compares the notify_id extra of each alarm's saved PendingIntent intent and returns
			// the first match.
			if (id.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("notify_id"))) {
				return a;
			}
		}
		return null;
	}

	/** Fires reminder id's alarm through AlarmManager; returns the FeNONotifyView it started, or null. */
	private static FeNONotifyView fire(String id) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(id);
		assertNotNull("no alarm for " + id, alarm);
		alarms().fireAlarm(alarm);
		settle();
		// The view is looked for among activities started through the application; null means the
		// alarm went off without showing anything.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		assertEquals(FeNONotifyView.class.getName(), started.getComponent().getClassName());
		return open(FeNONotifyView.class, started);
	}

	private static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** DAY_OF_WEEK (Sun = 1) to the week dialog's row (Mon = 1 .. Sun = 7). */
	private static int weekRow(int dayOfWeek) {
		// For example, Sunday 1 gives 6 % 7 + 1 = 7, Monday 2 gives 1, and Saturday 7 gives 6.
		return (dayOfWeek + 5) % 7 + 1;
	}

	@Test
	public void addReminderShowsItAsNextAndArmsIt() {
		FeNOMyNotifyActivity list = openReminders();
		assertEquals("09:00/21:00 每天 " + DEFAULT_LABEL, rowText(row(list, 0)));
		assertTrue(((ToggleButton) row(list, 0).findViewById(R.id.notify_running_tagbtn)).isChecked());
		assertEquals(DEFAULT_LABEL, text(list, R.id.m_noti_text));

		click(list, R.id.title_right_btn_layout);
		FeNOMyNotifyEditActivity edit = follow(list, FeNOMyNotifyEditActivity.class);
		// preset to now; one minute on is the next reminder due
		int soon = (((AbstractWheel) edit.findViewById(R.id.hour_picker)).getCurrentItem() * 60
				+ ((AbstractWheel) edit.findViewById(R.id.mimute_picker)).getCurrentItem() + 1) % 1440;
		chooseRepeat(edit, 3);
		assertEquals("每天", text(edit, R.id.text_1));
		assertEquals("提醒设置成功！", save(edit, soon / 60, soon % 60, "吃药"));
		click(dialog().findViewById(R.id.pop_btn_1));
		assertTrue(edit.isFinishing());
		backTo(list);

		String time = String.format("%02d:%02d", soon / 60, soon % 60);
		assertEquals(time, text(list, R.id.m_noti_time_text));
		// at 08:59 and 20:59 it ties with a default reminder, whose label the header then shows
		if (soon != 9 * 60 && soon != 21 * 60) {
			assertEquals("吃药", text(list, R.id.m_noti_text));
		}
		click(list, R.id.cate_2_layout);
		assertEquals(1, rows(list));
		assertEquals(time + " 每天 吃药", rowText(row(list, 0)));
		// The first added reminder gets id 3; a daily reminder repeats every INTERVAL_DAY from a
		// start time in the future.
		ShadowAlarmManager.ScheduledAlarm alarm = alarm("3");
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
	}

	@Test
	public void saveNeedsRepeatThenLabel() {
		FeNOMyNotifyActivity list = openReminders();
		click(list, R.id.title_right_btn_layout);
		FeNOMyNotifyEditActivity edit = follow(list, FeNOMyNotifyEditActivity.class);
		// Repeat is checked before the label: here the label is set but the repeat is not.
		assertEquals("请设置要提醒次数.", save(edit, 8, 30, "吃药"));
		click(dialog().findViewById(R.id.pop_btn_1));
		chooseRepeat(edit, 1);
		assertEquals("只响一次", text(edit, R.id.text_1));
		assertEquals("请输入要提醒的内容.", save(edit, 8, 30, ""));
		assertFalse(edit.isFinishing());
		backTo(list);
		click(list, R.id.cate_2_layout);
		// Neither refused save stored a reminder.
		assertEquals(0, rows(list));
	}

	@Test
	public void defaultPairTogglesBothAlarms() {
		FeNOMyNotifyActivity list = openReminders();
		// SplashActivity armed both default reminders, daily
		assertEquals(AlarmManager.INTERVAL_DAY, alarm("1").interval);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm("2").interval);
		// Row 0 of cate_1 is the default pair, so one switch cancels both alarm 1 and alarm 2.
		click(row(list, 0).findViewById(R.id.notify_running_tagbtn));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		backTo(list);
		assertFalse(((ToggleButton) row(list, 0).findViewById(R.id.notify_running_tagbtn)).isChecked());

		// Switching it back on re-arms both alarms.
		click(row(list, 0).findViewById(R.id.notify_running_tagbtn));
		assertNotNull(alarm("1"));
		assertNotNull(alarm("2"));
		backTo(list);
		assertTrue(((ToggleButton) row(list, 0).findViewById(R.id.notify_running_tagbtn)).isChecked());
	}

	@Test
	public void customReminderTogglesEditsAndDeletes() {
		FeNOMyNotifyActivity list = openReminders();
		add(list, 7, 5, "吃药", 2);
		assertEquals("07:05 周一到周五 吃药", rowText(row(list, 0)));

		click(row(list, 0).findViewById(R.id.notify_running_tagbtn));
		// Switching a reminder off cancels its alarm at once.
		assertNull(alarm("3"));
		backTo(list);
		assertFalse(((ToggleButton) row(list, 0).findViewById(R.id.notify_running_tagbtn)).isChecked());

		click(row(list, 0));
		// peek leaves the intent in place for follow to open; the row passes its reminder id, 3.
		Intent intent = shadowOf(list).peekNextStartedActivity();
		assertEquals(3, intent.getIntExtra("id", 0));
		FeNOMyNotifyEditActivity edit = follow(list, FeNOMyNotifyEditActivity.class);
		assertEquals(7, ((AbstractWheel) edit.findViewById(R.id.hour_picker)).getCurrentItem());
		assertEquals("周一到周五", text(edit, R.id.text_1));
		assertEquals("吃药", text(edit, R.id.text_2));
		// custom without a day ticked is not taken: the day list stays open
		chooseRepeat(edit, 4);
		assertTrue(dialog().isShowing());
		click(dialog().findViewById(R.id.cancel_btn));
		assertEquals("周一到周五", text(edit, R.id.text_1));
		// Days 1 and 3 are Monday and Wednesday.
		chooseRepeat(edit, 4, 1, 3);
		assertEquals("自定义", text(edit, R.id.text_1));
		assertEquals("提醒设置成功！", save(edit, 20, 15, "测峰流速"));
		click(dialog().findViewById(R.id.pop_btn_1));
		backTo(list);
		assertEquals("20:15 自定义 测峰流速", rowText(row(list, 0)));
		assertTrue(((ToggleButton) row(list, 0).findViewById(R.id.notify_running_tagbtn)).isChecked());
		// Saving an edited reminder that was switched off turns it on again and re-arms alarm 3.
		assertNotNull(alarm("3"));

		row(list, 0).performLongClick();
		assertEquals("确认要删除该提醒吗？", toastDialogText());
		// pop_btn_2 closes the dialog and keeps the reminder; pop_btn_3 deletes it together with
		// its alarm.
		click(dialog().findViewById(R.id.pop_btn_2));
		assertEquals(1, rows(list));
		row(list, 0).performLongClick();
		click(dialog().findViewById(R.id.pop_btn_3));
		assertEquals(0, rows(list));
		assertNull(alarm("3"));
		// With no own reminder left, the header falls back to the default label.
		assertEquals(DEFAULT_LABEL, text(list, R.id.m_noti_text));
	}

	/** After a delete, a later row must still open itself. */
	@Test
	public void afterDeleteTappingLaterRowOpensIt() {
		FeNOMyNotifyActivity list = openReminders();
		add(list, 6, 0, "第一", 3);
		add(list, 6, 30, "第二", 3);
		// Deleting row 0 moves the second reminder up; tapping that row must then open the second
		// reminder's data, not the deleted one's.
		row(list, 0).performLongClick();
		click(dialog().findViewById(R.id.pop_btn_3));
		assertEquals("06:30 每天 第二", rowText(row(list, 0)));
		click(row(list, 0));
		FeNOMyNotifyEditActivity edit = follow(list, FeNOMyNotifyEditActivity.class);
		assertEquals("第二", text(edit, R.id.text_2));
	}

	@Test
	public void firedAlarmOpensNotifyViewWithItsLabel() {
		signUp(newPhone());
		// Fires default reminder 1 right after sign-up; the view must show its label in a toast
		// dialog and play the alarm sound.
		FeNONotifyView view = fire("1");
		assertNotNull("FeNONotifyView was not started", view);
		assertEquals(DEFAULT_LABEL, toastDialogText());
		assertTrue("the alarm sound plays", sound.isPlaying());
		click(dialog().findViewById(R.id.pop_btn_1));
		assertTrue(view.isFinishing());
		assertNotNull("a daily reminder stays armed", alarm("1"));
	}

	@Test
	public void receiverRulesForOneShotDaysAndSwitchedOff() {
		FeNOMyNotifyActivity list = openReminders();
		add(list, 10, 0, "一次", 1);
		add(list, 11, 0, "今天", 4, weekRow(today()));
		// today() % 7 + 1 is tomorrow's DAY_OF_WEEK, with Saturday 7 wrapping to Sunday 1; the
		// three reminders get ids 3 (one shot), 4 (today) and 5 (tomorrow).
		add(list, 12, 0, "明天", 4, weekRow(today() % 7 + 1));

		// On a day not among its days, the alarm shows nothing but stays armed.
		assertNull("another day: not shown", fire("5"));
		assertNotNull(alarm("5"));
		assertNotNull("today is among its days", fire("4"));
		assertEquals("今天", toastDialogText());

		assertNotNull(fire("3"));
		assertEquals("一次", toastDialogText());
		assertNull("a one-shot alarm is cancelled", alarm("3"));
		backTo(list);
		// The one-shot reminder also leaves the list: 3 were added and 2 are left.
		assertEquals(2, rows(list));

		// switched off, then re-armed by the next start: the alarm goes off silently and is cancelled
		click(list, R.id.cate_1_layout);
		click(row(list, 0).findViewById(R.id.notify_running_tagbtn));
		SplashActivity splash = open(SplashActivity.class);
		assertNotNull(alarm("1"));
		// Firing a switched-off reminder shows nothing and cancels its alarm.
		assertNull(fire("1"));
		assertNull(alarm("1"));
		// The splash screen is still expected to hand over to FeNOMainActivity after a wait of
		// 2000.
		wait(2000);
		follow(splash, FeNOMainActivity.class);
	}
}
