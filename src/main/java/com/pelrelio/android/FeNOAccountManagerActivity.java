package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelrelio.android.adapter.FeNOAccountManagerAdapter;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOAccountToastDialog;
import com.pelrelio.android.view.FeNOListener;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWScreenUtils;

public class FeNOAccountManagerActivity extends FeNOActivity {
	/**
	 * Holds this activity so the anonymous request and dialog listeners can pass it as a Context.
	 */
	private Context							context;
	private FeNOAccountManagerAdapter		managerAdapter;
	private ListView						mListView;
	/**
	 * Last parsed relation data; null until the first successful fetch and replaced wholesale on
	 * every later one.
	 */
	private FeNoDb.RelationInfo				relationInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_account_manger);
		initViews();
		setSystemTitleBarBg(android.R.color.white, findViewById(R.id.root_view_layout));
		getRelationInfo();
	}

	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list_view);

	}

	/**
	 * Only a result of 1 with a non-null body changes anything; other results and failures leave
	 * both relationInfo and the adapter as they were.
	 */
	private void getRelationInfo() {
		WWHttpUtils.requestRelationInfo(context, new WWHttpRequestCompleteListener() {
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
					relationInfo = WWJsonUtils.relationInfoJsonUtil(responseMsg.getResponse());
					// The old adapter is detached and dropped before a fresh one is built from the
					// new relationInfo, so rows never mix old and new lists.
					mListView.setAdapter(null);
					managerAdapter = null;
					managerAdapter = new FeNOAccountManagerAdapter(context, relationInfo);
					mListView.setAdapter(managerAdapter);
				}
			}
			
			@Override
			public void onRequestStart() {
				
				
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				
			}
		});
	}

	/**
	 * Request code 1005 is the one onActivityResult checks before refreshing.
	 */
	public void addAccount() {
		Intent intent = new Intent(context, FeNOAddAccountActivity.class);
		startActivityForResult(intent, 1005);
	}

	public void accountSet(final int type, final int index) {
		FeNOAccountToastDialog feNOAccountToastDialog = new FeNOAccountToastDialog(context);
		feNOAccountToastDialog.show();
		feNOAccountToastDialog.setType(type);
		feNOAccountToastDialog.setListener(new FeNOListener() {
			@Override
			public void onMenuClicked(final int menuIndex) {
				String relationid = "";
				if (type == 0) {
					relationid = relationInfo.todo_list.get(index).relation_id;
				} else
					relationid = relationInfo.agreed_list.get(index).relation_id;
				setAccount(type, relationid, menuIndex);
			}
		});
	}

	/**
	 * Dispatch is type 0 with menu 1 for agree and menu 2 for reject, and type 1 with menu 1 for
	 * set and menu 2 for release. Any other pair sends nothing; for example, type 2 with menu 1
	 * still reads agreed_list in accountSet but makes no request here.
	 */
	private void setAccount(int type, final String relationid, int menu) {
		if (type == 0) {
			// todo_list 操作
			if (menu == 1) {
				// 同意关联
				WWHttpUtils.requestRelationAgree(context, new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						// Result 1 reloads the list; any other result shows the server's message
						// in a one-line dialog.
						if (responseMsg.getResult() == 1) {
							getRelationInfo();
						} else {
							showFenoToastDialog(responseMsg.getMessage(), null);
						}
					}

					@Override
					public void onRequestStart() {
						
						
					}
					
					@Override
					public void onRequestFail(int errorCode) {
						
					}
				}, relationid);
			} else if (menu == 2) {
				// 拒绝关联
				WWHttpUtils.requestRelationReject(context, new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1) {
							getRelationInfo();
						} else {
							showFenoToastDialog(responseMsg.getMessage(), null);
						}
					}

					@Override
					public void onRequestStart() {
						
						
					}
					
					@Override
					public void onRequestFail(int errorCode) {
						
					}
				}, relationid);
			}
		} else if (type == 1) {
			// agreed_list 操作
			if (menu == 1) {
				// 设置关联
				WWHttpUtils.requestRelationSet(context, new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1) {
							getRelationInfo();
						} else {
							showFenoToastDialog(responseMsg.getMessage(), null);
						}
					}

					@Override
					public void onRequestStart() {
						
						
					}
					
					@Override
					public void onRequestFail(int errorCode) {
						
					}
				}, relationid);
			} else if (menu == 2) {
				// 解除关联
				WWHttpUtils.requestRelationRelease(context, new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1) {
							getRelationInfo();
						} else {
							showFenoToastDialog(responseMsg.getMessage(), null);
						}
					}

					@Override
					public void onRequestStart() {
						
						
					}
					
					@Override
					public void onRequestFail(int errorCode) {
						
					}
				}, relationid);
			}
		}
	}

	/**
	 * Sends the set-relation request with id "0" and reloads on every success callback, whatever
	 * the result field says.
	 */
	public void unSetRelation() {
		WWHttpUtils.requestRelationSet(context, new WWHttpRequestCompleteListener() {

			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				getRelationInfo();
			}

			@Override
			public void onRequestStart() {
				
				
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				
			}
		}, "0");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the add screen returned data with "add_relation" true; backing out
		// without a result leaves the list unchanged.
		if (requestCode == 1005 && data != null && data.getBooleanExtra("add_relation", false)) {
			getRelationInfo();
		}
	}
}
