/*
 * Screen for creating a new doctor-visit record or editing an existing one, holding hospital,
 * department, doctor, advice, a visit date and up to four images. In edit mode, initData asks the
 * server for the record by the intent's id, and the callback fills the fields, the shared sickness
 * object and the image list from the non-empty server URLs. Images picked in the album come back
 * through onActivityResult as local paths and are appended to the same list. Each image slot's
 * view tag holds its list entry, which is how preview and delete find it. Saving validates the
 * inputs, sends an add or an edit request, and on success returns result 1002 to the caller.
 */
package com.pelrelio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.pelrelio.android.view.FeNOListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.image.choose.Bimp;
import com.ww.image.choose.PublicWay;
import com.ww.image.choose.WWImageAlbumActivity;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.ArrayList;
import java.util.List;

public class FeNOAddSeeDocotorRecodActivity extends FeNOActivity {

    /**
     * The text shows the date with slashes; the tag keeps the dash-separated form that is sent as
     * adddate and handed back to the date picker.
     */
    private TextView dateTextView;
    private TextView hospitalTextView;
    private EditText deptTextView;
    private EditText doctorTextView;
    private EditText adviceTextView;
    /**
     * Ordered image list shared by display, preview and save. An entry of type 0 is a local file
     * path from the album, and type 1 is a server URL from the loaded record. List position
     * decides which slot shows the entry.
     */
    private List<FeNoDb.FenoSicknessImage> sicknessImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews and initData look up views by id.
        setContentView(R.layout.activity_add_see_docotor_recod);

        // Created before initData, since both the detail callback and album results append to this
        // list.
        sicknessImages = new ArrayList<>();
        initViews();
        setSystemTitleBarBg(android.R.color.transparent, findViewById(R.id.root_view_layout));
        initData();
    }

    private void initViews() {
        WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
        dateTextView = (TextView) findViewById(R.id.date_text);
        // The same date string is stored twice, so the display form and the request form never
        // need converting back.
        dateTextView.setText(FenoUtils.getTodayDate().replaceAll("-", "/"));
        dateTextView.setTag(FenoUtils.getTodayDate());
        hospitalTextView = (TextView) findViewById(R.id.eidt_1);
        deptTextView = (EditText) findViewById(R.id.eidt_2);
        doctorTextView = (EditText) findViewById(R.id.eidt_3);
        adviceTextView = (EditText) findViewById(R.id.edit_4);

        // Every registered view is routed to onClick, which dispatches on the view id.
        findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.image_1).setOnClickListener(this);
        findViewById(R.id.image_2).setOnClickListener(this);
        findViewById(R.id.image_3).setOnClickListener(this);
        findViewById(R.id.image_4).setOnClickListener(this);
        findViewById(R.id.image_layout_5).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.image_1_del_btn).setOnClickListener(this);
        findViewById(R.id.image_2_del_btn).setOnClickListener(this);
        findViewById(R.id.image_3_del_btn).setOnClickListener(this);
        findViewById(R.id.image_4_del_btn).setOnClickListener(this);
    }

    /**
     * Read once from the intent in initData; it picks the branch in addSickness and enables
     * blanking in clearServerImage.
     */
    private boolean edit;
    /**
     * In edit mode this is filled by the detail response and stays null until it arrives. In add
     * mode a fresh object is built on each save attempt.
     */
    private FeNoDb.AddSickness sickness;

    private void initData() {
        // The visit date can only be chosen when adding; editing hides the date row, so the loaded
        // record keeps its date.
        edit = getIntent().getBooleanExtra("edit", false);
        if (edit) {
            findViewById(R.id.date_layout).setVisibility(View.GONE);
            String id = getIntent().getStringExtra("id");
            getRecod(id ); // 获取就诊记录
        } else {
            findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
        }
    }

    // 获取就诊记录
    private void getRecod(final String id) {
        // The start and fail callbacks do nothing. After a failed load the fields stay empty and
        // sickness stays null, so saving does nothing.
        WWHttpUtils.requestSicknessDetail(FeNOAddSeeDocotorRecodActivity.this, new WWHttpRequestCompleteListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(ResponseMsg msg) {
                // Only a result of 1 with a non-null response fills the form; any other result
                // leaves it untouched without a message.
                if (msg.getResult() == 1) {
                    if (msg.getResponse() != null) {
                        FeNoDb.SicknessDetail sicknessDetail = WWJsonUtils.sicknessDetailJsonUtil(msg.getResponse());
                        if (sicknessDetail != null && sicknessDetail.sickness != null) {
                            sickness = sicknessDetail.sickness;
                            hospitalTextView.setText(sickness.hospital);
                            deptTextView.setText(sickness.dept);
                            doctorTextView.setText(sickness.doctor);
                            adviceTextView.setText(sickness.advice);
                            WWUitls.checkEditLightIndex(adviceTextView);
                            // Only non-empty server images are listed, so the list can be shorter
                            // than four. Slot i then shows list item i, not necessarily img(i+1);
                            // deletes match the URL (clearServerImage).
                            if (!TextUtils.isEmpty(sickness.img1)) {
                                FeNoDb.FenoSicknessImage image1 = new FeNoDb.FenoSicknessImage();
                                image1.type = 1;
                                image1.imageUrl = sickness.img1;
                                sicknessImages.add(image1);
                            }
                            if (!TextUtils.isEmpty(sickness.img2)) {
                                FeNoDb.FenoSicknessImage image2 = new FeNoDb.FenoSicknessImage();
                                image2.type = 1;
                                image2.imageUrl = sickness.img2;
                                sicknessImages.add(image2);
                            }
                            if (!TextUtils.isEmpty(sickness.img3)) {
                                FeNoDb.FenoSicknessImage image3 = new FeNoDb.FenoSicknessImage();
                                image3.type = 1;
                                image3.imageUrl = sickness.img3;
                                sicknessImages.add(image3);
                            }
                            if (!TextUtils.isEmpty(sickness.img4)) {
                                FeNoDb.FenoSicknessImage image4 = new FeNoDb.FenoSicknessImage();
                                image4.type = 1;
                                image4.imageUrl = sickness.img4;
                                sicknessImages.add(image4);
                            }
                            // Example: if only img2 and img4 are set, the list has two entries,
                            // slots 1 and 2 become visible, and slots 3 and 4 keep their layout
                            // visibility.
                            if (sicknessImages.size() > 0) {
                                for (int i = 0; i < sicknessImages.size(); i++) {
                                    if (i == 0) {
                                        findViewById(R.id.image_layout_1).setVisibility(View.VISIBLE);
                                        setImageView((ImageView) findViewById(R.id.image_1), sicknessImages.get(i));
                                    }
                                    if (i == 1) {
                                        findViewById(R.id.image_layout_2).setVisibility(View.VISIBLE);
                                        setImageView((ImageView) findViewById(R.id.image_2), sicknessImages.get(i));
                                    }
                                    if (i == 2) {
                                        findViewById(R.id.image_layout_3).setVisibility(View.VISIBLE);
                                        setImageView((ImageView) findViewById(R.id.image_3), sicknessImages.get(i));
                                    }
                                    if (i == 3) {
                                        findViewById(R.id.image_layout_4).setVisibility(View.VISIBLE);
                                        setImageView((ImageView) findViewById(R.id.image_4), sicknessImages.get(i));
                                    }
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onRequestFail(int errCode) {

            }
        }, id);
    }

    /**
     * Re-lays out all four slots from the current list order after an album pick. Example: with
     * three entries, slots 1 to 3 show items 0 to 2 and slot 4 is hidden. With an empty list,
     * every slot's bitmap is cleared and each slot is hidden.
     */
    private void showChoosedImages() {

        if (sicknessImages != null && sicknessImages.size() > 0) {
            int currentIndex = 0;
            if (currentIndex < sicknessImages.size()) {
                findViewById(R.id.image_layout_1).setVisibility(View.VISIBLE);
                setImageView((ImageView) findViewById(R.id.image_1), sicknessImages.get(currentIndex));
            } else {
                findViewById(R.id.image_layout_1).setVisibility(View.GONE);
            }
            currentIndex += 1;
            if (currentIndex < sicknessImages.size()) {
                findViewById(R.id.image_layout_2).setVisibility(View.VISIBLE);
                setImageView((ImageView) findViewById(R.id.image_2), sicknessImages.get(currentIndex));
            } else {
                findViewById(R.id.image_layout_2).setVisibility(View.GONE);
            }
            currentIndex += 1;
            if (currentIndex < sicknessImages.size()) {
                findViewById(R.id.image_layout_3).setVisibility(View.VISIBLE);
                setImageView((ImageView) findViewById(R.id.image_3), sicknessImages.get(currentIndex));
            } else {
                findViewById(R.id.image_layout_3).setVisibility(View.GONE);
            }
            currentIndex += 1;
            if (currentIndex < sicknessImages.size()) {
                findViewById(R.id.image_layout_4).setVisibility(View.VISIBLE);
                setImageView((ImageView) findViewById(R.id.image_4), sicknessImages.get(currentIndex));
            } else {
                findViewById(R.id.image_layout_4).setVisibility(View.GONE);
            }
        } else {
            ((ImageView) findViewById(R.id.image_1)).setImageBitmap(null);
            findViewById(R.id.image_layout_1).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.image_2)).setImageBitmap(null);
            findViewById(R.id.image_layout_2).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.image_3)).setImageBitmap(null);
            findViewById(R.id.image_layout_3).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.image_4)).setImageBitmap(null);
            findViewById(R.id.image_layout_4).setVisibility(View.GONE);
        }
    }

    /** In edit mode, blanks the img field that holds this server image (matched by URL, not slot). */
    private void clearServerImage(FeNoDb.FenoSicknessImage image) {
        // Local images (type 0) and the add path are ignored, since only edit mode has server
        // fields to clear. Only the first matching field is blanked.
        if (edit && image.type == 1) {
            if (image.imageUrl.equals(sickness.img1)) {
                sickness.img1 = "";
            } else if (image.imageUrl.equals(sickness.img2)) {
                sickness.img2 = "";
            } else if (image.imageUrl.equals(sickness.img3)) {
                sickness.img3 = "";
            } else if (image.imageUrl.equals(sickness.img4)) {
                sickness.img4 = "";
            }
        }
    }

    private void setImageView(ImageView imageView, FeNoDb.FenoSicknessImage item) {
        imageView.setTag(item);
        ImageLoader.getInstance().displayImage(item.type == 0 ? "file://" + item.imagePath : item.imageUrl, imageView, IConstans.FENO_INFO_LIST_IMG_OPTION);
    }

    private void addSickness() {
        // Both branches check the inputs in the same order: hospital, then department, then
        // doctor. The first empty one shows a prompt and stops the save. Advice may be empty.
        if (edit){ // 编辑就诊记录
            // Nothing to save into until the detail request has filled the record.
            if (sickness == null) {
                return;
            }
            String hoStr = hospitalTextView.getText().toString();
            if (TextUtils.isEmpty(hoStr)) {
                showFenoToastDialog("请选择就诊医院", null);
                return;
            } else {
                // Each value is written into the loaded record as soon as it passes its check. If
                // a later field fails, the earlier values are already changed on the object.
                sickness.hospital = hoStr;
            }
            String deptStr = deptTextView.getText().toString();
            if (TextUtils.isEmpty(deptStr)) {
                showFenoToastDialog("请输入就诊科室", null);
                return;
            } else {
                sickness.dept = deptStr;
            }
            String doStr = doctorTextView.getText().toString();
            if (TextUtils.isEmpty(doStr)) {
                showFenoToastDialog("请输入医生姓名", null);
                return;
            } else {
                sickness.doctor = doStr;
            }
            String advStr = adviceTextView.getText().toString();
            sickness.advice = advStr;

            // 设置图片
            if (sicknessImages != null && sicknessImages.size() > 0) {
                // In edit mode, server images stay in img1 to img4 (blanked if deleted), and newly
                // picked local images go to new_img1 to new_img4 in list order. Example: for a
                // list of [server, local A, local B], the loop sets new_img1 to A, then new_img1
                // to A and new_img2 to B.
                List<FeNoDb.FenoSicknessImage> localImages = new ArrayList<>();
                for (int i = 0; i < sicknessImages.size(); i++) {
                    if (sicknessImages.get(i).type == 0){
                        localImages.add(sicknessImages.get(i));
                    }
                    if (localImages != null && localImages.size() > 0) {
                        int currentIndex = 0;
                        if (currentIndex < localImages.size()) {
                            sickness.new_img1 = localImages.get(0).imagePath;
                        }
                        currentIndex += 1;
                        if (currentIndex < localImages.size()) {
                            sickness.new_img2 = localImages.get(1).imagePath;
                        }
                        currentIndex += 1;
                        if (currentIndex < localImages.size()) {
                            sickness.new_img3 = localImages.get(2).imagePath;
                        }
                        currentIndex += 1;
                        if (currentIndex < localImages.size()) {
                            sickness.new_img4 = localImages.get(3).imagePath;
                        }
                    }
                }
            }
            // The whole record is sent, including the server image fields that clearServerImage
            // may have blanked.
            WWHttpUtils.reqeustEditSickenssInfo(this, new WWHttpRequestCompleteListener() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestSuccess(ResponseMsg responseMsg) {
                    // As on the add path, only a result of 1 counts as saved; any other shows the
                    // server's message.
                    if (responseMsg.getResult() == 1) {
                        showFenoToastDialog("修改就诊记录成功！", "确定", new FeNOListener() {
                            @Override
                            public void onMenuClicked(int index) {
                                Intent intent = new Intent();
                                intent.putExtra("add_sickness", true);
                                // Both the add and edit paths return the same code and extra, so
                                // the caller handles either change the same way.
                                setResult(1002, intent);
                                finish();
                            }
                        });
                    } else {
                        showFenoToastDialog(responseMsg.getMessage(), null);
                    }
                }

                @Override
                public void onRequestFail(int i) {

                }
            }, sickness);

        } else { // 添加就诊记录
            // Rebuilt on every save attempt, so a save that fails validation leaves nothing behind
            // for the next attempt.
            sickness = new FeNoDb.AddSickness();
            // Uses the tag value, which is the form set by the picker or initialised to today.
            sickness.adddate = (String) dateTextView.getTag();
            String hoStr = hospitalTextView.getText().toString();
            if (TextUtils.isEmpty(hoStr)) {
                showFenoToastDialog("请选择就诊医院", null);
                return;
            } else {
                sickness.hospital = hoStr;
            }
            String deptStr = deptTextView.getText().toString();
            if (TextUtils.isEmpty(deptStr)) {
                showFenoToastDialog("请输入就诊科室", null);
                return;
            } else {
                sickness.dept = deptStr;
            }
            String doStr = doctorTextView.getText().toString();
            if (TextUtils.isEmpty(doStr)) {
                showFenoToastDialog("请输入医生姓名", null);
                return;
            } else {
                sickness.doctor = doStr;
            }
            String advStr = adviceTextView.getText().toString();
            sickness.advice = advStr;
            // 设置图片
            if (sicknessImages != null && sicknessImages.size() > 0) {
                // In add mode the list only holds album picks (type 0), because server images are
                // loaded only when editing. Paths fill img1 to img4 in list order, for example two
                // picks set img1 and img2.
                int currentIndex = 0;
                if (currentIndex < sicknessImages.size()) {
                    sickness.img1 = sicknessImages.get(0).imagePath;
                }
                currentIndex += 1;
                if (currentIndex < sicknessImages.size()) {
                    sickness.img2 = sicknessImages.get(1).imagePath;
                }
                currentIndex += 1;
                if (currentIndex < sicknessImages.size()) {
                    sickness.img3 = sicknessImages.get(2).imagePath;
                }
                currentIndex += 1;
                if (currentIndex < sicknessImages.size()) {
                    sickness.img4 = sicknessImages.get(3).imagePath;
                }
            }
            // Only a result of 1 counts as saved; any other result shows the server's message, and
            // a failed request shows nothing.
            WWHttpUtils.reqeustAddSickenssInfo(this, new WWHttpRequestCompleteListener() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestSuccess(ResponseMsg msg) {
                    if (msg.getResult() == 1) {
                        showFenoToastDialog("添加就诊记录成功！", "确定", new FeNOListener() {
                            @Override
                            public void onMenuClicked(int index) {
                                Intent intent = new Intent();
                                intent.putExtra("add_sickness", true);
                                setResult(1002, intent);
                                finish();
                            }
                        });
                    } else {
                        showFenoToastDialog(msg.getMessage(), null);
                    }
                }

                @Override
                public void onRequestFail(int i) {

                }
            }, sickness);
        }

    }

    private void showImages(int checkedIndex) {
        if (sicknessImages != null) {
            ((FeNOApplication) getApplication()).setSicknessImages(sicknessImages);
            // The list reaches the preview screen through the application object rather than the
            // intent, and the index picks the first image shown.
            Intent intent = new Intent(this, FeNOImageShowActivity.class);
            intent.putExtra("default_show_index", checkedIndex);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn_layout:
                finish();
                break;
            // Hospital is chosen on a search screen; the name comes back under request code 1004
            // in onActivityResult.
            case R.id.layout_1: {
                Intent intent = new Intent(this, FeNOSearchHospitalActivity.class);
                startActivityForResult(intent, 1004);
                break;
            }
            case R.id.date_layout:
                // A null minimum leaves the earliest date to the picker's own handling, and the
                // maximum of today keeps visits from being dated in the future.
                String minDate = null;
                String maxDate = FenoUtils.getTodayDate();
                String nowDate = (String) dateTextView.getTag();
                FeNODatePickerDialog datePickerDialog = new FeNODatePickerDialog(this);
                datePickerDialog.show();
                datePickerDialog.setMinDate(minDate);
                datePickerDialog.setMaxDate(maxDate);
                datePickerDialog.setNowDate(nowDate);
                datePickerDialog.setListener(new FeNODatePickerDialog.FenoDatePickerListener() {
                    @Override
                    public void onDateSelected(String date) {
                        // Both the tag and the text are updated together, so the save path and a
                        // reopened picker see the selection.
                        dateTextView.setTag(date);
                        dateTextView.setText(date.replaceAll("-", "/"));
                    }
                });
                break;
            case R.id.image_1:
                // indexOf works on the tag that setImageView stored, so the preview opens at the
                // tapped image even after deletions have shifted positions.
                showImages(sicknessImages.indexOf(v.getTag()));
                break;
            // The slot's tag names its list entry: after a delete, slot and list positions differ.
            // In edit mode the server field holding a deleted server image is blanked, so the edit
            // request sends it as cleared.
            case R.id.image_1_del_btn:{
                FeNoDb.FenoSicknessImage delImage1 = (FeNoDb.FenoSicknessImage) findViewById(R.id.image_1).getTag();
                clearServerImage(delImage1);
                sicknessImages.remove(delImage1);
                ((ImageView) findViewById(R.id.image_1)).setImageBitmap(null);
                findViewById(R.id.image_layout_1).setVisibility(View.GONE);
                break;
            }
            case R.id.image_2:
                showImages(sicknessImages.indexOf(v.getTag()));
                break;
            case R.id.image_2_del_btn:{
                FeNoDb.FenoSicknessImage delImage2 = (FeNoDb.FenoSicknessImage) findViewById(R.id.image_2).getTag();
                clearServerImage(delImage2);
                sicknessImages.remove(delImage2);
                ((ImageView) findViewById(R.id.image_2)).setImageBitmap(null);
                findViewById(R.id.image_layout_2).setVisibility(View.GONE);
                break;
            }
            case R.id.image_3:
                showImages(sicknessImages.indexOf(v.getTag()));
                break;
            case R.id.image_3_del_btn:{
                FeNoDb.FenoSicknessImage delImage3 = (FeNoDb.FenoSicknessImage) findViewById(R.id.image_3).getTag();
                clearServerImage(delImage3);
                sicknessImages.remove(delImage3);
                ((ImageView) findViewById(R.id.image_3)).setImageBitmap(null);
                findViewById(R.id.image_layout_3).setVisibility(View.GONE);
                break;
            }
            case R.id.image_4:
                showImages(sicknessImages.indexOf(v.getTag()));
                break;
            case R.id.image_4_del_btn:{
                FeNoDb.FenoSicknessImage delImage4 = (FeNoDb.FenoSicknessImage) findViewById(R.id.image_4).getTag();
                clearServerImage(delImage4);
                sicknessImages.remove(delImage4);
                ((ImageView) findViewById(R.id.image_4)).setImageBitmap(null);
                findViewById(R.id.image_layout_4).setVisibility(View.GONE);
                break;
            }
            case R.id.image_layout_5: {
                // Tells the album screen how many more images it may return, through a static
                // field. Example: with one image already listed, up to three can be picked; with
                // four, zero.
                PublicWay.num = 4 - sicknessImages.size();
                Intent albumIntent = new Intent(this, WWImageAlbumActivity.class);
                startActivityForResult(albumIntent, PublicWay.TAKE_PICTURE);
                break;
            }
            case R.id.save_btn:
                addSickness();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection buffer is static and shared, so clearing it stops picks from this screen
        // carrying over into a later album session.
        Bimp.tempSelectBitmap.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PublicWay.TAKE_PICTURE) {
            // Only a result that carries result=true is handled; a cancelled album leaves the list
            // and the slots unchanged.
            if (data != null && data.getBooleanExtra("result", false)) {
                if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                    for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                        FeNoDb.FenoSicknessImage image = new FeNoDb.FenoSicknessImage();
                        image.type = 0;
                        // New picks are appended after the existing entries, so server images keep
                        // the first slots.
                        image.imagePath = Bimp.tempSelectBitmap.get(i).imagePath;
                        sicknessImages.add(image);
                    }
                    // The buffer is cleared after copying, so the same picks are not added again
                    // on a later return.
                    Bimp.tempSelectBitmap.clear();
                }
                showChoosedImages();
            }
        }else if (requestCode==1004){
            // The result code is not checked; a returned intent without the extra sets the
            // hospital text to null.
            if (data!=null){
                String selHos = data.getStringExtra("hospital");
                hospitalTextView.setText(selHos);
            }
        }
    }
}
