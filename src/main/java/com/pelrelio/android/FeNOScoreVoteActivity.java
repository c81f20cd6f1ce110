/*
 * Lets the user build one symptom record for a chosen date and send it to the server. The symptom
 * chooser returns with request 1001, the FeNO input with 1002 and the peak-flow input with 1003,
 * and each result updates a text view. The symptom result also creates the FeNoDb.Sickenss and
 * enables the commit button. On commit, addSickness checks that the symptom and peak-flow periods
 * agree and that FeNO is in range. It then copies FeNO, peak flow and the date onto that object
 * and posts it with WWHttpUtils.requestAddSickness.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWApiConfig;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

public class FeNOScoreVoteActivity extends FeNOActivity {
    private Context context;
    /**
     * Created on first use, then rebuilt by the 1001 result with the last choice as extras, so
     * reopening the chooser passes the previous selection back in.
     */
    private Intent intent;
    private TextView dateTextView;
    private TextView fenoTextview1;
    private TextView fenoTextview2;
    private TextView fenoTextview3;
    /**
     * symptomPeriod holds the time_type returned by the symptom chooser (request 1001). pefPeriod
     * holds the "day" returned by the peak-flow input (request 1003). Zero means nothing has been
     * chosen yet.
     */
    private int symptomPeriod;
    private int pefPeriod;
    /**
     * Stays null until the symptom chooser returns data; addSickness refuses to submit while it is
     * null.
     */
    private FeNoDb.Sickenss sickenss;

    //****************************************Activity生命周期**********************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_recod_1);
        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
        // The flag is cleared as soon as it is read, so the intro overlay shows only on the first
        // visit.
        if (PreferencesUtil.getVoteFirstLaunch(context)) {
            PreferencesUtil.saveVoteFirstLaunch(context, false);
            findViewById(R.id.first_lunch_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.first_lunch_layout).setVisibility(View.GONE);
        }
    }

    //****************************************初始化布局**********************************************//
    private void initViews() {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        dateTextView = (TextView) findViewById(R.id.date_text);
        // The text shows the date with slashes while the tag keeps the dash form; the tag is what
        // goes out as adddate and what seeds the date picker.
        dateTextView.setText(FenoUtils.getTodayDate().replaceAll("-", "/"));
        dateTextView.setTag(FenoUtils.getTodayDate());
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.layout_3).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        // Enabled only when a symptom result arrives in onActivityResult.
        findViewById(R.id.commit_btn).setEnabled(false);
        findViewById(R.id.first_btn_1).setOnClickListener(this);
        findViewById(R.id.first_lunch_layout).setOnClickListener(this);
        fenoTextview1 = (TextView) findViewById(R.id.layout_1_text);
        fenoTextview2 = (TextView) findViewById(R.id.layout_2_text);
        fenoTextview3 = (TextView) findViewById(R.id.layout_3_text);
        // Default peak-flow period. addSickness maps tag 1 to pef_day and tag 2 to pef_night, and
        // the 1003 result replaces it.
        fenoTextview3.setTag(1);
    }

    //****************************************添加症状描述**********************************************//

    private void addSickness() {
        if (sickenss == null) {
            showFenoToastDialog("请选择症状描述", null);
            return;
        }
        // Checked only when both periods are set: symptomPeriod 1 with pefPeriod 2 blocks the
        // submit, but a 0 on either side skips the check.
        if (symptomPeriod > 0 && pefPeriod > 0 && symptomPeriod != pefPeriod) {
            showFenoToastDialog("症状描述选择的时间段跟峰流速值选择的时间段应该相同，请确认后再选择。", null);
            return;
        }
        String fenoString = fenoTextview2.getText().toString();
        // An empty FeNO field is allowed and leaves feno unset. Otherwise 1 to 500 passes, so 500
        // is accepted and 0 or 501 stop the submit.
        if (!TextUtils.isEmpty(fenoString)) {
            int feno = WWUitls.string2Int(fenoTextview2.getText().toString());
            if (feno <= 0 || feno > 500) {
                showFenoToastDialog("FeNO 值必须在0到500之间,包括500", null);
                return;
            }
            sickenss.feno = feno;
        }
        // The tag is the Integer set in initViews or by the 1003 result. A peak flow of 0 or less,
        // or a tag other than 1 or 2, leaves both pef fields unset.
        int pef_tag = (int) fenoTextview3.getTag();
        int pef = WWUitls.string2Int(fenoTextview3.getText().toString());
        if (pef > 0) {
            if (pef_tag == 1) {
                sickenss.pef_day = pef;
            } else if (pef_tag == 2) {
                sickenss.pef_night = pef;
            }
        }
        // Dash-form date from the tag, either today or the last date picked.
        sickenss.adddate = (String) dateTextView.getTag();
        //提交网络请求，添加症状
        WWHttpUtils.requestAddSickness(context, new WWHttpRequestCompleteListener() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(ResponseMsg responseMsg) {
                // Result 1 switches the main tab to index 0 and closes this screen; any other
                // result shows the server message. A failed request shows nothing.
                if (responseMsg.getResult() == 1) {
                    ((FeNOActivity) context).changeMainTab(0);
                    finish();
                } else {
                    showFenoToastDialog(responseMsg.getMessage(), null);
                }
            }

            @Override
            public void onRequestFail(int errorCode) {

            }
        }, sickenss);
    }

    //****************************************点击事件**********************************************//
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_left_btn_layout:
                finish();
                break;
            case R.id.layout_1:
                // Reuses the field so that extras stored by the last symptom result reach the
                // chooser again.
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(context, FeNOValueChooseActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.layout_2:
                Intent intent3 = new Intent(context, FeNONumberInputActivity.class);
                // Action 0 opens the input for FeNO and action 1 for peak flow, which also gets
                // the current period tag; the request code decides which branch of
                // onActivityResult handles the reply.
                intent3.putExtra("action", 0);
                intent3.putExtra("value", fenoTextview2.getText().toString());
                startActivityForResult(intent3, 1002);
                break;
            case R.id.layout_3:
                Intent intent4 = new Intent(context, FeNONumberInputActivity.class);
                intent4.putExtra("action", 1);
                intent4.putExtra("day", (int) fenoTextview3.getTag());
                intent4.putExtra("value", fenoTextview3.getText().toString());
                startActivityForResult(intent4, 1003);
                break;
            case R.id.date_layout:
                // No lower bound is set, the upper bound is today, and the picker starts at the
                // date now held in the tag.
                String minDate = null;
                String maxDate = FenoUtils.getTodayDate();
                String nowDate = (String) dateTextView.getTag();
                FeNODatePickerDialog feNODatePickerDialog = new FeNODatePickerDialog(context);
                feNODatePickerDialog.show();
                feNODatePickerDialog.setMinDate(minDate);
                feNODatePickerDialog.setMaxDate(maxDate);
                feNODatePickerDialog.setNowDate(nowDate);
                feNODatePickerDialog.setListener(new FeNODatePickerDialog.FenoDatePickerListener() {
                    @Override
                    public void onDateSelected(String date) {
                        // The picker's date is stored in dash form in the tag and shown with
                        // slashes.
                        dateTextView.setTag(date);
                        dateTextView.setText(date.replaceAll("-", "/"));
                    }
                });
                break;
            case R.id.title_right_btn_layout:
                Intent intent2 = new Intent(context, FeNOWebViewActivity.class);
                intent2.putExtra("title_text", "术语解释");
                intent2.putExtra("web_url", WWApiConfig.FENO_INFO);
                startActivity(intent2);
                break;
            case R.id.first_lunch_layout:
                findViewById(R.id.first_lunch_layout).setVisibility(View.GONE);
                break;
            case R.id.commit_btn:
                // The keyboard is hidden before validation, so any toast dialog is not covered.
                hideInput();
                addSickness();
                break;
            case R.id.first_btn_1:
                findViewById(R.id.first_lunch_layout).setVisibility(View.GONE);
                Intent intent1 = new Intent(context, FeNOWebViewActivity.class);
                intent1.putExtra("title_text", "术语解释");
                intent1.putExtra("web_url", WWApiConfig.FENO_INFO);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            // Missing extras default to 0; a time_type of 0 means no symptom period and so turns
            // off the period check.
            int time_tag = data.getIntExtra("time_type", 0);
            int data_tag = data.getIntExtra("data_type", 0);
            int value_1 = data.getIntExtra("value_1", 0);
            int value_2 = data.getIntExtra("value_2", 0);
            int value_3 = data.getIntExtra("value_3", 0);
            int value_4 = data.getIntExtra("value_4", 0);

            symptomPeriod = time_tag;
            // Rebuilt with keys tag and flag holding time_type and data_type, so the next chooser
            // launch gets the current choice.
            intent = new Intent();
            intent.putExtra("tag", time_tag);
            intent.putExtra("flag", data_tag);
            intent.putExtra("value_1", value_1);
            intent.putExtra("value_2", value_2);
            intent.putExtra("value_3", value_3);
            intent.putExtra("value_4", value_4);
            // A fresh object replaces any earlier one on each symptom result. FeNO, peak flow and
            // date are added only at commit time.
            sickenss = new FeNoDb.Sickenss();
            sickenss.init(data_tag, time_tag, value_1,
                    value_2, value_3, value_4);
            StringBuffer sb = new StringBuffer();
            // Data type 1 lists the selected symptoms with a separator before every one but the
            // first. For example, values 0,1,0,1 give "胸闷、咳嗽", and all zeros give empty text. Any
            // other type shows the no-symptoms label.
            if (data_tag == 1) {
                if (value_1 == 1) {
                    sb.append("喘息");
                }
                if (value_2 == 1) {
                    if (value_1 == 1) {
                        sb.append("、");
                    }
                    sb.append("胸闷");
                }
                if (value_3 == 1) {
                    if (value_1 == 1 || value_2 == 1) {
                        sb.append("、");
                    }
                    sb.append("气短");
                }
                if (value_4 == 1) {
                    if (value_1 == 1 || value_2 == 1 || value_3 == 1) {
                        sb.append("、");
                    }
                    sb.append("咳嗽");
                }
            } else {
                sb.append("今日无症状");
            }
            fenoTextview1.setText(sb.toString());
            ((ToggleButton) findViewById(R.id.choosedbt_1)).setVisibility(View.VISIBLE);
            // Any symptom result, even with no symptoms selected, makes the form submittable.
            findViewById(R.id.commit_btn).setEnabled(true);
        }
        if (requestCode == 1002 && data != null) {
            String value = data.getStringExtra("value");
            // The checkmark shows only for a non-empty value; the text is set either way, so
            // clearing the input clears the field.
            if (TextUtils.isEmpty(value)) {
                ((ToggleButton) findViewById(R.id.choosedbt_2)).setVisibility(View.GONE);
            } else {
                ((ToggleButton) findViewById(R.id.choosedbt_2)).setVisibility(View.VISIBLE);
            }
            fenoTextview2.setText(value);
        }
        if (requestCode == 1003 && data != null) {
            String value = data.getStringExtra("value");
            // The period defaults to 1 when missing and is recorded even if the value is empty, so
            // it still takes part in the period check.
            int day = data.getIntExtra("day", 1);
            pefPeriod = day;
            if (TextUtils.isEmpty(value)) {
                ((ToggleButton) findViewById(R.id.choosedbt_3)).setVisibility(View.GONE);
            } else {
                ((ToggleButton) findViewById(R.id.choosedbt_3)).setVisibility(View.VISIBLE);
            }
            // Stored so that addSickness and the next input launch both use the chosen period.
            fenoTextview3.setTag(day);
            fenoTextview3.setText(value);
        }
    }

}
