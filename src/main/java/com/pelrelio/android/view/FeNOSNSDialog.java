/*
 * Offers a share sheet with six target items. The caller fills in the share type, bitmap, title,
 * text and URL before the user taps. Every tap first dismisses the dialog, then the chosen item
 * passes the stored fields to a platform helper. For items 1, 2, 3 and 6, shareType 1 sends an
 * image message and 2 sends a web-page message, while any other value sends nothing. Items 4 and 5
 * ignore shareType and always send title, text, image and URL together.
 */
package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.cn.ww.sina.weibo.WW_WeiboUtil;
import com.pelrelio.android.R;
import com.pelrelio.android.qq.WW_QQUtil;
import com.pelrelio.android.wxapi.WW_WXUtils;
import com.pelrelio.android.yxapi.WW_YXUtil;
import com.ww.wwutils.WWScreenUtils;

public class FeNOSNSDialog extends AlertDialog implements View.OnClickListener {
    
    private Context context;
    private Bitmap bitmap;
    private int shareType;
    private String title;
    private String description;
    private String pageWebUrl;

    public FeNOSNSDialog(Context context) {
        super(context, R.style.sns_share_dialog);
        this.context = context;
        // The context must be an Activity. The QQ and Weibo helpers below receive it through
        // getOwnerActivity, and the WeChat helper receives the raw context.
        this.setOwnerActivity((Activity)context);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_sns_layout);
		WWScreenUtils.initScale(this.findViewById(R.id.root_view_layout));
		this.findViewById(R.id.sns_cancel_btn).setOnClickListener(this);
		this.findViewById(R.id.sns_cancel_layout).setOnClickListener(this);
		this.findViewById(R.id.sns_item_1).setOnClickListener(this);
		this.findViewById(R.id.sns_item_2).setOnClickListener(this);
		this.findViewById(R.id.sns_item_3).setOnClickListener(this);
		this.findViewById(R.id.sns_item_4).setOnClickListener(this);
		this.findViewById(R.id.sns_item_5).setOnClickListener(this);
		this.findViewById(R.id.sns_item_6).setOnClickListener(this);
	}
	
	public void setShareType(int type){
	    this.shareType = type;
	}
	
	public void setShareImage(Bitmap bmp){
	    this.bitmap = bmp;
	}
	
	public void setShareTitle(String s){
	    // Keeps at most the first 130 characters; a null argument throws NullPointerException at
	    // s.length().
	    title = s.length() > 130 ? s.substring(0, 130) : s;
	}
	
	public void setShareText(String s){
	    // Same 130-character cut as the title, applied to the body text.
	    description = s.length() > 130 ? s.substring(0, 130) : s;
	}
	
	public void setShareWebPageUrl(String s){
	    this.pageWebUrl = s;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch means any tap closes the sheet, including the cancel areas
		// that have no case below.
		dismiss();
		switch(v.getId()){
		case R.id.sns_item_1:
            // Items 1 and 2 call the same WeChat helpers and differ only in the int argument, 0
            // here and 1 for item 2.
            if (shareType == 1) {
                WW_WXUtils.sendImageMessageToWeiXin(context, 0, bitmap, title, description);
            } else if (shareType == 2) {
                WW_WXUtils.sendWebMessageToWeiXin(context, 0, title, description, pageWebUrl, bitmap);
            }
            break;
		case R.id.sns_item_2:
            if (shareType == 1) {
                WW_WXUtils.sendImageMessageToWeiXin(context, 1, bitmap, title, description);
            } else if (shareType == 2) {
                WW_WXUtils.sendWebMessageToWeiXin(context, 1, title, description, pageWebUrl, bitmap);
            }
            break;
		case R.id.sns_item_3:
            if (shareType == 1) {
                // The image-only QQ call passes just the bitmap and null for the last two
                // arguments, so title and text are not sent.
                WW_QQUtil.sendImageMessageToQQ(this.getOwnerActivity(), bitmap, null,null);
            } else if(shareType == 2) {
                WW_QQUtil.sendImageTextMessageToQQ(this.getOwnerActivity(), title, description, bitmap, pageWebUrl, null);
            }
            break;
		case R.id.sns_item_4:
            // A new Weibo helper is built on the owner activity for every tap; none is kept
            // between shares.
            WW_WeiboUtil sinaUtil = new WW_WeiboUtil(this.getOwnerActivity());
            sinaUtil.sendMultiMessage(title, description, bitmap, pageWebUrl);
            break;
		case R.id.sns_item_5:
            WW_QQUtil.sendImageTextMessageToQzone(this.getOwnerActivity(), title, description, bitmap, pageWebUrl, null);
            break;
        case R.id.sns_item_6:
            if(shareType == 1){
                // Both YX calls pass false as the last argument. The image variant sends the title
                // and bitmap but not the description.
                WW_YXUtil.sendImageMessageToYX(title, bitmap, false);
            }else if(shareType == 2){
                WW_YXUtil.sendWebPageMessageToYX(title, description, bitmap, pageWebUrl, false);
            }
            break;
		}
	}

}
