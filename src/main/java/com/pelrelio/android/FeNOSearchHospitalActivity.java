/*
 * Searches hospitals as the user types and returns the chosen name to the caller with result code
 * 1004. Every text change sends a request for the whole current text. A reply is used only if its
 * key still equals the field's text, and then it rebuilds the list adapter and shows or hides the
 * no-results panel. A choice comes either from chooseHospital(int), which takes an index into the
 * current list, or from tapping the no-results panel, which returns the typed text.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.android.adapter.FeNOSearchHospitalAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOSearchHospitalActivity extends FeNOActivity implements View.OnKeyListener {
    private Context context;
    private RelativeLayout noDataLayout;
    private TextView noDataTextView;
    private EditText mSearchEdit;
    /**
     * Holds the list from the last accepted reply, or null when that reply had none;
     * chooseHospital(int) indexes into it.
     */
    private List<FeNoDb.Hospital> hospitals;
    private ListView mListView;
    private FeNOSearchHospitalAdapter hospitalAdapter;
    /**
     * Created in onCreate and used only to delay the finish after a list choice.
     */
    private Handler handler;

    //****************************************Activity生命周期**********************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        setContentView(R.layout.activity_search_hospital);
        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
    }

    //****************************************初始化布局**********************************************//
    private void initViews() {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.search_no_data_layout);
        noDataLayout.setOnClickListener(this);
        noDataTextView = (TextView) findViewById(R.id.no_data_text);
        noDataLayout.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.list_view);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        // onKey returns false, so key events keep their default handling.
        mSearchEdit.setOnKeyListener(this);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 文本改变的时候会执行的方法
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 文本改变之前会执行的方法
            }

            @Override
            public void afterTextChanged(Editable s) {// 文本改变之后会执行的方法
                // 提交网络请求，开始搜索
                String key = mSearchEdit.getText().toString();
                // Fires on every edit, empty text included; older replies are then filtered by the
                // key check in onRequestSuccess.
                searchHospital(key);
            }
        });
    }

    //****************************************搜索医院**********************************************//
    private void searchHospital(final String key) {
        WWHttpUtils.requestSearchHospital(context, new WWHttpRequestCompleteListener() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(ResponseMsg responseMsg) {
                // A reply for a key that is no longer the search text is dropped.
                if (responseMsg.getResult() == 1 && key.equals(mSearchEdit.getText().toString())) {
                    FeNoDb.HospitalList hospitalList = WWJsonUtils.hospitalListJsonUtil(responseMsg.getResponse());
                    // The old results are cleared first, so a reply without a list leaves an empty
                    // list rather than stale rows.
                    mListView.setAdapter(null);
                    hospitals = null;
                    hospitalAdapter = null;
                    if (hospitalList != null && hospitalList.hospital_list != null) {
                        hospitals = hospitalList.hospital_list;
                        hospitalAdapter = new FeNOSearchHospitalAdapter(context, hospitals);
                        mListView.setAdapter(hospitalAdapter);
                    }
                    if (hospitalAdapter != null && hospitalAdapter.getCount() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        noDataTextView.setText("");
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        // The panel shows the key with no matches. Tapping it returns this text
                        // through chooseHospital(), so a hospital not on the server list can still
                        // be entered.
                        noDataTextView.setText(key);
                    }
                }
            }

            @Override
            public void onRequestFail(int errorCode) {

            }
        }, key);
    }

    //****************************************选择医院**********************************************//
    private void chooseHospital() {
        // 传递医院数据到上最近一次打开的界面
        String hospital = noDataTextView.getText().toString();
        // Returns the panel text as the hospital name; this is the key of the last empty result,
        // or empty text if results were shown.
        Intent intent = new Intent();
        intent.putExtra("hospital", hospital);
        // The result code is 1004, not RESULT_OK, so the caller must check for that value.
        setResult(1004, intent);
        finish();
    }


    /**
     * The result is sent after 300 ms. The hospital is read at the tap, so a search answered in
     * between does not change it.
     */
    public void chooseHospital(final int index) {
        final String hospital = hospitals.get(index).hospital_name;
        // The choice is sent after 300 ms; the name was read at the tap, so a search answered in
        // between does not change it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("hospital", hospital);
                setResult(1004, intent);
                finish();
            }
        }, 300);
    }

    //****************************************点击事件**********************************************//
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.title_left_btn_layout:
                finish();
                break;
            case R.id.search_no_data_layout:
                chooseHospital();
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed.
        return false;
    }
}
