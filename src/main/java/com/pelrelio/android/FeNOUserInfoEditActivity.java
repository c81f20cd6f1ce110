/*
 * Lets the signed-in user view and edit their profile. onCreate builds the views, then fills them
 * from the local database row, or from a server request whose result is stored locally first.
 * Avatar changes start from a dialog that opens either a gallery picker with crop extras or the
 * camera followed by a crop activity. Each of these writes to one shared temp file (tempImagePath
 * + tempImageName), whose Uri is kept in imageUri and whose path onActivityResult reads back. Sex,
 * birthday and city are held in view tags rather than in the visible text, so saveUserInfo builds
 * the uploaded record from those tags.
 */
package com.pelrelio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOChooseImageDialog;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.pelrelio.android.view.FeNOListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.CircleImageView;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.io.File;

/**
 * 用户个人信息编辑界面 
 */

public class FeNOUserInfoEditActivity extends FeNOActivity{

	private Context context;
	
	// 当前临时图片名称
	private String tempImageName = "feno_user_avator.jpg";
	// 当前临时图片名称的路径
	private String tempImagePath = "";
	// 用户数据
	private FeNoDb.UserInfo userInfo;
	// 图片路径信息表示
	private Uri imageUri;
		
	private CircleImageView avtorImageView;// 头像
	private ImageView sexImageView;// 性别图片标识，适用于tag标签存储男女的标识，tag为对应的男女标识值
	private EditText nickNameEdit;// 昵称
	private EditText emailEdit;// Email
	private TextView accountTextView;// 帐号，不可更改
	private EditText nameEdit;// 姓名
	private EditText heightEdit;// 身高
	private EditText weightEdit;// 体重
	private TextView ageTextView;// 年龄
	private TextView cityTextView;// 城市名称
	private TextView boySexTextView;// 男
	private TextView girlSexTextView;// 女
	/**
	 * Set only by showLocalAvator after a picture decodes; saveUserInfo sends the temp file path
	 * as the avatar only when this is true.
	 */
	private boolean avatorChanged;// 头像更改与否的标识
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		// Must be set before any click handler or result uses it. Every use appends tempImageName
		// to it directly, with no separator added.
		tempImagePath = WWUitls.getTempFilePath();
		setContentView(R.layout.activity_user_info_edit);
		initViews();
		setSystemTitleBarBg(R.color.bg_color_white, findViewById(R.id.root_view_layout));
		getUserInfo();
	}
	
	private void initViews(){
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		findViewById(R.id.title_left_btn_layout).setOnClickListener(this);
		findViewById(R.id.title_right_btn_layout).setOnClickListener(this);
		findViewById(R.id.u_e_layout_1).setOnClickListener(this);
		findViewById(R.id.u_e_6_sex_text_1).setOnClickListener(this);
		findViewById(R.id.u_e_6_sex_text_2).setOnClickListener(this);
		findViewById(R.id.u_e_layout_9).setOnClickListener(this);
		findViewById(R.id.u_e_layout_10).setOnClickListener(this);
		
		avtorImageView = (CircleImageView) findViewById(R.id.pc_user_icon_img);
		sexImageView = (ImageView) findViewById(R.id.u_e_6_sex_img);
		nickNameEdit = (EditText) findViewById(R.id.u_e_2_edit);
		emailEdit = (EditText) findViewById(R.id.u_e_4_edit);
		heightEdit = (EditText) findViewById(R.id.u_e_7_edit);
		weightEdit = (EditText) findViewById(R.id.u_e_8_edit);
		accountTextView = (TextView) findViewById(R.id.u_e_3_edit);
		nameEdit = (EditText) findViewById(R.id.u_e_5_edit);
		ageTextView = (TextView) findViewById(R.id.u_e_9_edit);
		// Tags start as empty strings, so saving before any record loads or any date is picked
		// sends "" rather than null.
		ageTextView.setTag("");
		cityTextView = (TextView) findViewById(R.id.u_e_10_edit);
		cityTextView.setTag("");
		boySexTextView = (TextView) findViewById(R.id.u_e_6_sex_text_1);
		girlSexTextView = (TextView) findViewById(R.id.u_e_6_sex_text_2);
	}
	
	/**获取用户信息，首先从数据库获取，没有时再从网络获取*/
	private void getUserInfo(){
		// A row found for the stored user id fills the views at once, with no network call.
		userInfo = DBHelper.getInstance(context).getUserInfo(PreferencesUtil.getUserId(context));
		if(userInfo != null){
			setUserInfo();
		}else{
			// 从服务器请求当前用户数据，请求成功后，存入数据库，并且对界面进行填充
			WWHttpUtils.requestGetUserInfo(context, new WWHttpRequestCompleteListener(){
				@Override
				public void onRequestSuccess(ResponseMsg responseMsg) {
					// Only result 1 with a body counts. On any other result, or on failure, the
					// fields stay blank and nothing is stored.
					if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
						userInfo = WWJsonUtils.userInfoJsonUtil(responseMsg.getResponse());
						DBHelper.getInstance(context).insertTbUserInfo(userInfo);
						setUserInfo();
					}
				}

				@Override
				public void onRequestStart(){}

				@Override
				public void onRequestFail(int errorCode){}
			});
		}
	}

	/**将用户数据追加到界面*/
	private void setUserInfo() {
		if(userInfo != null){
			ImageLoader.getInstance().displayImage(userInfo.avatar,
					avtorImageView, IConstans.FENO_USER_AVATOR_OPTION);
			nickNameEdit.setText(userInfo.nickname);
			WWUitls.checkEditLightIndex(nickNameEdit);
			accountTextView.setText(userInfo.user_id);
			emailEdit.setText(userInfo.email);
			nameEdit.setText(userInfo.username);
			// Any value other than "2" shows as male, including null or empty. For example, a
			// stored "0" is tagged "1", so saving sends "1".
			if (TextUtils.isEmpty(userInfo.sex) || !userInfo.sex.equals("2")) {
				sexImageView.setTag("1");
				sexImageView.setBackgroundResource(R.drawable.user_edit_sex_1);
				boySexTextView.setTextColor(getResources().getColor(R.color.text_color_white));
				girlSexTextView.setTextColor(getResources().getColor(R.color.text_color_gray));
			} else {
				sexImageView.setTag("2");
				boySexTextView.setTextColor(getResources().getColor(R.color.text_color_gray));
				girlSexTextView.setTextColor(getResources().getColor(R.color.text_color_white));
				sexImageView.setBackgroundResource(R.drawable.user_edit_sex_2);
			}
			heightEdit.setText(userInfo.height);
			weightEdit.setText(userInfo.weight);
			// The text shows the age derived from the birthday, while the raw birthday goes in the
			// tag for the date picker and for saving.
			ageTextView.setText(FenoUtils.getUserAge(userInfo.birthday)+" 岁");
			ageTextView.setTag(userInfo.birthday);
			cityTextView.setText(userInfo.city_name);
			cityTextView.setTag(userInfo.city_name);
		}
	}
	
	/**
     * 对图片进行调整大小和裁剪，按照输入的指定大小进行裁剪指定大小的图片
     * @param retX 裁剪的X
     * @param retY 裁剪的Y
     */  
    private void cropImageUri(Uri uri, int retX, int retY) {  
    	if(uri == null){
    		Toast.makeText(FeNOUserInfoEditActivity.this,
					"图片选择出错了。", Toast.LENGTH_LONG).show();
    		return;
    	}
        // The crop reads and writes the same uri, so the cropped 1:1 picture overwrites the camera
        // photo in the temp file.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);// aspectX aspectY 裁剪框的宽高比例。 
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", retX);// outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputY", retY);
        intent.putExtra("scale", true);// 保持比例  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); //裁剪结果的存放地址。    
        intent.putExtra("return-data", false);  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置图片结果格式，JPG  
        intent.putExtra("noFaceDetection", true); //no face detection  
        // Request code 3 comes back to onActivityResult, which shows the temp file on success or
        // deletes it otherwise.
        startActivityForResult(intent, 3);  
    }  
    
    /**
     * 删除临时头像图片文件
     * @param imageUri 为空时不删除
     */
    private void deleteTempImage(Uri imageUri){
    	// The argument only decides whether to delete. The file removed is always tempImagePath +
    	// tempImageName.
    	if(imageUri != null){
    		try {
				File cameraFile = new File(tempImagePath + tempImageName);
				if (cameraFile != null && cameraFile.exists()) {
					// 只是删除这个路径的图片，非所有拍照图片
					cameraFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * 将选择后的图片显示为头像，并标记头像已更改
     * @param path
     */
    private void showLocalAvator(String path){
    	// decodeFile yields null for a missing or unreadable file, so a failed pick leaves the old
    	// avatar and the flag unchanged.
    	Bitmap bit = BitmapFactory.decodeFile(path);
    	if(bit != null){
		    avtorImageView.setImageBitmap(bit);
		    avatorChanged = true;
    	}
    }
	
	/**保存所填写的信息*/
	private void saveUserInfo(){
		// A fresh local object shadows the field. The avatar stays unset unless a new picture was
		// shown.
		FeNoDb.UserInfo userInfo = new FeNoDb.UserInfo();
		if(avatorChanged){
			userInfo.avatar = tempImagePath + tempImageName;
		}
		userInfo.nickname = nickNameEdit.getText().toString();
		String email = emailEdit.getText().toString();
		// Email is checked first, then name. The first failure shows a toast and returns before
		// any request is sent.
		if(!WWUitls.isEmail(email)){
			WWUitls.showToastWithMessage(context, "请输入正确的邮箱地址");
			return;
		}
		userInfo.email = email;
		String userName = nameEdit.getText().toString();
		if(TextUtils.isEmpty(userName)){
			WWUitls.showToastWithMessage(context, "姓名不能为空，请确认后再输入");
			return;
		}
		userInfo.username = userName;
		// Holds "1" or "2", set by setUserInfo or by the sex buttons.
		userInfo.sex = (String)sexImageView.getTag();
		userInfo.height = heightEdit.getText().toString();
		userInfo.weight = weightEdit.getText().toString();
		userInfo.birthday = (String)ageTextView.getTag();
		userInfo.city_name = (String)cityTextView.getTag();
		WWHttpUtils.requestUserInfo(context, new WWHttpRequestCompleteListener(){
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
					// The record the server returns, not the one sent, replaces the database row,
					// so the next getUserInfo reads the server's version.
					FeNoDb.UserInfo userInfo = WWJsonUtils.userInfoJsonUtil(responseMsg.getResponse());
					DBHelper.getInstance(context).insertTbUserInfo(userInfo);
					showFenoToastDialog("修改个人信息成功！", null);
				}
			}

			@Override
			public void onRequestStart(){}

			@Override
			public void onRequestFail(int errorCode){}
		}, userInfo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {  
		    // Only the data is checked, not resultCode. The picker writes its cropped result to
		    // the temp file, or hands back the picked image's uri.
		    case 1:  //相册，选择时已直接裁剪
		    	if(data != null){
		    		// 裁剪后的图片保存在tempImagePath+tempImageName
			    	// A picker that ignores EXTRA_OUTPUT hands back the picked image instead.
			    	WWUitls.copyPickedImage(context, data.getData(), new File(tempImagePath + tempImageName));
			    	showLocalAvator(tempImagePath + tempImageName);
		    	}
		    	break;  
		    case 2:  //相机拍照完成后，再启动裁剪界面
		    	// The camera wrote its photo to imageUri, which now goes to a 272x272 crop under
		    	// request code 3.
		    	if (resultCode == Activity.RESULT_OK) {  
		            cropImageUri(imageUri, 272, 272);//imageUri为第一步存储的Uri  
		        }  
		    	break;  
		    case 3:   //裁剪结果  
		    	if (resultCode == Activity.RESULT_OK) {
		    		showLocalAvator(tempImagePath + tempImageName);
		    	}else{
		    		// A cancelled or failed crop removes the camera photo left in the temp file.
		    		deleteTempImage(imageUri);
		    	}
		    	break;  
		    case 1002://城市选择
		    	if (data != null) {
			        // Text and tag are both updated, because saving reads the tag.
			        String city = data.getStringExtra("city");
			        cityTextView.setText(city);
			        cityTextView.setTag(city);
		    	}
		    	break;
		    default:
		    	break;
	    }
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_left_btn_layout:
				finish();
				break;
			case R.id.title_right_btn_layout:
				saveUserInfo();
				break;
			case R.id.u_e_layout_1:
				// The directory is created first so the camera or picker can write into it.
				File tempDir = new File(tempImagePath);
				if (tempDir != null && !tempDir.exists()) {
					WWUitls.doMkdir(tempDir);
				}
				// Reset each time the dialog opens. Request codes 2 and 3 rely on this value.
				imageUri = Uri.fromFile(new File(tempImagePath + tempImageName));
				FeNOChooseImageDialog feNOChooseImageDialog = new FeNOChooseImageDialog(context);
				feNOChooseImageDialog.setListener(new FeNOListener() {
					
					@Override
					public void onMenuClicked(int i) {
						// Index 1 opens the gallery and 2 the camera; any other index does
						// nothing.
						if(i == 1){// 选择图片
							Intent intent = new Intent(Intent.ACTION_PICK, null);  
				            intent.setType("image/*"); 
				            intent.putExtra("crop", "true");
				            intent.putExtra("aspectX", 1);
				            intent.putExtra("aspectY", 1);
				            intent.putExtra("outputX", 272);
				            intent.putExtra("outputY", 272);
				            intent.putExtra("scale", true);  
				            intent.putExtra("return-data", false);
				            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); //裁剪结果的存放地址。  
				            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				            intent.putExtra("noFaceDetection", true); //no face detection
				            startActivityForResult(intent, 1);
				            // 打开相册，选择后直接进行裁剪
				        }else if(i == 2){// 拍照
			            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); //传递一个uri给相机拍摄后的照片做为存放地址。  
			                startActivityForResult(intent, 2);//采用ForResult打开  
				        }
					}
				});
				feNOChooseImageDialog.show();
				break;
			case R.id.u_e_6_sex_text_1://男
				sexImageView.setTag("1");
				sexImageView.setBackgroundResource(R.drawable.user_edit_sex_1);
				boySexTextView.setTextColor(getResources().getColor(R.color.text_color_white));
				girlSexTextView.setTextColor(getResources().getColor(R.color.text_color_gray));
				break;
			case R.id.u_e_6_sex_text_2://女
				sexImageView.setTag("2");
				sexImageView.setBackgroundResource(R.drawable.user_edit_sex_2);
				boySexTextView.setTextColor(getResources().getColor(R.color.text_color_gray));
				girlSexTextView.setTextColor(getResources().getColor(R.color.text_color_white));
				break;
			case R.id.u_e_layout_9://年龄
				// The current birthday is preselected, and today is the latest date the picker
				// allows.
				String nowDate = (String) ageTextView.getTag();
				String maxDate = FenoUtils.getTodayDate();
				FeNODatePickerDialog datePickerDialog = new FeNODatePickerDialog(context);
				datePickerDialog.show();
				datePickerDialog.setNowDate(nowDate);
				datePickerDialog.setMaxDate(maxDate);
				datePickerDialog.setListener(new FeNODatePickerDialog.FenoDatePickerListener() {

					@Override
					public void onDateSelected(String date) {
						// The picked date string goes in the tag for saving; the age text is
						// recomputed from it.
						ageTextView.setTag(date);
						ageTextView.setText(FenoUtils.getUserAge(date)+" 岁");
					}
				});
				break;
			case R.id.u_e_layout_10://城市
				Intent intent = new Intent(context, FeNOSelectCityActivity.class);
				// The current city is passed along under "city", the same key the result is read
				// from.
				intent.putExtra("city",cityTextView.getText().toString());
				startActivityForResult(intent, 1002);
				break;
			default:
				break;
		}
	}

}
