/*
 * Shows exchanged goods under three tabs, with the tab index sent to the server as the category.
 * setCateTab marks the chosen tab and starts a request only when the tab actually changes.
 * onCreate selects tab 0, which loads because tab starts at -1. Each request clears the list and
 * the no-data layout first. A reply is applied only if its tab is still the selected one, so a
 * late reply for an earlier tab is dropped. An empty reply for the current tab shows a message
 * chosen by tab.
 */
package com.pelrelio.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelio.android.adapter.FeNOExchangedFenoGoodsListAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOExchangedFenoGoodsActivity extends FeNOActivity
{
    private Context context;
    private FeNOExchangedFenoGoodsListAdapter listAdapter;
    private ListView mListView;
    /**
     * -1 matches no tab, so the first setCateTab(0) counts as a change. Tapping the already
     * selected tab never re-requests.
     */
    private int tab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_fenogoods_exchanged_list);
        iniViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
        setCateTab(0);

    }

    private void iniViews()
    {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.cate_1_tab).setOnClickListener(this);
        findViewById(R.id.cate_2_tab).setOnClickListener(this);
        findViewById(R.id.cate_3_tab).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list_view);
    }

    private void setCateTab(int position)
    {
        if(tab != position)
        {
            tab = position;
            // Any position other than 0 or 1 selects the third tab, though only 0, 1 and 2 are
            // passed.
            if(tab == 0)
            {
                findViewById(R.id.cate_1_tab).setSelected(true);
                findViewById(R.id.cate_2_tab).setSelected(false);
                findViewById(R.id.cate_3_tab).setSelected(false);
            }
            else if(tab == 1)
            {
                findViewById(R.id.cate_1_tab).setSelected(false);
                findViewById(R.id.cate_2_tab).setSelected(true);
                findViewById(R.id.cate_3_tab).setSelected(false);
            }
            else
            {
                findViewById(R.id.cate_1_tab).setSelected(false);
                findViewById(R.id.cate_2_tab).setSelected(false);
                findViewById(R.id.cate_3_tab).setSelected(true);
            }

            getExchangedFenoGoodsList(tab);
        }

    }

    private void getExchangedFenoGoodsList(final int position)
    {
        // Clearing before the request keeps the previous tab's rows from showing while the new
        // reply is pending.
        findViewById(R.id.no_data_layout).setVisibility(View.GONE);
        mListView.setAdapter(null);
        listAdapter = null;

        WWHttpUtils.requestExchangedFenoGoodsList(context, new WWHttpRequestCompleteListener()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onRequestSuccess(ResponseMsg msg)
            {
                // On failure, a result other than 1 or a reply for a tab no longer selected nothing
                // is set. The list stays blank and the no-data layout stays hidden.
                if(msg.getResult() == 1 && msg.getResponse() != null && position == tab)
                {
                    // The adapter is set only for a parsed list with a non-null goods_list.
                    // Otherwise listAdapter stays null from the reset above, and the empty-message
                    // branch runs.
                    FeNoDb.FenoGoodsList list = WWJsonUtils.fenoGoodsListJsonUtil(msg.getResponse());
                    if(list != null && list.goods_list != null)
                    {
                        listAdapter = new FeNOExchangedFenoGoodsListAdapter(context, list.goods_list);
                        mListView.setAdapter(listAdapter);
                    }

                    // Shown both for a missing list and for a list with zero items. Tab 0's
                    // message points the user to the activity home page, while tabs 1 and 2 just
                    // say there is no used or expired record.
                    if(listAdapter == null || listAdapter.getCount() <= 0)
                    {
                        findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                        TextView textView = (TextView) findViewById(R.id.no_data_text);
                        switch (tab)
                        {
                            case 0:
                                textView.setText("暂无兑换记录，请在活动首页参与兑换");
                                break;
                            case 1:
                                textView.setText("暂无使用记录");
                                break;
                            case 2:
                                textView.setText("暂无过期记录");
                                break;

                            default:
                                break;
                        }
                    }
                    else
                    {
                        findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFail(int arg0)
            {

            }
        }, String.valueOf(position));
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
            case R.id.cate_1_tab:
                setCateTab(0);
                break;
            case R.id.cate_2_tab:
                setCateTab(1);
                break;
            case R.id.cate_3_tab:
                setCateTab(2);
                break;
            default:
                break;
        }
    }
}
