/*
 * Shows one doctor's profile, fetched by the "doctor_id" intent extra, and lets it be shared.
 * onCreate runs initViews before initDatas because the request callback fills views that initViews
 * looked up. A successful reply is parsed into fenoDoctor, and setDatas then fills the name, job,
 * hospital, summary and a star row for the level. setDatas also loads the avatar twice: once into
 * the circular view, and once to build a half-size bitmap used as the share thumbnail. The right
 * title button opens the share dialog only after fenoDoctor is set.
 */
package com.pelrelio.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOSNSDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.CircleImageView;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

public class FeNODocotorDetailActivity extends FeNOActivity
{
    /**
     * Null until the doctor request succeeds and parses. onClick checks it before building the
     * share dialog.
     */
    private FeNoDb.FenoDoctor fenoDoctor;
    private CircleImageView imageView;
    /**
     * Written only by the second avatar load's completion callback. It stays null until then, or
     * for good if that load fails, and is passed to the share dialog either way.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docotor_detail);
        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
        initDatas();
    }

    private void initViews()
    {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
        imageView = (CircleImageView) findViewById(R.id.image_1);
        imageView.setBorderWidth(1);
        imageView.setBorderColor(Color.parseColor("#d1d1d1"));
    }


    /**
     * The request runs asynchronously with an empty start callback and an empty fail callback. If
     * it fails or returns no response, the screen keeps its layout defaults and sharing stays
     * disabled.
     */
    private void initDatas()
    {
        String doctorId = getIntent().getStringExtra("doctor_id");
        WWHttpUtils.requestDoctor(this, new WWHttpRequestCompleteListener()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onRequestSuccess(ResponseMsg msg)
            {
                if(msg.getResult() == 1 && msg.getResponse() != null)
                {
                    fenoDoctor = WWJsonUtils.fenoDoctorJsonUtil(msg.getResponse());
                    setDatas();
                }
            }

            @Override
            public void onRequestFail(int arg0)
            {

            }
        }, doctorId);

    }

    private void setDatas()
    {
        if(fenoDoctor != null)
        {
            // The display into imageView and the separate load for the thumbnail are independent
            // requests. The thumbnail exists only once the second one completes.
            ImageLoader.getInstance().displayImage(fenoDoctor.image, imageView, IConstans.FENO_USER_AVATOR_OPTION);
            ImageLoader.getInstance().loadImage(fenoDoctor.image, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String arg0, View arg1)
                {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
                {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
                {
                    // half-size copy of the avatar, used as the share thumbnail
                    bitmap = Bitmap.createBitmap(arg2.getWidth() / 2, arg2.getHeight() / 2, Bitmap.Config.RGB_565);
                    // The 0.5 matrix draws the full image onto the half-size canvas, so 200x160
                    // becomes 100x80. RGB_565 keeps no alpha, and integer division floors odd
                    // sizes, so a 201-pixel width gives 100.
                    Canvas canvas = new Canvas(bitmap);
                    Matrix matrix = new Matrix();
                    matrix.setScale(0.5f, 0.5f);
                    canvas.drawBitmap(arg2, matrix, null);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1)
                {

                }
            });

            TextView nameTextView = (TextView) findViewById(R.id.info_name_text);
            // Fake bold makes the paint synthesize a bold look without switching typeface.
            nameTextView.getPaint().setFakeBoldText(true);
            nameTextView.setText(fenoDoctor.username);
            TextView typeTextView = (TextView) findViewById(R.id.info_type_text);
            typeTextView.setText(fenoDoctor.job);
            TextView hospitoalTextView = (TextView) findViewById(R.id.text_3);
            hospitoalTextView.setText(fenoDoctor.hospital);
            TextView summyTextView = (TextView) findViewById(R.id.text_4);
            summyTextView.setText(WWUitls.StringFromatTextView(fenoDoctor.summary));

            ImageView levelImage1 = (ImageView) findViewById(R.id.info_start_1);
            ImageView levelImage2 = (ImageView) findViewById(R.id.info_start_2);
            ImageView levelImage3 = (ImageView) findViewById(R.id.info_start_3);
            ImageView levelImage4 = (ImageView) findViewById(R.id.info_start_4);
            ImageView levelImage5 = (ImageView) findViewById(R.id.info_start_5);
            // All five stars are made visible first, so the switch only has to hide those above
            // the level. For example, level 3 hides stars 4 and 5 and leaves three shown.
            levelImage1.setVisibility(View.VISIBLE);
            levelImage2.setVisibility(View.VISIBLE);
            levelImage3.setVisibility(View.VISIBLE);
            levelImage4.setVisibility(View.VISIBLE);
            levelImage5.setVisibility(View.VISIBLE);
            // Any value outside 0 to 4, such as 5 or a negative number, falls to default and
            // leaves all five stars visible.
            int level = WWUitls.string2Int(fenoDoctor.level);
            switch (level)
            {
                case 0:
                    levelImage1.setVisibility(View.GONE);
                    levelImage2.setVisibility(View.GONE);
                    levelImage3.setVisibility(View.GONE);
                    levelImage4.setVisibility(View.GONE);
                    levelImage5.setVisibility(View.GONE);
                    break;
                case 1:
                    levelImage2.setVisibility(View.GONE);
                    levelImage3.setVisibility(View.GONE);
                    levelImage4.setVisibility(View.GONE);
                    levelImage5.setVisibility(View.GONE);
                    break;
                case 2:
                    levelImage3.setVisibility(View.GONE);
                    levelImage4.setVisibility(View.GONE);
                    levelImage5.setVisibility(View.GONE);
                    break;
                case 3:
                    levelImage4.setVisibility(View.GONE);
                    levelImage5.setVisibility(View.GONE);
                    break;
                case 4:
                    levelImage5.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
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
            // If the doctor has not loaded yet, the button does nothing.
            case R.id.title_right_btn_layout:
                if(fenoDoctor != null)
                {
                    // The dialog is shown before its setters run. It gets share type 2, the
                    // half-size avatar (possibly null), the doctor's name as title, the raw
                    // unformatted summary as text, and a fixed page URL.
                    FeNOSNSDialog feNOShareDialog = new FeNOSNSDialog(this);
                    feNOShareDialog.show();
                    feNOShareDialog.setShareType(2);
                    feNOShareDialog.setShareImage(bitmap);
                    feNOShareDialog.setShareTitle(fenoDoctor.username);
                    feNOShareDialog.setShareText(fenoDoctor.summary);
                    feNOShareDialog.setShareWebPageUrl("http://www.healthapp.example");
                }
                break;

            default:
                break;
        }
    }
}
