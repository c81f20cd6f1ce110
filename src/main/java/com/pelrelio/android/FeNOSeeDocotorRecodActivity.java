/*
 * Lists the user's visit records from the server and lets them add, open or delete one. The list
 * loads in onCreate. Adding (title button) and opening (showRecod) both start
 * FeNOAddSeeDocotorRecodActivity with request 1002, and the list reloads when that screen returns
 * add_sickness true. deleteRecod asks for confirmation, and delSickness removes the row locally
 * only after the server reports success. Both take a row index into sicknessInfos.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.pelrelio.android.adapter.FeNOSeeDocotorListAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOListener;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOSeeDocotorRecodActivity extends FeNOActivity {
    private Context context;
    private ListView mListView;
    /**
     * Holds the list from the last successful load; row indexes passed to showRecod and
     * deleteRecod refer to it.
     */
    private List<FeNoDb.SicknessInfo> sicknessInfos;
    private FeNOSeeDocotorListAdapter listAdapter;

    //****************************************Activity生命周期**********************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_see_docotor_recod_list);
        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
        // The first load happens here; later loads come only from onActivityResult.
        getSicknessInfoList();

    }

    //****************************************初始化布局**********************************************//
    private void initViews() {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
    }

    //****************************************请求就诊记录列表**********************************************//
    private void getSicknessInfoList() {
        // The empty panel is hidden while loading. If the request fails, onRequestFail does
        // nothing, so it stays hidden.
        findViewById(R.id.no_date_layout).setVisibility(View.GONE);
        WWHttpUtils.requestSicknessInfoList(context, new WWHttpRequestCompleteListener() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(ResponseMsg responseMsg) {
                if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
                    FeNoDb.SicknessInfoList infoList = WWJsonUtils.sicknessInfoListJsonUtil(responseMsg.getResponse());
                    if (infoList != null && infoList.sickness_list != null) {
                        sicknessInfos = infoList.sickness_list;
                        listAdapter = new FeNOSeeDocotorListAdapter(context, sicknessInfos);
                        mListView.setAdapter(listAdapter);
                    }
                }
                // Runs even when the reply is unusable, so an adapter from an earlier load keeps
                // its rows on screen and the empty panel stays hidden.
                if (listAdapter != null && listAdapter.getCount() > 0) {
                    findViewById(R.id.no_date_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_date_layout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFail(int errorCode) {

            }
        });
    }


    //****************************************删除记录确认对话框**********************************************//
    public void deleteRecod(final int index) {
        showFenoToastDialog("确定删除该条就诊记录吗？", "取消", "删除", new FeNOListener() {
            @Override
            public void onMenuClicked(int id) {
                // 3: 点击了"删除"
                if (id == 3) {
                    delSickness(index);
                }
            }
        });

    }

    //****************************************查看记录**********************************************//
    public void showRecod(final int index) {
        String id = sicknessInfos.get(index).sickness_id;
        // A record with an empty id does not open.
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(context, FeNOAddSeeDocotorRecodActivity.class);
            // The edit flag and record id open the detail screen on an existing record. It uses
            // the same request code as adding, so both paths reload through onActivityResult.
            intent.putExtra("edit", true);
            intent.putExtra("id", id);
            startActivityForResult(intent, 1002);
        }
    }

    //****************************************删除记录**********************************************//
    private void delSickness(final int index) {
        // The id is read when the delete runs, after confirmation.
        String id = sicknessInfos.get(index).sickness_id;
        WWHttpUtils.requestDelSickness(context, new WWHttpRequestCompleteListener() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(ResponseMsg responseMsg) {
                if (responseMsg.getResult() == 1) {
                    // The row is removed from the list given to the adapter only after result 1,
                    // then the adapter is notified. Any other result leaves the list unchanged
                    // without a message.
                    sicknessInfos.remove(index);
                    listAdapter.notifyDataSetChanged();
                    showFenoToastDialog("删除成功!", null);
                }
            }

            @Override
            public void onRequestFail(int errorCode) {

            }
        }, id);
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
            case R.id.title_right_btn_layout:
                Intent intent = new Intent(this, FeNOAddSeeDocotorRecodActivity.class);
                // Uses request 1002, so saving a new record triggers a reload in onActivityResult.
                startActivityForResult(intent, 1002);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && data != null) {
            // The result code is ignored; only the add_sickness extra decides whether to reload.
            if (data.getBooleanExtra("add_sickness", false)) {
                getSicknessInfoList();
            }
        }
    }

}
