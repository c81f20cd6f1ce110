/*
 * Builds the personal center screen. On each resume it reads the stored token and user id, and
 * either shows the logged-out layout or the logged-in layout. When logged in it starts three
 * independent lookups (profile, unread counts, newest app version), whose callbacks fill the
 * avatar, the gender icon and the red flags. Tapping the avatar opens a gallery-or-camera chooser;
 * every image goes through one fixed temp file, and request codes 1, 2 and 3 route the results
 * through onActivityResult to an upload followed by a profile re-read. Other rows open their
 * screens, and logout wipes the stored credentials and the user table before going back to login.
 */
package com.pelrelio.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrelio.android.FeNOAboutActivity;
import com.pelrelio.android.FeNOAccountManagerActivity;
import com.pelrelio.android.FeNOAccountSafeActivity;
import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.FeNOHelpListActivity;
import com.pelrelio.android.FeNOLoginActivity;
import com.pelrelio.android.FeNOMyNotifyActivity;
import com.pelrelio.android.FeNOQuestionSendActivity;
import com.pelrelio.android.FeNOStarShowActivity;
import com.pelrelio.android.FeNOSystemToastActivity;
import com.pelrelio.android.FeNOUserInfoEditActivity;
import com.pelrelio.android.R;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.view.FeNOChooseImageDialog;
import com.pelrelio.android.view.FeNOListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.CircleImageView;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FeNOPersonCenterFragment
 * @Description: 个人中心页面
 *
 */
public class FeNOPersonCenterFragment extends FeNOFragment {

	private Context context;
	private CircleImageView avatorImageView;
	private ImageView userSexImg;
	/**
	 * The avatar image always lives at tempImagePath + tempImageName; picking, capture, cropping,
	 * upload and deletion all use that one path, so tempImagePath must be set in onCreateView
	 * before any of them run.
	 */
	private String tempImageName = "feno_user_avator.jpg";
	private String tempImagePath = "";
	/**
	 * File Uri of that same temp file, reset on each avatar tap and used as EXTRA_OUTPUT by the
	 * picker, camera and crop intents.
	 */
	private Uri imageUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context and tempImagePath are reassigned on every call, even when the kept rootView is
		// returned unchanged.
		context = getActivity();
		tempImagePath = WWUitls.getTempFilePath();
		// rootView is kept across view recreations, so inflating, listener setup and view lookups
		// happen only the first time.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fragment_person_center, null);
			// 初始化屏幕
			WWScreenUtils.initScale(rootView);
			// Every clickable row sends its taps to onClick below, which switches on the view id.
			rootView.findViewById(R.id.user_avtaor_layout).setOnClickListener(
					this);
			rootView.findViewById(R.id.user_login_btn).setOnClickListener(this);
			rootView.findViewById(R.id.user_regist_btn).setOnClickListener(
					this);
			rootView.findViewById(R.id.user_item_1).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_2).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_3).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_4).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_5).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_6).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_7).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_8).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_9).setOnClickListener(this);
			rootView.findViewById(R.id.user_item_10).setOnClickListener(this);
			avatorImageView = (CircleImageView) rootView
					.findViewById(R.id.user_avtaor_img);
			// The border colour is set once here; setUserInfo only changes the border width.
			avatorImageView.setBorderColor(Color.WHITE);
			userSexImg = (ImageView) rootView.findViewById(R.id.user_sex_layout);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((FeNOActivity) getActivity()).setSystemTitleBarBg(
				R.color.bg_color_blue,
				rootView.findViewById(R.id.root_view_layout));

		// Run on every resume, so a login or logout done in another activity shows up when the
		// user returns here.
		checkUserLogin();
	}

	/**
	 * Set by checkUserLogin; the avatar tap opens the image chooser only when this is true.
	 */
	private boolean isLogin;

	/**
	 * 初始化界面
	 */
	private void checkUserLogin() {
		// Both token and user id must be non-empty to count as logged in; if either is empty, the
		// default avatar is shown and no request is made.
		if (TextUtils.isEmpty(PreferencesUtil.getToken(context))
				|| TextUtils.isEmpty(PreferencesUtil.getUserId(context))) {
			isLogin = false;
			// 没有登陆的
			((ImageView) rootView.findViewById(R.id.user_avtaor_img))
					.setImageResource(R.drawable.user_avtaor_img);
			userSexImg.setVisibility(View.GONE);
			rootView.findViewById(R.id.user_login_layout).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.user_not_login_layout).setVisibility(
					View.VISIBLE);
		} else {
			isLogin = true;
			// 已经登陆了
			rootView.findViewById(R.id.user_login_layout).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.user_not_login_layout).setVisibility(
					View.GONE);
			// The three requests are independent and their callbacks may arrive in any order; each
			// one touches its own views.
			getUserInfo();
			getUnreadNoticeNum();
			getAppVersion();
		}
	}

	/**
	 * Cached profile, null until it is loaded from the local database or the network; the password
	 * row in onClick reads it.
	 */
	private FeNoDb.UserInfo mUserInfo;

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Local database first: a stored row for the current user id avoids the network call, and
		// only a missing row triggers the fetch.
		mUserInfo = DBHelper.getInstance(context).getUserInfo(
				PreferencesUtil.getUserId(context));
		if (mUserInfo != null) {
			setUserInfo();
		} else {
			WWHttpUtils.requestGetUserInfo(context,
					new WWHttpRequestCompleteListener() {

						@Override
						public void onRequestSuccess(ResponseMsg responseMsg) {
							// Only result 1 with a body is handled; other results and failures
							// leave the screen as it was.
							if (responseMsg.getResult() == 1
									&& responseMsg.getResponse() != null) {
								mUserInfo = WWJsonUtils
										.userInfoJsonUtil(responseMsg
												.getResponse());
								// Saved so that the next getUserInfo call is answered from the
								// database.
								DBHelper.getInstance(context)
										.insertTbUserInfo(mUserInfo);
								setUserInfo();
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
	}

	/**
	 * 获取未读的通知数目
	 */
	private void getUnreadNoticeNum() {
		WWHttpUtils.requestNoticeUnredaNum(context,
				new WWHttpRequestCompleteListener() {
					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1
								&& responseMsg.getResponse() != null) {
							// Sums both counters. For example, notice 2 and new_goods 0 give 2, so
							// item 4's flag shows, item 5's flag hides and the show broadcast is
							// sent. A missing key leaves its flag untouched and adds nothing.
							int unReadNum = 0;

							try {
								JSONObject object = new JSONObject(
										responseMsg.getResponse());
								if (object.has("notice")) {
									int num_notice = object.getInt("notice");
									ImageView flagImageView = (ImageView) rootView
											.findViewById(R.id.user_item_4_flag);

									if (num_notice > 0) {
										flagImageView
												.setVisibility(View.VISIBLE);
									} else {
										flagImageView.setVisibility(View.GONE);
									}
									unReadNum += num_notice;
								}

								if (object.has("new_goods")) {
									int num_new_goods = object
											.getInt("new_goods");
									ImageView flagImageView_1 = (ImageView) rootView
											.findViewById(R.id.user_item_5_flag);
									if (num_new_goods > 0) {
										flagImageView_1
												.setVisibility(View.VISIBLE);
									} else {
										flagImageView_1
												.setVisibility(View.GONE);
									}
									unReadNum += num_new_goods;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This step still runs after a JSON error, using whatever was summed
							// before the error; the two broadcast actions reach any receiver
							// registered for them.
							if (unReadNum > 0) {
								context.sendBroadcast(
										new Intent("feno_show_unread_img"));
							} else {
								context.sendBroadcast(
										new Intent("feno_diss_unread_img"));
							}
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
	 * 获取APP版本
	 */
	private void getAppVersion() {
		// Cleared before each request, so an old update link is not passed to the about screen
		// once no newer version is reported.
		app_update_url = null;
		WWHttpUtils.requestGetAppVersion(context,
				new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1
								&& responseMsg.getResponse() != null) {
							FeNoDb.Version version = WWJsonUtils
									.versionJsonUtil(responseMsg.getResponse());
							setAppVersion(version.android);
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

	private String app_update_url;

	private void setAppVersion(FeNoDb.AppVersion version) {
		ImageView flagImageView = (ImageView) rootView
				.findViewById(R.id.user_item_9_flag);
		// The flag shows only when the server's version number is strictly greater than the
		// installed one. For example, 12 against a local 11 stores update_url and shows the flag,
		// while 11 against 11 hides it. A null version also hides it.
		if (version != null) {
			int local_ver = WWUitls.getAppVersionInt(context);
			int new_ver = version.new_version;
			if (new_ver > local_ver) {
				app_update_url = version.update_url;
				flagImageView.setVisibility(View.VISIBLE);
			} else {
				flagImageView.setVisibility(View.GONE);
			}
		} else {
			flagImageView.setVisibility(View.GONE);
		}
	}

	private void setUserInfo() {
		// A non-empty avatar URL gets a border scaled from 10 units, and an empty one gets no
		// border; the loader is called with the URL in both cases.
		if (mUserInfo != null) {
			if (!TextUtils.isEmpty(mUserInfo.avatar)) {
				avatorImageView.setBorderWidth(WWScreenUtils.getScalePxValue(10));
			} else {
				avatorImageView.setBorderWidth(0);
			}
			ImageLoader.getInstance().displayImage(mUserInfo.avatar,
					avatorImageView, IConstans.FENO_USER_AVATOR_OPTION);

			// 1、男 2、女 其他不显示
			int sex = WWUitls.string2Int(mUserInfo.sex);

			if (sex == 1) {
				userSexImg.setVisibility(View.VISIBLE);
				userSexImg.setImageResource(R.drawable.feno_boy_img);
			} else if (sex == 2) {
				userSexImg.setVisibility(View.VISIBLE);
				userSexImg.setImageResource(R.drawable.feno_girl_img);
			} else {
				userSexImg.setVisibility(View.GONE);
			}
		} else {
			// Without a profile, the border is removed and an empty URI is passed to the loader.
			avatorImageView.setBorderWidth(0);
			ImageLoader.getInstance().displayImage("", avatorImageView,
					IConstans.FENO_USER_AVATOR_OPTION);
		}
	}

	/**
	 * 设置用户头像
	 */
	private void setUserAvator() {
		// Only the avatar field is filled, with the local temp file path, and the upload request
		// takes this object. On success the returned profile is stored, and getUserInfo then reads
		// it back from the database, so the new avatar shows.
		FeNoDb.UserInfo userInfo = new FeNoDb.UserInfo();
		userInfo.avatar = tempImagePath + tempImageName;
		// 上传头像
		WWHttpUtils.requestUserInfo(context,
				new WWHttpRequestCompleteListener() {

					@Override
					public void onRequestSuccess(ResponseMsg responseMsg) {
						if (responseMsg.getResult() == 1
								&& responseMsg.getResponse() != null) {
							FeNoDb.UserInfo userInfo = WWJsonUtils
									.userInfoJsonUtil(responseMsg
											.getResponse());
							DBHelper.getInstance(context).insertTbUserInfo(
									userInfo);
							getUserInfo();
						}
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFail(int errorCode) {

					}
				}, userInfo);
	}

	/**
	 * 裁剪图片
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY) {
		// Crops in place: the same uri is both the input and EXTRA_OUTPUT, with a 1:1 aspect at
		// outputX by outputY pixels. The result returns with request code 3. A null uri only shows
		// a toast.
		if (uri == null) {
			Toast.makeText(getActivity(), "图片选择出错了。", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * 删除临时文件
	 */
	private void deleteTempImage(Uri uri) {
		// The uri is only checked for null; the file deleted is always the fixed temp path.
		// Exceptions are printed and swallowed.
		try {
			if (uri != null) {
				File  cameraFile = new File(tempImagePath + tempImageName);
				if (cameraFile != null && cameraFile.exists()) {
					cameraFile.delete();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_avtaor_layout:
			// 选择照片
			if (isLogin) {
				// Creates the temp folder if it is missing, so the picker or camera has somewhere
				// to write imageUri.
				File cameraFile = new File(tempImagePath);
				if (cameraFile != null && !cameraFile.exists()) {
					WWUitls.doMkdir(cameraFile);
				}
				imageUri = Uri.fromFile(new File(tempImagePath + tempImageName));
				FeNOChooseImageDialog feNOChooseImageDialog = new FeNOChooseImageDialog(
						context);
				feNOChooseImageDialog.setListener(new FeNOListener() {
					@Override
					public void onMenuClicked(int what) {
						// what 1 picks from the gallery with crop extras (1:1, 272 by 272, JPEG
						// into imageUri) and returns with code 1. what 2 captures into imageUri
						// and returns with code 2, and the crop happens afterwards. Any other
						// value does nothing.
						if (what == 1) {
							// 从相册选照片
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setType("image/*");
							intent.putExtra("crop", "true");
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);
							intent.putExtra("outputX", 272);
							intent.putExtra("outputY", 272);
							intent.putExtra("scale", true);
							intent.putExtra("return-data", false);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							intent.putExtra("outputFormat",
									Bitmap.CompressFormat.JPEG.toString());
							intent.putExtra("noFaceDetection", true); // no face
																		// detection
							startActivityForResult(intent, 1);

						} else if (what == 2) {
							// 从相机照
							Intent intent1 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent1, 2);
						}
					}
				});
				feNOChooseImageDialog.show();
			}
			break;
		case R.id.user_login_btn:
			intent = new Intent(context, FeNOLoginActivity.class);
			// Both buttons open the same activity; the extra tells it the login button (1) from
			// the register button (2).
			intent.putExtra("action", 1);
			startActivity(intent);
			break;
		case R.id.user_regist_btn:
			intent = new Intent(context, FeNOLoginActivity.class);
			intent.putExtra("action", 2);
			startActivity(intent);
			break;
		// 个人资料
		case R.id.user_item_1:
			intent = new Intent(getActivity(), FeNOUserInfoEditActivity.class);
			startActivity(intent);
			break;
		// 我的消息
		case R.id.user_item_2:
			intent = new Intent(getActivity(), FeNOMyNotifyActivity.class);
			startActivity(intent);
			break;
		case R.id.user_item_3:
			intent = new Intent(getActivity(), FeNOAccountManagerActivity.class);
			startActivity(intent);
			break;
		// 系统消息
		case R.id.user_item_4:
			intent = new Intent(getActivity(), FeNOSystemToastActivity.class);
			startActivity(intent);
			break;
		// 星品晒
		case R.id.user_item_5:
			intent = new Intent(getActivity(), FeNOStarShowActivity.class);
			startActivity(intent);
			break;
		// 密码设置
		case R.id.user_item_6:
			// Only regtype 1 may change its password. Regtypes 2, 3 and 4 get a message naming the
			// login provider. Any other value shows the dialog with an empty message. Before the
			// user info has come, the tap does nothing.
			if (mUserInfo == null) {
				break;
			}
			int regtype = WWUitls.string2Int(mUserInfo.regtype);
			if (regtype == 1) {
				intent = new Intent(getActivity(),
						FeNOAccountSafeActivity.class);
				startActivity(intent);
			} else {
				String message = "";
				if (regtype == 2) {
					message = "你现在是使用新浪微博登录肺乐，不能修改密码";
				} else if (regtype == 3) {
					message = "你现在是使用微信登录肺乐，不能修改密码";
				} else if (regtype == 4) {
					message = "你现在是使用QQ登录肺乐，不能修改密码";
				}
				((FeNOActivity) getActivity()).showFenoToastDialog(message,
						null);
			}
			break;
		// 意见反馈
		case R.id.user_item_7:
			intent = new Intent(getActivity(), FeNOQuestionSendActivity.class);
			startActivity(intent);
			break;
		// 帮助
		case R.id.user_item_8:
			intent = new Intent(getActivity(), FeNOHelpListActivity.class);
			startActivity(intent);
			break;
		// 关于肺乐
		case R.id.user_item_9:
			intent = new Intent(getActivity(), FeNOAboutActivity.class);
			// The link is present only when setAppVersion found a newer version during this
			// resume.
			if (!TextUtils.isEmpty(app_update_url)) {
				intent.putExtra("app_url", app_update_url);
			}
			startActivity(intent);
			break;
		// 退出登陆
		case R.id.user_item_10:
			// Clearing the token and user id makes checkUserLogin see a logged-out state; the user
			// table is emptied too. The login activity is then started with flags that clear the
			// current task, so back does not return here.
			PreferencesUtil.saveToekn(getActivity(), "");
			PreferencesUtil.saveUserId(getActivity(), "");
			PreferencesUtil.saveUserMoney(getActivity(), 0);
			PreferencesUtil.savePhoneNumber(getActivity(), "");
			DBHelper.getInstance(context).clearTableData("tb_userinfo");
			intent = new Intent(getActivity(), FeNOLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is the gallery pick, 2 the camera capture, 3 the crop.
		switch (requestCode) {

		case 1:
			// 选择图片返回的data
			if (data != null) {
				// A picker that ignores EXTRA_OUTPUT hands back the picked image instead.
				WWUitls.copyPickedImage(context, data.getData(), new File(tempImagePath + tempImageName));
				setUserAvator();
			}
			break;
		case 2:
			// 拍照返回的data
			if (resultCode == Activity.RESULT_OK) {
				// The camera wrote to imageUri, which is cropped in place to 272 by 272 before
				// upload.
				cropImageUri(imageUri, 272, 272);
			}
			break;
		case 3: // 裁剪返回
			if (resultCode == Activity.RESULT_OK) {
				setUserAvator();
			} else {
				// A cancelled or failed crop deletes the temp file instead of uploading it.
				deleteTempImage(imageUri);
			}
			break;
		default:
			break;
		}
	}
}
