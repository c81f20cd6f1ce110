/*
 * Feeds a list of account rows in three sections: the current account at row 0, then the agreed
 * relations (or one placeholder row when there are none), then the pending requests. getCount lays
 * out those sections and stores the first pending row in index. getView reads index to decide
 * which section a position falls in, so it relies on getCount having run for the same data. Row
 * taps cast the context to FeNOAccountManagerActivity and call unSetRelation, addAccount or
 * accountSet, so the context must be that activity. One layout serves every section, so each
 * branch resets what a recycled row may still show.
 */
package com.pelrelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.android.FeNOAccountManagerActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwutils.CircleImageView;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;

/**
 * 账户管理Adapter
 *
 */
public class FeNOAccountManagerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null means no rows at all; getView reads it without a null check because getCount then
	 * returns 0.
	 */
	private FeNoDb.RelationInfo relationInfo;
	private ImageLoader imageLoader;

	public FeNOAccountManagerAdapter(Context cxt, FeNoDb.RelationInfo info){
		context = cxt;
		relationInfo = info;
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		int count = 0;
		if(relationInfo != null){
			// Row 0 is the current account's row, also when no user record came with the info.
			count ++;
			// With no agreed entries one row is still reserved, so the "已关联账号" header and the
			// add-account button still appear.
			if(relationInfo.agreed_list != null && relationInfo.agreed_list.size() > 0)
				count += relationInfo.agreed_list.size();
			else
				count ++;
			
			// index is the position of the first pending row. Example: 2 agreed and 3 pending give
			// count 3 here, so index is 3 and the total is 6; rows 1-2 are agreed and rows 3-5 are
			// pending. With no agreed entries index is 2.
			index = count;
			if(relationInfo.todo_list != null && relationInfo.todo_list.size() > 0)
				count += relationInfo.todo_list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Written only by getCount; getView compares positions against it to tell agreed rows from
	 * pending ones.
	 */
	private int index;
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_account_list, null);
			view.setTag(holder);
			WWScreenUtils.initScale(view);
			
			holder.topTextView = (TextView)view.findViewById(R.id.top_text);
			holder.userNameTextView = (TextView)view.findViewById(R.id.user_name_text);
			holder.userPhoneTextView = (TextView)view.findViewById(R.id.user_phone_text);
			holder.userIconImg = (CircleImageView)view.findViewById(R.id.user_icon_img);
			holder.arrowImageView = (ImageView)view.findViewById(R.id.arrow_img);
			holder.selectedImageView = (ImageView)view.findViewById(R.id.selected_img);
			holder.topLine = view.findViewById(R.id.top_line);
			holder.btLine = view.findViewById(R.id.bt_line);
			holder.userLayout = (RelativeLayout)view.findViewById(R.id.user_layout);
			holder.addLayout = (RelativeLayout)view.findViewById(R.id.add_account_layout);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		
		if(position == 0){
			holder.topTextView.setVisibility(View.VISIBLE);
			holder.arrowImageView.setVisibility(View.GONE);
			// Without a user record the row keeps its header and hides the account.
			holder.userLayout.setVisibility(relationInfo.user != null ? View.VISIBLE : View.GONE);
			holder.addLayout.setVisibility(View.GONE);
			holder.topTextView.setText("当前账号");
			
			// Binds an empty RelationUser when user is null, so the setters below still run; that
			// row's user layout is already hidden by the visibility set above.
			FeNoDb.RelationUser user = relationInfo.user != null ? relationInfo.user : new FeNoDb.RelationUser();
			holder.userNameTextView.setText(""+user.nickname);
			holder.userPhoneTextView.setText(""+user.mobile);
			imageLoader.displayImage(user.avatar, holder.userIconImg, IConstans.FENO_USER_AVATOR_OPTION);
			
			// An empty or "0" relation_user_id shows the check mark on this row and leaves it
			// unclickable; any other value hides the mark, and a tap calls unSetRelation.
			if(TextUtils.isEmpty(user.relation_user_id)
					|| user.relation_user_id.equals("0")){
				holder.userLayout.setOnClickListener(null);
				holder.selectedImageView.setVisibility(View.VISIBLE);
			}else {
				holder.selectedImageView.setVisibility(View.GONE);
				holder.userLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						((FeNOAccountManagerActivity)context).unSetRelation();
					}
				});
			}
			holder.addLayout.setOnClickListener(null);
		}else if(position >= 1 && position < index){
			if(position == 1){
				holder.topTextView.setVisibility(View.VISIBLE);
				holder.topTextView.setText("已关联账号");
			}else {
				holder.topTextView.setVisibility(View.GONE);
				holder.topTextView.setText("");
			}
			
			// The add-account button sits on the last row of the agreed section. With no agreed
			// entries that is the placeholder row 1.
			if(position == index - 1){
				holder.addLayout.setVisibility(View.VISIBLE);
				holder.addLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						((FeNOAccountManagerActivity)context).addAccount();
					}
				});
			}else {
				holder.addLayout.setVisibility(View.GONE);
				holder.addLayout.setOnClickListener(null);
			}
			
			// Without agreed entries this is the placeholder row, so only the header and the add
			// button stay visible.
			if(relationInfo.agreed_list != null && relationInfo.agreed_list.size() > 0){
				holder.userLayout.setVisibility(View.VISIBLE);
				
				// Agreed rows start at position 1, so position - 1 indexes agreed_list.
				FeNoDb.RelationRequest user = relationInfo.agreed_list.get(position - 1);
				holder.userNameTextView.setText(""+user.nickname);
				holder.userPhoneTextView.setText(""+user.mobile);
				holder.arrowImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(user.avatar, holder.userIconImg, IConstans.FENO_USER_AVATOR_OPTION);
				// The check mark goes on the entry whose user_id equals the current user's
				// relation_user_id.
				if(relationInfo.user != null 
						&& !TextUtils.isEmpty(relationInfo.user.relation_user_id)
						&& !TextUtils.isEmpty(user.user_id)
						&& relationInfo.user.relation_user_id.equals(user.user_id))
					holder.selectedImageView.setVisibility(View.VISIBLE);
				else
					holder.selectedImageView.setVisibility(View.GONE);
				// accountSet takes 1 for the agreed list or 0 for the pending list, plus the index
				// within that list.
				holder.userLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						((FeNOAccountManagerActivity)context).accountSet(1, position - 1);
					}
				});
			}else {
				holder.userLayout.setVisibility(View.GONE);
				holder.userLayout.setOnClickListener(null);
			}
			
		}else if(relationInfo.todo_list != null && relationInfo.todo_list.size() > 0){
			holder.userLayout.setVisibility(View.VISIBLE);
			holder.addLayout.setVisibility(View.GONE);
			
			if(position == index){
				holder.topTextView.setVisibility(View.VISIBLE);
				holder.topTextView.setText("待处理关联");
			}else {
				holder.topTextView.setVisibility(View.GONE);
				holder.topTextView.setText("");
			}
			System.out.println("in "+position+"  a "+index);
			final FeNoDb.RelationRequest user2 = relationInfo.todo_list.get(position - index);
			holder.userNameTextView.setText(""+user2.nickname);
			holder.userPhoneTextView.setText(""+user2.mobile);
			imageLoader.displayImage(user2.avatar, holder.userIconImg, IConstans.FENO_USER_AVATOR_OPTION);
			holder.arrowImageView.setVisibility(View.VISIBLE);
			if(relationInfo.user != null 
					&& !TextUtils.isEmpty(relationInfo.user.relation_user_id)
					&& !TextUtils.isEmpty(user2.user_id)
					&& relationInfo.user.relation_user_id.equals(user2.user_id))
				holder.selectedImageView.setVisibility(View.VISIBLE);
			else
				holder.selectedImageView.setVisibility(View.GONE);
			holder.userLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((FeNOAccountManagerActivity)context).accountSet(0, position - index);
				}
			});
		}
		
		return view;
	}
	
	 static class ViewHolder{
	    	private TextView topTextView;
	    	private TextView userNameTextView;
	    	private TextView userPhoneTextView;
	    	private CircleImageView userIconImg;
	    	private ImageView arrowImageView;
	    	private ImageView selectedImageView;
	    	private RelativeLayout userLayout;
	    	private RelativeLayout addLayout;
	    	private View topLine, btLine;
	    }

}
