/*
 * Receives the reminder alarm broadcast and decides whether to show it today. It loads the row
 * named by the notify_id extra and cancels the alarm of a row whose notify_run is not "1". For an
 * enabled row it checks the repeat code against today's weekday, then starts FeNONotifyView with
 * the same id.
 */
package com.pelrelio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWUitls;

import java.util.Calendar;
import java.util.Locale;

public class FeNONotifyRecvier extends BroadcastReceiver {
    private FeNoDb.FenoLocalNotify notify;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts with another action or without a notify_id are ignored.
        if (!TextUtils.isEmpty(action) && action.equals("feno.android.alarm.action")) {
            String notify_id = intent.getStringExtra("notify_id");
            if (!TextUtils.isEmpty(notify_id)) {
                notify = DBHelper.getInstance(context).getNotifyWithId(notify_id);

                if (notify != null) {
                    if (!TextUtils.isEmpty(notify.notify_run) && notify.notify_run.equals("1")) {
                        boolean showAlarm = false;

                        // A one-shot reminder cancels its own alarm before it is shown, so it does
                        // not fire again; FeNONotifyView then deletes the row.
                        if (notify.notify_repeat.equals("1")) {
                            // 只响一次
                            FenoUtils.setAlarm(context, notify, false);
                            showAlarm = true;
                        }
                        // Code 2 shows on DAY_OF_WEEK 2 to 6, that is, any day but Saturday and
                        // Sunday.
                        if (notify.notify_repeat.equals("2") && getTodayWeekDay() != Calendar.SUNDAY
                                && getTodayWeekDay() != Calendar.SATURDAY) {
                            // 周一到周五
                            showAlarm = true;
                        }
                        if (notify.notify_repeat.equals("3")) {
                            // 每天
                            showAlarm = true;
                        }
                        if (notify.notify_repeat.equals("4")) {
                            // 自定义
                            showAlarm = showAlarm(notify.notify_repeat_time);
                        }

                        if (showAlarm) {
                            Intent i = new Intent(context, FeNONotifyView.class);
                            i.putExtra("notify_id", intent.getStringExtra("notify_id"));
                            // A receiver has no activity task of its own, so NEW_TASK is needed to
                            // start an activity from this context.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            context.startActivity(i);
                        }
                    } else {
                        // Disabled rows have their alarm cancelled instead of being shown.
                        FenoUtils.setAlarm(context, notify, false);
                    }
                }
            }
        }
    }

    /**
     * Splits the custom day list on "|" and returns true on the first entry equal to today's
     * DAY_OF_WEEK; e.g. "2|4|6" gives true on a Wednesday (4) and false on a Sunday (1).
     */
    private boolean showAlarm(String repeatTime) {
        boolean result = false;
        String[] days = repeatTime.split("\\|");

        if (days != null && days.length > 0) {
            int week = getTodayWeekDay();

            for (int i = 0; i < days.length; i++) {
                int day = WWUitls.string2Int(days[i]);
                if (week == day) {
                    result = true;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Calendar numbering runs from Sunday 1 to Saturday 7, the same numbers the editor writes into
     * notify_repeat_time.
     */
    private int getTodayWeekDay() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
