/*
 * Shows a dialog with three tappable options that report the user's choice to a FeNOListener.
 * onCreate inflates and scales the layout and wires the clicks. setType relabels the first two
 * options; it looks the views up in the content, so it must run after the dialog has been created.
 * Any click closes the dialog first, then forwards 1, 2 or 3 for text_1 to text_3, while
 * cancel_view_1 only closes it.
 */
package com.pelrelio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

public class FeNOAccountToastDialog extends AlertDialog implements View.OnClickListener {
    private FeNOListener listener;

    public FeNOAccountToastDialog(Context context) {
        super(context, R.style.sns_share_dialog);
        // The context is cast to Activity, so passing any other kind of context throws
        // ClassCastException.
        this.setOwnerActivity((Activity)context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_account_toast);
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        findViewById(R.id.cancel_view_1).setOnClickListener(this);
        findViewById(R.id.text_1).setOnClickListener(this);
        findViewById(R.id.text_2).setOnClickListener(this);
        findViewById(R.id.text_3).setOnClickListener(this);
    }

    public void setListener(FeNOListener ls)
    {
        this.listener = ls;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener!=null) {
            switch (v.getId()) {
                case R.id.text_3:
                    listener.onMenuClicked(3);
                    break;
                case R.id.text_1:
                    listener.onMenuClicked(1);
                    break;
                case R.id.text_2:
                    listener.onMenuClicked(2);
                    break;
                default:
                    break;
            }
        }
    }

    public void setType(int type_sub)
    {
        // 0 selects one pair of labels for text_1 and text_2; any other value selects the other
        // pair.
        if (type_sub == 0)
        {
            ((TextView)findViewById(R.id.text_1)).setText("同意关联");
            ((TextView)findViewById(R.id.text_2)).setText("拒绝关联");
        }
        else
        {
            ((TextView)findViewById(R.id.text_1)).setText("切换到该账号");
            ((TextView)findViewById(R.id.text_2)).setText("解除关联");
        }
    }
}
