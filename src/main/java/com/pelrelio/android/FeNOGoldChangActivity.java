/*
 * Shows the list of goods that can be exchanged for coins and applies a finished exchange on this
 * screen. onCreate reads the stored coin balance, sets up the list with pulling disabled, and asks
 * the server for the goods. On success the parsed list becomes both the field fenoGoods and the
 * adapter's data. ShowexchangeGoodsDialog opens the detail screen for one list position under
 * request code 1001. When that screen returns the position, onActivityResult takes the goods' coin
 * cost off the balance, saves it, marks the item exchanged and redraws the rows. fenoGoods and
 * listAdapter stay null until the first successful response.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrelio.android.adapter.FeNOGoldChangeListAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.List;

public class FeNOGoldChangActivity extends FeNOActivity {

	private Context context;
	private PullToRefreshListView mListView;
	private FeNOGoldChangeListAdapter listAdapter;
	private List<FeNoDb.FenoGoods> fenoGoods;
	/**
	 * Balance read from preferences once at creation. Each exchange lowers it and writes it back,
	 * so this field and the stored value match after every exchange.
	 */
	private int mCoinCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_gold_change);
		mCoinCount = PreferencesUtil.getUserMoney(context);
		initViews();
		setSystemTitleBarBg(android.R.color.transparent,
				findViewById(R.id.root_view_layout));
		getFenoGoodsList();
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// DISABLED turns off pulling, so the list loads only once per onCreate.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setShowIndicator(false);
	}

	private void getFenoGoodsList() {
		WWHttpUtils.requestFenoGoodsList(context,
				new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						// Only result 1 with a body is parsed. Any other result, a null parse or a
						// missing goods_list leaves the earlier list and adapter as they were.
						if (responseMsg.getResult() == 1
								&& responseMsg.getResponse() != null) {
							FeNoDb.FenoGoodsList goodsList = WWJsonUtils
									.fenoGoodsListJsonUtil(responseMsg
											.getResponse());
							if (goodsList != null
									&& goodsList.goods_list!=null) {
								// The adapter wraps the same list object that exchangeGoodsResutl
								// later edits in place, so notifyDataSetChanged shows those edits.
								fenoGoods = goodsList.goods_list;
								listAdapter = new FeNOGoldChangeListAdapter(
										context, fenoGoods);
								mListView.setAdapter(listAdapter);
							}
						}
					}

					@Override
					public void onRequestFail(int errorCode) {
					}
				});
	}
	
	/**
	 * index is a position in fenoGoods, not goods_id. It is passed as "index" so the detail screen
	 * can return it. Request code 1001 must match onActivityResult.
	 */
	public void ShowexchangeGoodsDialog(int index){
		FeNoDb.FenoGoods goods = fenoGoods.get(index);
		Intent intent = new Intent(context, FeNOGoodDetailActivity.class);
		intent.putExtra("id", goods.goods_id);
		intent.putExtra("index", index);
		intent.putExtra("image", goods.image);
		intent.putExtra("goods_name", goods.goods_name);
		intent.putExtra("summary", goods.summary);
		intent.putExtra("coin", goods.coin);
		intent.putExtra("date", goods.end);
		intent.putExtra("exchanged", goods.exchanged);
		startActivityForResult(intent, 1001);
	}

	private void exchangeGoodsResutl(int index) {
		// coin is held as a string in the goods record and converted here. Example: a balance of
		// 200 and coin "50" leave 150, which is then saved.
		mCoinCount -= WWUitls.string2Int(fenoGoods.get(index).coin);
		PreferencesUtil.saveUserMoney(context, mCoinCount);
		// "1" is the value the detail screen converts to 1 to hide its exchange button for this
		// item.
		fenoGoods.get(index).exchanged = "1";
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		case R.id.title_right_btn_layout:{
			// Opens the list of exchanged goods; nothing comes back from it.
			Intent intent = new Intent(context,FeNOExchangedFenoGoodsActivity.class);
			startActivity(intent);
			break;
			}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. A returned index of -1 (the default) means no exchange and is
		// ignored, as is one that comes back before the list has loaded: that list comes from the
		// server with the exchange already marked.
		if(requestCode == 1001 && data!=null){
			int index = data.getIntExtra("index", -1);
			if(index > -1 && fenoGoods != null){
				exchangeGoodsResutl(index);
			}
		}
	}

}
