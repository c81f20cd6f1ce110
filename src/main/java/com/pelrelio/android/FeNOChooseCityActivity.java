/*
 * Lets the user pick a city from a grid and hands the choice back to the caller as an activity
 * result. On create, the grid is first filled from cities cached in the local database. The city
 * list is then requested from the server, written to that database, and the grid is rebuilt from
 * the database. The current city shown on top comes from the starting intent's "city" extra. A
 * tapped item replaces that text, and 300 ms later the activity returns result code 1002 with
 * "city" and "id" extras and finishes.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrelio.android.adapter.FeNOChooseCityAdapter;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOChooseCityActivity extends FeNOActivity
{
    private Context context;
    private GridView mGridView;
    private FeNOChooseCityAdapter adapter;
    private TextView cityTextView;
    private Handler handler;

    /**
     * Stays null until the database first returns a non-empty list. After that the same list
     * object is refilled in place rather than replaced.
     */
    private List<FeNoDb.FenoCity> fenoCities;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        setContentView(R.layout.activity_choose_address);
        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
        initDatas();
        getCitys();
    }

    private void initViews()
    {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.feno_address_gridview);
        cityTextView = (TextView) findViewById(R.id.curent_city_text);
        cityTextView.setText(getIntent().getStringExtra("city"));
    }

    /**
     * Public entry for a tapped grid item, and index must be a valid position in fenoCities. The
     * name is shown at once, and the result is posted 300 ms later, so the chosen name is on
     * screen before finish().
     */
    public void onClickedCityItme(final int index)
    {
        cityTextView.setVisibility(View.VISIBLE);
        cityTextView.setText(fenoCities.get(index).city_name);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent();
                intent.putExtra("city", fenoCities.get(index).city_name);
                intent.putExtra("id", fenoCities.get(index).city_id);
                setResult(1002, intent);
                finish();
            }
        }, 300);
    }

    /**
     * Runs twice: on create and again after each successful server reply. A null or empty database
     * result leaves fenoCities as it was, so on a first run with an empty cache the adapter gets
     * null. A non-empty result is copied into the existing list when there is one.
     */
    private void initDatas()
    {
        List<FeNoDb.FenoCity> tempCities = DBHelper.getInstance(context).getCitys();
        if(tempCities != null && tempCities.size() > 0)
        {
            if(fenoCities == null)
            {
                fenoCities = tempCities;
            }
            else
            {
                fenoCities.clear();
                fenoCities.addAll(tempCities);
            }
        }

        // A new adapter is built and set on every call instead of notifying the old one, so the
        // grid always shows the current fenoCities.
        adapter = new FeNOChooseCityAdapter(context, fenoCities);
        mGridView.setAdapter(adapter);
        cityTextView.setText(getIntent().getStringExtra("city"));
    }

    private void getCitys()
    {
        WWHttpUtils.requestCityList(context, new WWHttpRequestCompleteListener()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onRequestSuccess(ResponseMsg msg)
            {
                // Only result 1 counts as success. The reply is stored in the database and the
                // grid is reloaded from there, not from the reply. Start and fail callbacks do
                // nothing, so on failure the cached list stays.
                if(msg.getResult() == 1)
                {
                    FeNoDb.FenoCityList fenoCityList = WWJsonUtils.cityListJsonUtil(msg.getResponse());
                    DBHelper.getInstance(context).insertTbCity(fenoCityList.city_list);
                    initDatas();
                }
            }

            @Override
            public void onRequestFail(int arg0)
            {

            }
        });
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

            default:
                break;
        }
    }
}
