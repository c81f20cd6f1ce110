/*
 * Lists medicine-use records for a chosen date range and refreshes them when the range changes or
 * a record is added. Each date TextView keeps the dashed date in its tag and shows it with
 * slashes. Requests and the picker bounds read only the tags. The range starts at three months ago
 * through today. Choosing either date, or coming back from the add screen with "add_sickness"
 * true, re-sends the request, and the reply rebuilds every row. The add button is hidden only when
 * the "addable" extra is false.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.pelrelio.android.view.FeNODrugUsedItemView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNODrugUsedListActivity extends FeNOActivity implements FeNODrugUsedItemView.FenoDrugItemListener
{
    private Context context;
    private TextView dateTextView1;
    private TextView dateTextView2;
    private LinearLayout listLayout;
    /**
     * Holds the last reply's history list. It is set back to null on every rebuild and stays null
     * when the reply has no days.
     */
    private List<FeNoDb.SicknessHistory> sicknessList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_drug_used_list);
        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));

        getSicknessHistory();
    }

    private void initViews()
    {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
        findViewById(R.id.date_layout_1).setOnClickListener(this);
        findViewById(R.id.date_layout_2).setOnClickListener(this);
        dateTextView1 = (TextView) findViewById(R.id.date_text_1);
        // Text and tag must be updated together: the text is only for display, while
        // getSicknessHistory and setSelectedDate read the dashed tag.
        dateTextView1.setText(FenoUtils.getThreeMonthBeforeDate().replaceAll("-", "/"));
        dateTextView1.setTag(FenoUtils.getThreeMonthBeforeDate());
        dateTextView2 = (TextView) findViewById(R.id.date_text_2);
        dateTextView2.setText(FenoUtils.getTodayDate().replaceAll("-", "/"));
        dateTextView2.setTag(FenoUtils.getTodayDate());
        listLayout = (LinearLayout) findViewById(R.id.drug_list);

        // The extra defaults to true, so a caller that passes nothing gets the add button.
        if(getIntent().getBooleanExtra("addable", true))
        {
            findViewById(R.id.title_right_btn_layout).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.title_right_btn_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Index 1 edits the start date, with bounds of three years ago up to the current end date. Any
     * other index edits the end date, with bounds of the current start date up to today. Each
     * bound is read from a tag when the dialog opens.
     */
    private void setSelectedDate(final int index)
    {
        String nowDate = "";
        String minDate = "";
        String maxDate = "";
        if(index == 1)
        {
            nowDate = (String) dateTextView1.getTag();
            minDate = FenoUtils.getThreeYearBeforeDate();
            maxDate = (String) dateTextView2.getTag();
        }
        else
        {
            nowDate = (String) dateTextView2.getTag();
            minDate = (String) dateTextView1.getTag();
            maxDate = FenoUtils.getTodayDate();
        }
        FeNODatePickerDialog pickerDialog = new FeNODatePickerDialog(context);
        pickerDialog.show();
        pickerDialog.setMinDate(minDate);
        pickerDialog.setMaxDate(maxDate);
        pickerDialog.setNowDate(nowDate);
        pickerDialog.setListener(new FeNODatePickerDialog.FenoDatePickerListener()
        {
            @Override
            public void onDateSelected(String date)
            {
                if(index == 1)
                {
                    dateTextView1.setTag(date);
                    dateTextView1.setText(date.replaceAll("-", "/"));
                }
                else
                {
                    dateTextView2.setTag(date);
                    dateTextView2.setText(date.replaceAll("-", "/"));
                }
                // Every confirmed pick re-requests with both current tags, so the list follows the
                // new range right away.
                getSicknessHistory();
            }
        });
    }

    /**
     * Reads the range from the date tags, so initViews must have run first. Start and fail
     * callbacks do nothing, so a failed request leaves the current rows in place.
     */
    private void getSicknessHistory()
    {
        String stDate = (String) dateTextView1.getTag();
        String edDate = (String) dateTextView2.getTag();
        WWHttpUtils.requestSicknessHistory(context, new WWHttpRequestCompleteListener()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onRequestSuccess(ResponseMsg msg)
            {
                if(msg.getResult() == 1 && msg.getResponse() != null)
                {
                    FeNoDb.SicknessHistoryList sicknessHistoryList = WWJsonUtils.sicknessHistoryListJsonUtil(msg.getResponse());
                    setDatas(sicknessHistoryList);
                }
            }

            @Override
            public void onRequestFail(int arg0)
            {

            }
        }, stDate, edDate);
    }

    /**
     * Always clears the old rows first, then adds one row per medicine, flattened across days. For
     * example, two days with 3 and 1 medicines give four rows. Each row carries its day position i
     * and its index j within that day.
     */
    private void setDatas(FeNoDb.SicknessHistoryList sicknessHistoryList)
    {
        sicknessList = null;
        listLayout.removeAllViews();
        if(sicknessHistoryList != null && sicknessHistoryList.history_list != null && sicknessHistoryList.history_list.size() > 0)
        {
            findViewById(R.id.no_date_layout).setVisibility(View.GONE);
            sicknessList = sicknessHistoryList.history_list;
            for (int i = 0; i < sicknessList.size(); i++)
            {
                FeNoDb.SicknessHistory sicknessHistory = sicknessList.get(i);
                // Days with null or empty vals add no rows. The no-data layout is still hidden if
                // the history list itself is non-empty, even when every day is skipped.
                if(sicknessHistory != null && sicknessHistory.vals != null && sicknessHistory.vals.size() > 0)
                {
                    String date = sicknessHistory.date;
                    for (int j = 0; j < sicknessHistory.vals.size(); j++)
                    {
                        FeNODrugUsedItemView drugUsedItemView = new FeNODrugUsedItemView(context);
                        drugUsedItemView.setPosition(i);
                        drugUsedItemView.setListener(this);
                        FeNoDb.MedicineInfo medicineInfo = sicknessHistory.vals.get(j);
                        drugUsedItemView.setViewType(1);
                        drugUsedItemView.setIndex(j);
                        drugUsedItemView.setDateText(date);
                        drugUsedItemView.setDrugInfo(medicineInfo);
                        listLayout.addView(drugUsedItemView);
                    }
                }
            }
        }
        else
        {
            findViewById(R.id.no_date_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.title_left_btn_layout:
                finish();
                break;
            case R.id.title_right_btn_layout:
                // Request code 1002 is the one onActivityResult checks for.
                Intent intent = new Intent(this, FeNOAddDrugRecodActivity.class);
                startActivityForResult(intent, 1002);
                break;
            case R.id.date_layout_1:
                setSelectedDate(1);
                break;
            case R.id.date_layout_2:
                setSelectedDate(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the add screen returned data with "add_sickness" true. resultCode is
        // not checked.
        if(requestCode == 1002 && data != null)
        {
            if(data.getBooleanExtra("add_sickness", false))
            {
                getSicknessHistory();
            }
        }
    }

    @Override
    public void onDrugItemClicked(int position)
    {
        return;
    }
}
