/*
 * Lists the stored reminders under two tabs and shows the earliest one as the next reminder.
 * onCreate selects tab 0, and each onResume reloads the rows from DBHelper into notifies, rebuilds
 * the list through showList and refreshes the header, so changes made in FeNOMyNotifyEditActivity
 * appear on return. The first two rows are treated as a fixed pair (defaultNoti1, defaultNoti2),
 * which tab 0 shows merged into one entry and which startOrStopEveryNoti switches on or off
 * together. Tab 1 shows the rows whose notify_type is "1", and showAlarm maps a position in that
 * list back to notifies to open the editor on that row.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.android.adapter.FeNOAdapterLocalNotyfyList;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.ArrayList;
import java.util.List;

public class FeNOMyNotifyActivity extends FeNOActivity {
    private Context context;
    private RelativeLayout cateLayout1, cateLayout2;
    private ListView mListView;
    private FeNOAdapterLocalNotyfyList mAdapter;
    /**
     * Selected tab: 0 shows the merged default pair and any other value shows the custom rows. It
     * is kept across onResume, so returning from the editor keeps the same tab.
     */
    private int tab;

    /**
     * Rows as returned by getNotifyList; indices 0 and 1 are taken as the default pair, which
     * showAlarm relies on when it adds 2.
     */
    private List<FeNoDb.FenoLocalNotify> notifies;
    /**
     * defaultNoti1 and defaultNoti2 are the first two rows; defaultNotify is a display-only row
     * built from them in initDatas and is never saved by this class.
     */
    private FeNoDb.FenoLocalNotify defaultNoti1, defaultNoti2, defaultNotify;
    private TextView nextNotifyTimeTextView, nextNotifyLabelTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_my_notify);

        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));

        // Sets tab before onResume runs, so the first showList call from initDatas builds tab 0.
        setCateIndex(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initDatas must run first, because updateNextNotifyView reads the notifies it loads.
        initDatas();
        updateNextNotifyView();
    }

    private void initViews() {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        // title
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
        nextNotifyTimeTextView = (TextView) findViewById(R.id.m_noti_time_text);
        nextNotifyLabelTextView = (TextView) findViewById(R.id.m_noti_text);

        cateLayout1 = (RelativeLayout) findViewById(R.id.cate_1_layout);
        cateLayout2 = (RelativeLayout) findViewById(R.id.cate_2_layout);
        cateLayout1.setOnClickListener(this);
        cateLayout2.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.m_noti_list);
    }

    /**
     * Only updates tab and the selected state of the two tab layouts; callers rebuild the list
     * with showList afterwards.
     */
    private void setCateIndex(int index) {
        tab = index;
        if (tab == 0) {
            cateLayout1.setSelected(true);
            cateLayout2.setSelected(false);
        } else {
            cateLayout1.setSelected(false);
            cateLayout2.setSelected(true);
        }
    }

    /*
     * 开启或停止两组定时提醒
     */
    public void startOrStopEveryNoti(boolean set) {
        // Arms or cancels both default alarms, then stores the matching notify_run flag ("1" on,
        // "0" off), which FeNONotifyRecvier checks before showing an alarm.
        FenoUtils.setAlarm(context, defaultNoti1, set);
        FenoUtils.setAlarm(context, defaultNoti2, set);

        if (set) {
            defaultNoti1.notify_run = "1";
            defaultNoti2.notify_run = "1";
        } else {
            defaultNoti1.notify_run = "0";
            defaultNoti2.notify_run = "0";
        }

        DBHelper.getInstance(context).updateTBNotify(defaultNoti1);
        DBHelper.getInstance(context).updateTBNotify(defaultNoti2);
    }

    public void updateView() {
        // Called after the adapter deleted a row: reload the rows, so that showAlarm's position + 2
        // and the next-reminder header no longer see the deleted one.
        notifies = DBHelper.getInstance(context).getNotifyList();
        // An emptied adapter is detached so the list shows nothing; a non-empty one stays attached
        // with the rows it already holds.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            mListView.setAdapter(null);
            mAdapter = null;
        }
    }

    public void updateNextNotifyView() {
        if (notifies != null && notifies.size() > 0) {
        	// Starting from Long.MAX_VALUE makes the first row always taken, and the strict < then
        	// keeps the earliest-listed row when two timestamps tie.
        	long time = Long.MAX_VALUE;
            int index = 0;
            for (int i = 0; i < notifies.size(); i++) {
                FeNoDb.FenoLocalNotify notify = notifies.get(i);
                // 将字符串时间转成时间戳
                long notifyTime = FenoUtils.getTimeString(notify.notify_hour + ":" + notify.notify_minute);
                if (notifyTime < time){
                    index = i;
                    time = notifyTime;
                } 
            }
            // Both parts are zero-padded to two digits, so hour "7" and minute "5" show as 07:05.
            nextNotifyTimeTextView.setText(String.format("%02d", WWUitls.string2Int(notifies.get(index).notify_hour)) 
					+ ":" + String.format("%02d", WWUitls.string2Int(notifies.get(index).notify_minute)));
            nextNotifyLabelTextView.setText(notifies.get(index).notify_label);
        } else {
            // With a null or empty list both header texts are cleared.
            nextNotifyTimeTextView.setText(null);
            nextNotifyLabelTextView.setText(null);
        }
    }

    private void initDatas() {
        mListView.setAdapter(null);
        mAdapter = null;

        notifies = DBHelper.getInstance(context).getNotifyList();
        // The default pair and the merged row are only rebuilt when there are at least two rows;
        // otherwise the previous values, or null on the first load, stay in place.
        if (notifies != null && notifies.size() >= 2) {
            defaultNoti1 = notifies.get(0);
            defaultNoti2 = notifies.get(1);

            defaultNotify = new FeNoDb.FenoLocalNotify();
            // Packs both times into notify_hour as HH:MM/HH:MM for the single tab-0 row, e.g. 8:5
            // and 20:30 become "08:05/20:30"; label, repeat and run are copied from the first
            // default only.
            defaultNotify.notify_hour = String.format("%02d", WWUitls.string2Int(defaultNoti1.notify_hour)) + ":"
                    + String.format("%02d", WWUitls.string2Int(defaultNoti1.notify_minute)) + "/"
                    + String.format("%02d", WWUitls.string2Int(defaultNoti2.notify_hour)) + ":"
                    + String.format("%02d", WWUitls.string2Int(defaultNoti2.notify_minute));
            defaultNotify.notify_label = defaultNoti1.notify_label;
            defaultNotify.notify_repeat = defaultNoti1.notify_repeat;
            defaultNotify.notify_run = defaultNoti1.notify_run;
        }
        showList();
    }

    /*
     * 根据tab显示listview
     */
    private void showList() {
        mListView.setAdapter(null);
        mAdapter = null;

        // Tab 0 always gets a one-item list holding defaultNotify; the adapter's third argument is
        // true here and false for tab 1.
        if (tab == 0) {
            List<FeNoDb.FenoLocalNotify> list = new ArrayList<FeNoDb.FenoLocalNotify>();
            list.add(defaultNotify);
            mAdapter = new FeNOAdapterLocalNotyfyList(context, list, true);
            mListView.setAdapter(mAdapter);
        } else {
            // Tab 1 keeps only rows whose notify_type is "1", the type the editor gives new
            // reminders; with fewer than two rows no adapter is set and the list stays empty.
            if (notifies != null && notifies.size() >= 2) {
                List<FeNoDb.FenoLocalNotify> list = new ArrayList<FeNoDb.FenoLocalNotify>();
                for (int i = 0; i < notifies.size(); i++) {
                    FeNoDb.FenoLocalNotify notify = notifies.get(i);
                    if (!TextUtils.isEmpty(notify.notify_type) && notify.notify_type.equals("1"))
                        list.add(notify);
                }
                mAdapter = new FeNOAdapterLocalNotyfyList(context, list, false);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    /*
     * 显示自定义的提醒
     */
    public void showAlarm(int position) {
        // position is an index into the tab-1 list; adding 2 skips the default pair at indices 0
        // and 1 of notifies.
        FeNoDb.FenoLocalNotify notify = notifies.get(position + 2);

        Intent intent = new Intent(this, FeNOMyNotifyEditActivity.class);
        // The edit flag makes FeNOMyNotifyEditActivity load these extras into its row instead of
        // starting a new one, and it then saves by notify_id.
        intent.putExtra("edit", true);
        intent.putExtra("id", notify.notify_id);
        intent.putExtra("type", notify.notify_type);
        intent.putExtra("run", notify.notify_run);
        intent.putExtra("hour", notify.notify_hour);
        intent.putExtra("minute", notify.notify_minute);
        intent.putExtra("repeat", notify.notify_repeat);
        intent.putExtra("repeat_time", notify.notify_repeat_time);
        intent.putExtra("label", notify.notify_label);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn_layout:
                finish();
                break;
            case R.id.title_right_btn_layout:
                // Started without the edit extra, so the editor creates a new reminder preset to
                // the current time.
                Intent intent = new Intent(this, FeNOMyNotifyEditActivity.class);
                startActivity(intent);
                break;
            case R.id.cate_1_layout:
                setCateIndex(0);
                showList();
                break;
            case R.id.cate_2_layout:
                setCateIndex(1);
                showList();
                break;
        }
    }
}
