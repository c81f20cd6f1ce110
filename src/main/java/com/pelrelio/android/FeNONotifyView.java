/*
 * Full-screen alarm for one reminder, started by FeNONotifyRecvier. It turns the screen on over
 * the lock screen and holds a wake lock while resumed. It plays the default alarm sound and shows
 * the label in a dialog whose dismissal finishes the activity, and it stops the sound in
 * onDestroy.
 */
package com.pelrelio.android;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOListener;

public class FeNONotifyView extends FeNOActivity {
    private Ringtone ringtone;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is only created here; onResume acquires it and onPause releases it, so
        // each acquire is matched by one release.
        wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE
                | PowerManager.PARTIAL_WAKE_LOCK, "Feno Lock");
        showAlarm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    /*
     * 显示闹钟
     */
    private void showAlarm() {
        String notify_id = getIntent().getStringExtra("notify_id");

        if (!TextUtils.isEmpty(notify_id)) {
            FeNoDb.FenoLocalNotify notify = DBHelper.getInstance(this).getNotifyWithId(notify_id);
            // The row is checked again here: if it is not found or its notify_run is not "1", the
            // activity finishes at once without sound. With no notify_id the screen stays open
            // with nothing shown.
            if (notify != null && notify.notify_run != null && notify.notify_run.equals("1")) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                ringtone = RingtoneManager.getRingtone(this, notification);

                ringtone.play();

                showFenoToastDialog(notify.notify_label, null, new FeNOListener() {
                    @Override
                    public void onMenuClicked(int menuIndex) {
                        finish();
                    }
                });

                // One-shot reminders (repeat code 1) are deleted once shown; the receiver has
                // already cancelled their alarm.
                if (notify.notify_repeat.equals("1")) {
                    DBHelper.getInstance(this).deleteTBNotify(notify);
                }
            } else
                finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ringtone if it is still playing when the activity goes away, e.g. after the
        // dialog finishes it.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
