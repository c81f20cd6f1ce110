/*
 * Shows three categories of FeNO information as pages of a ViewPager, each page a pull-to-refresh
 * list with its own backing list, adapter and page counter, and three tab layouts kept in step
 * with the pager. Tapping a tab or swiping sets the current category, and the first visit to an
 * empty page requests page 0 of that category. Pull-down clears the list and reloads from page 0,
 * and pull-up requests the next page. Each successful response appends items, advances that
 * category's counter, and turns pull-up on or off depending on whether the last page was reached.
 * Tapping an item opens a detail activity.
 */
package com.pelrelio.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.FeNOInfoDetailActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.adapter.FeNOInfoListAdapter;
import com.pelrelio.android.adapter.FeNOViewPagerAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment of information list.
 */
public class FeNOInfoListFragment extends FeNOFragment implements ViewPager.OnPageChangeListener, FeNOInfoListAdapter.InfoListListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private ViewPager mViewPager;

    private Context context;

    private RelativeLayout cateLayout1;
    private RelativeLayout cateLayout2;
    private RelativeLayout cateLayout3;

    private PullToRefreshListView mListView1;
    private PullToRefreshListView mListView2;
    private PullToRefreshListView mListView3;

    /**
     * Backing lists handed to the adapters in initViews; they are only cleared or appended in
     * place, each time followed by notifyDataSetChanged on the matching adapter.
     */
    private List<FeNoDb.FenoInfo> fenoInfos1;
    private List<FeNoDb.FenoInfo> fenoInfos2;
    private List<FeNoDb.FenoInfo> fenoInfos3;

    private FeNOInfoListAdapter listAdapter1;
    private FeNOInfoListAdapter listAdapter2;
    private FeNOInfoListAdapter listAdapter3;

    /**
     * Index 0 to 2 of the selected category and pager page; both pull-to-refresh callbacks load
     * for this category rather than for the list that fired.
     */
    private int cate;

    /**
     * Next page number to request for each category; it starts at 0, is reset to 0 by a pull-down,
     * and is incremented after each successful, parsed response.
     */
    private int page1;
    private int page2;
    private int page3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every call, even when the cached rootView is returned, so later requests
        // and adapters use the current activity.
        context = getActivity();

        // Avoid reloading data if rootView already initialized.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_list, null);
            WWScreenUtils.initScale(rootView);

            cateLayout1 = (RelativeLayout) rootView.findViewById(R.id.cate_1_layout);
            cateLayout2 = (RelativeLayout) rootView.findViewById(R.id.cate_2_layout);
            cateLayout3 = (RelativeLayout) rootView.findViewById(R.id.cate_3_layout);

            mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            mViewPager.setOnPageChangeListener(this);
            // Must run after mViewPager is found, because it installs the pager adapter.
            initViews(inflater);

            cateLayout1.setOnClickListener(this);
            cateLayout2.setOnClickListener(this);
            cateLayout3.setOnClickListener(this);

            // The pager already sits on page 0 here, so setCurrentItem raises no page change and
            // the first list has to be loaded explicitly.
            setCateWithIndex(0);
            showFenoInfos(0);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // The cast below requires the host activity to be a FeNOActivity; any other host throws
        // ClassCastException.
        super.onResume();
        ((FeNOActivity) getActivity()).setSystemTitleBarBg(R.color.bg_color_blue, rootView.findViewById(R.id.root_view_layout));
    }

    // Initialize views for view pager.
    private void initViews(LayoutInflater inflater) {
        // View #1
        View listView1 = inflater.inflate(R.layout.view_info_list, null);
        mListView1 = (PullToRefreshListView) listView1.findViewById(R.id.list_view);
        // Only pull-down is allowed at first; pull-up is enabled once a response reports pages
        // beyond the current one.
        mListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView1.setShowIndicator(false);

        // View #2
        View listView2 = inflater.inflate(R.layout.view_info_list, null);
        mListView2 = (PullToRefreshListView) listView2.findViewById(R.id.list_view);
        mListView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView2.setShowIndicator(false);

        // View #3
        View listView3 = inflater.inflate(R.layout.view_info_list, null);
        mListView3 = (PullToRefreshListView) listView3.findViewById(R.id.list_view);
        mListView3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView3.setShowIndicator(false);

        // All three lists share this fragment as listener, which is why the callbacks rely on cate
        // to know which category to load.
        mListView1.setOnRefreshListener(this);
        mListView2.setOnRefreshListener(this);
        mListView3.setOnRefreshListener(this);

        // The order added here fixes pager positions 0, 1 and 2, which must match the category
        // indexes used by the tabs and the switch statements.
        List<View> views = new ArrayList<View>();
        views.add(listView1);
        views.add(listView2);
        views.add(listView3);

        fenoInfos1 = new ArrayList<FeNoDb.FenoInfo>();
        listAdapter1 = new FeNOInfoListAdapter(context, fenoInfos1, this);
        mListView1.setAdapter(listAdapter1);

        fenoInfos2 = new ArrayList<FeNoDb.FenoInfo>();
        listAdapter2 = new FeNOInfoListAdapter(context, fenoInfos2, this);
        mListView2.setAdapter(listAdapter2);

        fenoInfos3 = new ArrayList<FeNoDb.FenoInfo>();
        listAdapter3 = new FeNOInfoListAdapter(context, fenoInfos3, this);
        mListView3.setAdapter(listAdapter3);

        mViewPager.setAdapter(new FeNOViewPagerAdapter(views));
    }

    /**
     * Clears all three tabs before selecting one, so an index outside 0 to 2 leaves none selected.
     * When the page actually changes, the pager calls onPageSelected, which calls this again with
     * the same index and then loads the page's data.
     */
    private void setCateWithIndex(int index) {
        cate = index;
        cateLayout1.setSelected(false);
        cateLayout2.setSelected(false);
        cateLayout3.setSelected(false);
        switch (cate) {
            case 0:
                cateLayout1.setSelected(true);
                break;
            case 1:
                cateLayout2.setSelected(true);
                break;
            case 2:
                cateLayout3.setSelected(true);
                break;
            default:
                break;
        }
        mViewPager.setCurrentItem(cate, true);
    }

    // Show FeNO info list according to category indexes.
    private void showFenoInfos(int index) {
        // Loads only when the list is empty, so returning to a tab that already has items sends no
        // request, while a tab whose earlier load brought nothing requests again on each visit.
        switch (index) {
            case 0:
                if (fenoInfos1.size() == 0) {
                    getFenoInfos(index, false);
                }
                break;
            case 1:
                if (fenoInfos2.size() == 0) {
                    getFenoInfos(index, false);
                }
                break;
            case 2:
                if (fenoInfos3.size() == 0) {
                    getFenoInfos(index, false);
                }
                break;
            default:
                break;
        }
    }

    // Get FeNO info list according to category indexes.
    private void getFenoInfos(final int index, final boolean firstPage) {
        // Example: index 1 sends categoryId "2" with the value of page2, so category ids are the
        // index plus one.
        int page = 0;
        String categoryId = "1";
        switch (index) {
            case 0:
                // A first-page load resets the counter and empties the list before the request, so
                // the old items disappear even if the request then fails.
                if (firstPage) {
                    page1 = 0;
                    fenoInfos1.clear();
                    listAdapter1.notifyDataSetChanged();
                }
                page = page1;
                categoryId = "1";
                break;
            case 1:
                if (firstPage) {
                    page2 = 0;
                    fenoInfos2.clear();
                    listAdapter2.notifyDataSetChanged();
                }
                page = page2;
                categoryId = "2";
                break;
            case 2:
                if (firstPage) {
                    page3 = 0;
                    fenoInfos3.clear();
                    listAdapter3.notifyDataSetChanged();
                }
                page = page3;
                categoryId = "3";
                break;
            default:
                break;
        }
        WWHttpRequestCompleteListener listener = new WWHttpRequestCompleteListener() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(ResponseMsg responseMsg) {
                // Ends the refresh indicator on all three lists, whichever one started the
                // request.
                mListView1.onRefreshComplete();
                mListView2.onRefreshComplete();
                mListView3.onRefreshComplete();
                // Only a result of 1 with a non-null body counts as success; otherwise the list,
                // its mode and its page counter stay unchanged.
                if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
                    FeNoDb.FenoInfoList fenoInfoList = WWJsonUtils.fenoInfoListJsonUtil(responseMsg.getResponse());
                    if (fenoInfoList != null) {
                        FeNoDb.PageInfo pageInfo = fenoInfoList.page;
                        List<FeNoDb.FenoInfo> fenoInfos = fenoInfoList.info_list;
                        switch (index) {
                            case 0:
                                if (fenoInfos != null) {
                                    fenoInfos1.addAll(fenoInfos);
                                    listAdapter1.notifyDataSetChanged();
                                }
                                // Example: curpage 3 of totalpage 3 allows only pull-down, while
                                // curpage 1 of 3 sets BOTH so a pull-up asks for the next page.
                                // The counter advances even when info_list is null, and pageInfo
                                // must be non-null here.
                                mListView1.setMode(pageInfo.curpage == pageInfo.totalpage ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                page1++;
                                break;
                            case 1:
                                if (fenoInfos != null) {
                                    fenoInfos2.addAll(fenoInfos);
                                    listAdapter2.notifyDataSetChanged();
                                }
                                mListView2.setMode(pageInfo.curpage == pageInfo.totalpage ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                page2++;
                                break;
                            case 2:
                                if (fenoInfos != null) {
                                    fenoInfos3.addAll(fenoInfos);
                                    listAdapter3.notifyDataSetChanged();
                                }
                                mListView3.setMode(pageInfo.curpage == pageInfo.totalpage ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                page3++;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(int errorCode) {
                mListView1.onRefreshComplete();
                mListView2.onRefreshComplete();
                mListView3.onRefreshComplete();
            }
        };
        // The page number is sent as its decimal string, for example page3 equal to 4 is sent as
        // "4".
        WWHttpUtils.requestInfoList(context, listener, categoryId, String.valueOf(page));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the tab highlight in step with swipes and triggers the load for pages still empty.
        setCateWithIndex(arg0);
        showFenoInfos(arg0);
    }

    @Override
    public void onInfoViewClicked(String title, String detailUrl, String imageUrl) {
        // The clicked item's title, detail URL and image URL are passed to the detail activity
        // under the keys "title", "detailUrl" and "imageUrl".
        Intent intent = new Intent(getActivity(), FeNOInfoDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("detailUrl", detailUrl);
        intent.putExtra("imageUrl", imageUrl);
        startActivity(intent);
    }

    /* Below is #implements OnRefreshListener2 */

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads the current category from page 0, replacing its items.
        getFenoInfos(cate, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends the next page of the current category, using its stored page counter.
        getFenoInfos(cate, false);
    }

    /* Below is #implements OnClickListener */

    @Override
    public void onClick(View v) {
        // Only switches the category; any data load follows through onPageSelected once the pager
        // moves to the new page.
        switch (v.getId()) {
            case R.id.cate_1_layout:
                setCateWithIndex(0);
                break;
            case R.id.cate_2_layout:
                setCateWithIndex(1);
                break;
            case R.id.cate_3_layout:
                setCateWithIndex(2);
                break;
            default:
                break;
        }
    }
}
