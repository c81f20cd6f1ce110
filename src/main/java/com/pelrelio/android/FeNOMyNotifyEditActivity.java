/*
 * Edits one reminder, either a new one or an existing row passed in as intent extras by
 * FeNOMyNotifyActivity.showAlarm. initViews builds two cyclic wheels for hour and minute, and
 * initDatas then fills mNotify and the widgets from the extras or from the current time. The
 * repeat dialogs change mNotify.notify_repeat and notify_repeat_time as the user picks an option.
 * Saving in setNotify checks the fields and writes the row through DBHelper, then setAlarm reads
 * the row back, arms its alarm and closes the screen when the success dialog is dismissed.
 */
package com.pelrelio.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOListener;
import com.pelrelio.android.view.FeNONotifyDialog;
import com.pelrelio.android.view.FeNONotifyWeekDialog;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.Calendar;
import java.util.Locale;

public class FeNOMyNotifyEditActivity extends FeNOActivity {
    private Context context;
    private AbstractWheel mHourAbstractWheel, mMinteAbstractWheel;
    private TextView repeatTextView;
    private EditText labelEditText;
    private FeNoDb.FenoLocalNotify mNotify;
    /**
     * True when the caller passed edit=true; it decides between update and insert, and whether the
     * old alarm is cancelled first.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_my_notify_edit);

        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));

        initDatas();
    }

    /*
     * 如果是编辑，就显示前一个界面传过来的数据
     */
    private void initDatas() {
        mNotify = new FeNoDb.FenoLocalNotify();
        // In edit mode every field of mNotify comes from the extras; in new mode only hour and
        // minute are set, so notify_repeat stays unset until a repeat option is picked, and
        // setNotify refuses to save without it.
        isEdit = getIntent().getBooleanExtra("edit", false);

        if (isEdit) {
            mNotify.notify_id = getIntent().getIntExtra("id", 0);
            mNotify.notify_type = getIntent().getStringExtra("type");
            mNotify.notify_run = getIntent().getStringExtra("run");
            mNotify.notify_hour = getIntent().getStringExtra("hour");
            mNotify.notify_minute = getIntent().getStringExtra("minute");
            mNotify.notify_repeat = getIntent().getStringExtra("repeat");
            mNotify.notify_repeat_time = getIntent().getStringExtra("repeat_time");
            mNotify.notify_label = getIntent().getStringExtra("label");
        } else {
            // New reminders start at the current local time, e.g. 14:07 gives hour "14" and minute
            // "7".
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            mNotify.notify_hour = String.valueOf(hour);
            mNotify.notify_minute = String.valueOf(minute);
        }

        // The wheel adapters start at 0, so the item index equals the hour or minute value.
        mHourAbstractWheel.setCurrentItem(WWUitls.string2Int(mNotify.notify_hour), false);
        mMinteAbstractWheel.setCurrentItem(WWUitls.string2Int(mNotify.notify_minute), false);

        // Maps the stored repeat code to its label: 1 once, 2 Monday to Friday, 3 every day, 4
        // custom; any other code leaves the text unchanged.
        if (!TextUtils.isEmpty(mNotify.notify_repeat)) {
            if (mNotify.notify_repeat.equals("1"))
                repeatTextView.setText("只响一次");
            else if (mNotify.notify_repeat.equals("2"))
                repeatTextView.setText("周一到周五");
            else if (mNotify.notify_repeat.equals("3"))
                repeatTextView.setText("每天");
            else if (mNotify.notify_repeat.equals("4"))
                repeatTextView.setText("自定义");
        }

        labelEditText.setText(mNotify.notify_label);
        WWUitls.checkEditLightIndex(labelEditText);
    }

    private void initViews() {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        repeatTextView = (TextView) findViewById(R.id.text_1);
        labelEditText = (EditText) findViewById(R.id.text_2);

        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

        mHourAbstractWheel = (AbstractWheel) findViewById(R.id.hour_picker);
        // Cyclic wheels wrap from 23 back to 0 and from 59 back to 0, with five items visible at a
        // time.
        mHourAbstractWheel.setCyclic(true);
        mHourAbstractWheel.setVisibleItems(5);
        mMinteAbstractWheel = (AbstractWheel) findViewById(R.id.mimute_picker);
        mMinteAbstractWheel.setCyclic(true);
        mMinteAbstractWheel.setVisibleItems(5);

        // Ranges 0-23 and 0-59 with a two-digit display, so item 7 shows "07" while setNotify
        // stores it as "7".
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        NumericWheelAdapter minteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");

        hourAdapter.setItemResource(R.layout.wheel_text_item_1);
        hourAdapter.setItemTextResource(R.id.text);
        minteAdapter.setItemResource(R.layout.wheel_text_item_2);
        minteAdapter.setItemTextResource(R.id.text);

        hourAdapter.setTextSize(WWScreenUtils.getScalePxValue(60));
        minteAdapter.setTextSize(WWScreenUtils.getScalePxValue(60));

        mHourAbstractWheel.setViewAdapter(hourAdapter);
        mMinteAbstractWheel.setViewAdapter(minteAdapter);
    }

    private void showNotifyWeekDialog() {
        final FeNONotifyWeekDialog feNONotifyWeekDialog = new FeNONotifyWeekDialog(this);
        feNONotifyWeekDialog.setListener(new FeNOListener() {

            @Override
            public void onMenuClicked(int menuIndex) {
                // Only menu index 2 of the week dialog applies the selection, setting the custom
                // code 4 and storing the day string from getSelectedWeekDayString.
                if (menuIndex == 2) {
                    repeatTextView.setText("自定义");
                    mNotify.notify_repeat = "4";
                    mNotify.notify_repeat_time = feNONotifyWeekDialog.getSelectedWeekDayString();
                }
            }
        });
        feNONotifyWeekDialog.show();

        // Once the dialog is shown, a reminder that is already custom pre-selects its stored days.
        if (mNotify != null && mNotify.notify_repeat != null && mNotify.notify_repeat.equals("4"))
            feNONotifyWeekDialog.setDefaultDays(mNotify.notify_repeat_time);
    }

    private void setNotify() {
        // The wheel positions are copied into mNotify before validation, so they are kept even if
        // a message stops the save.
        int hour = mHourAbstractWheel.getCurrentItem();
        mNotify.notify_hour = String.valueOf(hour);
        int minute = mMinteAbstractWheel.getCurrentItem();
        mNotify.notify_minute = String.valueOf(minute);
        // Validation order is repeat first, then label; each failure shows a message and returns
        // without touching the database.
        if (TextUtils.isEmpty(mNotify.notify_repeat)) {
            showFenoToastDialog("请设置要提醒次数.", null);
        } else {
            String label = labelEditText.getText().toString();
            if (TextUtils.isEmpty(label)) {
                showFenoToastDialog("请输入要提醒的内容.", null);
            } else {
                mNotify.notify_label = label;
                // Saving always enables the reminder, even one that was switched off before.
                mNotify.notify_run = "1";

                if (isEdit) {
                    DBHelper.getInstance(context).updateTBNotify(mNotify);
                } else {
                    // New rows get type "1", the type FeNOMyNotifyActivity lists on its second
                    // tab.
                    mNotify.notify_type = "1";
                    DBHelper.getInstance(context).insertTBNotify(mNotify);
                }

                setAlarm();
            }
        }
    }

    private void setAlarm() {
        FeNoDb.FenoLocalNotify notify;

        // The alarm is set from the row read back from the database; a new row is found with the
        // no-argument getNotifyWithId, because setNotify never sets an id on a new mNotify.
        if (isEdit) 
            notify = DBHelper.getInstance(context).getNotifyWithId(String.valueOf(mNotify.notify_id));
        else 
            notify = DBHelper.getInstance(context).getNotifyWithId();

        // If the lookup finds nothing, no alarm is set, no message appears and the screen stays
        // open.
        if (notify != null) {
            // For an edit, the existing alarm is cancelled before the new time is armed.
            if (isEdit)
                FenoUtils.setAlarm(context, notify, false);
            FenoUtils.setAlarm(context, notify, true);
            showFenoToastDialog("提醒设置成功！", null, new FeNOListener() {

                @Override
                public void onMenuClicked(int menuIndex) {
                    // The screen closes only when the success dialog reports a click through this
                    // listener.
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn_layout:
                finish();
                break;
            case R.id.layout_1:
                final FeNONotifyDialog feNONotifyDialog = new FeNONotifyDialog(this);
                feNONotifyDialog.setListener(new FeNOListener() {
                    @Override
                    public void onMenuClicked(int menuIndex) {
                        // Index 4 opens the custom week dialog and 1 to 3 set fixed codes. Their
                        // day lists use Calendar.DAY_OF_WEEK numbers (Sunday 1 to Saturday 7), so
                        // Monday to Friday is 2|3|4|5|6.
                        if (menuIndex == 4) {
                            showNotifyWeekDialog();
                        } else {
                            switch (menuIndex) {
                                case 1:
                                    repeatTextView.setText("只响一次");
                                    mNotify.notify_repeat = "1";
                                    // One-shot reminders store "0" as their day list;
                                    // FeNONotifyRecvier does not read the day list for code 1.
                                    mNotify.notify_repeat_time = "0";
                                    break;
                                case 2:
                                    repeatTextView.setText("周一到周五");
                                    mNotify.notify_repeat = "2";
                                    mNotify.notify_repeat_time = "2|3|4|5|6";
                                    break;
                                case 3:
                                    repeatTextView.setText("每天");
                                    mNotify.notify_repeat = "3";
                                    mNotify.notify_repeat_time = "1|2|3|4|5|6|7";
                                    break;
                            }
                        }
                    }
                });
                feNONotifyDialog.show();
                // Pre-selects the current repeat code after the dialog is shown.
                feNONotifyDialog.setIndex(WWUitls.string2Int(mNotify.notify_repeat));
                break;
            case R.id.save_btn:
                setNotify();
                break;
        }
    }
}
