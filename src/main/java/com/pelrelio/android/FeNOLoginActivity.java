/*
 * Drives sign-in and sign-up through four panels of one layout. The panel field records which one
 * is showing, and the launch action decides the first panel and what back does. Phone login,
 * third-party login and register all post through WWHttpUtils and end in LoginListener, which
 * stores the token, user id, phone and user info. After a register it opens panel 4, and after a
 * login it opens the main screen. Panel 3 serves both register and password reset; isReset decides
 * which request is sent and which verify-code type is asked for.
 */
package com.pelrelio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.android.adapter.FeNOViewPagerAdapter;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.qq.WW_QQUtil;
import com.pelrelio.android.view.FeNODatePickerDialog;
import com.pelrelio.android.view.FeNOListener;
import com.pelrelio.android.wxapi.WW_WXUtils;
import com.cn.ww.sina.weibo.WW_WeiboUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWApiConfig;
import com.ww.wwhttputils.WWHttpRequestCompleteListener;
import com.ww.wwhttputils.WWHttpReuquestThread;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.FenoUtils;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录注册界面：一个布局里四个面板，同时只显示一个。
 * 1 引导页（登录、注册、随便看看），2 登录（手机号或QQ、微信、微博），3 注册或找回密码，4 注册后完善资料。
 * Extra "action": 没有时显示面板1，1 显示登录，2 显示注册。
 */
public class FeNOLoginActivity extends FeNOActivity {

	/**
	 * Sent as device_type with every login and register request.
	 */
	private static final String DEVICE_TYPE = "android";
	
	/**
	 * The activity itself, kept for the anonymous listeners and helper calls.
	 */
	private Context context;
	
	private int action;// 启动时的 action，0 表示引导页
	private int panel;// 当前显示的面板 1..4
	private boolean isReset;// 面板3：true 找回密码，false 注册
	/**
	 * Cancelled in onDestroy so onTick no longer writes to the view once the activity is gone.
	 */
	private CountDownTimer countDownTimer;// 验证码倒计时
	
	/**
	 * showPanel(n) shows panels[n - 1], so index 0 is panel 1.
	 */
	private int[] panels = {R.id.login_layout_1, R.id.login_layout_2, R.id.login_layout_3, R.id.login_layout_4};
	/**
	 * Five dots for the five guide images; onPageSelected lights points[position].
	 */
	private int[] points = {R.id.login_img_1, R.id.login_img_2, R.id.login_img_3, R.id.login_img_4, R.id.login_img_5};
	private int[] pageImgs = {R.drawable.lunchr_img_1, R.drawable.lunchr_img_2, R.drawable.lunchr_img_3, R.drawable.lunchr_img_4, R.drawable.lunchr_img_5};
	
	private EditText loginPhoneEdit;// 登录手机号
	private EditText loginPasswordEdit;// 登录密码
	private EditText registPhoneEdit;// 注册/找回密码手机号
	private EditText codeEdit;// 验证码
	private EditText password1Edit;// 密码
	private EditText password2Edit;// 确认密码
	private TextView catchTextView;// 获取验证码
	private EditText nameEdit;// 姓名
	private ImageView sexImageView;// 性别，tag 为 "1" 男 / "2" 女
	private TextView boySexTextView;
	private TextView girlSexTextView;
	private EditText heightEdit;// 身高
	private EditText weightEdit;// 体重
	private TextView ageTextView;// 年龄，tag 为生日
	private TextView cityTextView;// 城市，tag 为城市名称
	private EditText emailEdit;// 邮箱
	private EditText inviteEdit;// 邀请码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_user_login);
		initViews();
		setSystemTitleBarBg(R.color.bg_color_blue, findViewById(R.id.root_view_layout));
		// 0 when the extra is absent, which shows the guide panel.
		action = getIntent().getIntExtra("action", 0);
		if (action == 1) {
			showPanel(2);
		} else if (action == 2) {
			showRegist(false);
		} else {
			showPanel(1);
		}
	}
	
	private void initViews() {
		WWScreenUtils.initScale(findViewById(R.id.root_view_layout));
		// Each id here gets this activity as its click listener and is dispatched in onClick; a
		// new button needs both an id here and a case there.
		int[] clickIds = {R.id.login_btn_1, R.id.login_btn_2, R.id.login_2_text_1, R.id.login_2_back_btn,
				R.id.login_2_text_2, R.id.login_2_btn, R.id.login_type_qq, R.id.login_type_weixin, R.id.login_type_weibo,
				R.id.login_3_back_btn, R.id.login_3_catch_text, R.id.login_3_commit_btn, R.id.login_3_text,
				R.id.login_4_back_btn, R.id.login_4_boy, R.id.login_4_girl, R.id.login_4_layout_7, R.id.login_4_layout_5,
				R.id.login_4_commit_btn};
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
		loginPhoneEdit = (EditText) findViewById(R.id.login_2_name_edit);
		// Pre-filled with the phone number LoginListener saves after each successful login.
		loginPhoneEdit.setText(PreferencesUtil.getPhoneNumber(context));
		loginPasswordEdit = (EditText) findViewById(R.id.login_2_password_edit);
		registPhoneEdit = (EditText) findViewById(R.id.login_3_name_edit);
		codeEdit = (EditText) findViewById(R.id.login_3_catch_edit);
		password1Edit = (EditText) findViewById(R.id.login_3_password_1_edit);
		password2Edit = (EditText) findViewById(R.id.login_3_password_2_edit);
		catchTextView = (TextView) findViewById(R.id.login_3_catch_text);
		nameEdit = (EditText) findViewById(R.id.login_4_name_edit);
		sexImageView = (ImageView) findViewById(R.id.login_4_sex_img);
		// Default sex "1"; saveUserInfo sends this tag, and setSex changes it.
		sexImageView.setTag("1");
		boySexTextView = (TextView) findViewById(R.id.login_4_boy);
		girlSexTextView = (TextView) findViewById(R.id.login_4_girl);
		heightEdit = (EditText) findViewById(R.id.login_4_high_edit);
		weightEdit = (EditText) findViewById(R.id.login_4_weight_edit);
		ageTextView = (TextView) findViewById(R.id.login_4_age_text);
		// "" means no birthday has been picked yet; the date picker then starts at today, and
		// saveUserInfo sends "" as the birthday.
		ageTextView.setTag("");
		cityTextView = (TextView) findViewById(R.id.login_4_address_text);
		// Only onActivityResult sets this tag, from the city picker's result.
		cityTextView.setTag("");
		emailEdit = (EditText) findViewById(R.id.login_4_email_edit);
		inviteEdit = (EditText) findViewById(R.id.login_4_code_edit);
		
		// 引导页：5张图片，下方圆点跟随页面
		List<View> views = new ArrayList<View>();
		// One ImageView per drawable, in the same order as the dots.
		for (int img : pageImgs) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(img);
			views.add(imageView);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new FeNOViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Walks every dot so the one selected before is switched off.
				for (int i = 0; i < points.length; i++) {
					((ImageView) findViewById(points[i])).setImageResource(i == position ? R.drawable.lr_img_on : R.drawable.lr_img_off);
				}
			}
		});
	}
	
	private void showPanel(int index) {
		// Hides the keyboard before switching, so it does not stay over the new panel.
		hideInput();
		panel = index;
		for (int i = 0; i < panels.length; i++) {
			// For example, showPanel(3) shows panels[2] (login_layout_3) and hides the other
			// three; an index outside 1..4 hides all of them.
			findViewById(panels[i]).setVisibility(i == index - 1 ? View.VISIBLE : View.GONE);
		}
	}
	
	/** 面板3：reset 为 true 时找回密码，否则注册 */
	private void showRegist(boolean reset) {
		// Read later by back, getVerifyCode and commit.
		isReset = reset;
		((TextView) findViewById(R.id.title_text)).setText(reset ? "找回密码" : "注册");
		((TextView) findViewById(R.id.login_3_commit_btn)).setText(reset ? "确定" : "注册");
		// The terms link shows only in register mode.
		findViewById(R.id.login_3_text).setVisibility(reset ? View.GONE : View.VISIBLE);
		showPanel(3);
	}
	
	/** 返回：面板4跳过资料进入首页；找回密码回到登录；从个人中心打开的或引导页则关闭界面 */
	private void back() {
		// The checks run in this order. With action 0, panel 2 goes back to panel 1. With action
		// 1, panel 2 finishes. With action 2, register panel 3 finishes. A reset panel 3 returns
		// to panel 2 whatever the action, and panel 4 always enters the main screen.
		if (panel == 4) {
			startMain();
		} else if (panel == 3 && isReset) {
			showPanel(2);
		} else if (action != 0 || panel == 1) {
			finish();
		} else {
			showPanel(1);
		}
	}
	
	private void startMain() {
		Intent intent = new Intent(context, FeNOMainActivity.class);
		// NEW_TASK | CLEAR_TASK empties the task, so back from the main screen does not return
		// here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	/** 手机号登录 */
	private void login() {
		String mobile = loginPhoneEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showFenoToastDialog("手机号不能为空", null);
			return;
		}
		String password = loginPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showFenoToastDialog("密码不能为空", null);
			return;
		}
		// logintype "1" marks a phone login; the third-party types are passed to thirdLogin.
		FeNoDb.UserLogin userLogin = new FeNoDb.UserLogin();
		userLogin.mobile = mobile;
		userLogin.password = password;
		userLogin.logintype = "1";
		userLogin.device_type = DEVICE_TYPE;
		// A false flag sends a successful login straight to the main screen.
		WWHttpUtils.requestUserLogin(context, new LoginListener(false), userLogin);
	}
	
	/**
	 * 第三方登录：type 4 QQ，3 微信，2 新浪微博。服务器回答用户不存在(errcode 1007)时先用 openid 注册。
	 */
	private void thirdLogin(final String openid, final String type) {
		FeNoDb.UserLogin userLogin = new FeNoDb.UserLogin();
		userLogin.openid = openid;
		userLogin.logintype = type;
		userLogin.device_type = DEVICE_TYPE;
		// Overrides only onRequestSuccess, so the not-found reply is caught before the default
		// handling.
		WWHttpUtils.requestUserLogin(context, new LoginListener(false) {
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				// Only a failed result whose error code is EXCEPTION_USER_NOT_FOUND triggers the
				// register; every other reply, success or failure, takes the normal path.
				if (responseMsg.getResult() != 1 && responseMsg.getErrorcode() == WWHttpReuquestThread.EXCEPTION_USER_NOT_FOUND) {
					FeNoDb.UserRegister userRegister = new FeNoDb.UserRegister();
					userRegister.openid = openid;
					userRegister.regtype = type;
					userRegister.device_type = DEVICE_TYPE;
					// true, so the new account goes on to panel 4 to fill in its profile.
					WWHttpUtils.requestRegist(context, new LoginListener(true), userRegister);
				} else {
					super.onRequestSuccess(responseMsg);
				}
			}
		}, userLogin);
	}
	
	/** 登录或注册的结果：成功时保存 token、用户id、手机号和用户信息，注册后完善资料，登录后进入首页 */
	private class LoginListener implements WWHttpRequestCompleteListener {
		
		/**
		 * true after a register (next step panel 4), false after a login (next step the main
		 * screen).
		 */
		private boolean regist;
		
		LoginListener(boolean regist) {
			this.regist = regist;
		}
		
		@Override
		public void onRequestSuccess(ResponseMsg responseMsg) {
			// A result of 1 with a null response matches neither branch, so nothing happens.
			if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
				// data 是用户信息加上 token
				try {
					// The token is read from the same JSON as the user info; optString gives ""
					// when the key is absent, and a parse error is logged while the user info
					// below is still saved.
					PreferencesUtil.saveToekn(context, new JSONObject(responseMsg.getResponse()).optString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				FeNoDb.UserInfo userInfo = WWJsonUtils.userInfoJsonUtil(responseMsg.getResponse());
				PreferencesUtil.saveUserId(context, userInfo.user_id);
				PreferencesUtil.savePhoneNumber(context, userInfo.mobile);
				// Clears the visitor flag that the "随便看看" button sets.
				PreferencesUtil.saveIsVisitor(context, false);
				// Caches the server's user info in the local database.
				DBHelper.getInstance(context).insertTbUserInfo(userInfo);
				if (regist) {
					showPanel(4);
				} else {
					startMain();
				}
			} else if (responseMsg.getResult() != 1) {
				showFenoToastDialog(responseMsg.getMessage(), null);
			}
		}
		
		@Override
		public void onRequestStart() {
			
		}
		
		@Override
		public void onRequestFail(int errorCode) {
			
		}
	}
	
	/** QQ 登录的结果，onComplete 带有 openid */
	private IUiListener qqListener = new IUiListener() {
		
		@Override
		public void onComplete(Object response) {
			// The QQ response is cast to JSONObject; an empty openid is dropped without any
			// message.
			String openid = ((JSONObject) response).optString("openid");
			if (!TextUtils.isEmpty(openid)) {
				thirdLogin(openid, "4");
			}
		}
		
		@Override
		public void onError(UiError error) {
			
		}
		
		@Override
		public void onCancel() {
			
		}
	};
	
	/** 获取验证码：type 1 注册，2 找回密码；成功后60秒内不能再次获取 */
	private void getVerifyCode() {
		// Reads the phone number from panel 3, which serves both register and reset.
		String mobile = registPhoneEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showFenoToastDialog("手机号不能为空", null);
			return;
		}
		// The last argument is the code type: 2 when resetting the password, 1 when registering.
		WWHttpUtils.requestGetVerifyCode(context, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if (responseMsg.getResult() == 1) {
					// Disabled for the 60 seconds so the code cannot be requested again meanwhile.
					catchTextView.setEnabled(false);
					// Runs 60000 ms with a tick every 1000 ms; the label uses integer division, so
					// 45800 ms left shows "45秒后重发".
					countDownTimer = new CountDownTimer(60000, 1000) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							catchTextView.setText(millisUntilFinished / 1000 + "秒后重发");
						}
						
						@Override
						public void onFinish() {
							// When the countdown ends, the label and the enabled state are
							// restored.
							catchTextView.setText("获取验证码");
							catchTextView.setEnabled(true);
						}
					}.start();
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
		}, mobile, isReset ? 2 : 1);
	}
	
	/** 注册或重置密码 */
	private void commit() {
		// final because the reset listener uses it to fill the login field.
		final String mobile = registPhoneEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showFenoToastDialog("手机号不能为空", null);
			return;
		}
		String code = codeEdit.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showFenoToastDialog("验证码不能为空", null);
			return;
		}
		String password = password1Edit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showFenoToastDialog("密码不能为空", null);
			return;
		}
		// Rejects anything shorter than 6 characters; for example, "12345" stops here.
		if (password.length() < 6) {
			showFenoToastDialog("密码的长度必须在6到12位数之间", null);
			return;
		}
		String confirmpass = password2Edit.getText().toString();
		if (TextUtils.isEmpty(confirmpass)) {
			showFenoToastDialog("确认密码不能为空", null);
			return;
		}
		// Runs only after every field has passed its empty check, so the mismatch message comes
		// last.
		if (!password.equals(confirmpass)) {
			showFenoToastDialog("两次输入的密码必须一样", null);
			return;
		}
		// A reset sends only the phone, code and new password; a register also sends the
		// confirmation.
		if (isReset) {
			WWHttpUtils.requestResetPassword(context, new WWHttpRequestCompleteListener() {
				
				@Override
				public void onRequestSuccess(ResponseMsg responseMsg) {
					if (responseMsg.getResult() == 1) {
						// 重置成功后回到登录，手机号已填好
						showFenoToastDialog("密码重置成功，请重新登录", null, new FeNOListener() {
							
							@Override
							public void onMenuClicked(int index) {
								// Runs after the user taps the success dialog: the phone number is
								// filled in, the old password is cleared, and the login panel is
								// shown.
								loginPhoneEdit.setText(mobile);
								loginPasswordEdit.setText("");
								showPanel(2);
							}
						});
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
			}, mobile, code, password);
		} else {
			FeNoDb.UserRegister userRegister = new FeNoDb.UserRegister();
			userRegister.mobile = mobile;
			userRegister.code = code;
			userRegister.password = password;
			userRegister.confirm_password = confirmpass;
			// regtype "1" is a phone register, next to the openid registers in thirdLogin.
			userRegister.regtype = "1";
			userRegister.device_type = DEVICE_TYPE;
			// true, so a successful register goes on to panel 4.
			WWHttpUtils.requestRegist(context, new LoginListener(true), userRegister);
		}
	}
	
	/** 完善资料：邀请码只在这里发送 */
	private void saveUserInfo() {
		// A fresh object holding only the panel 4 fields; the server merges them into the account.
		FeNoDb.UserInfo userInfo = new FeNoDb.UserInfo();
		userInfo.username = nameEdit.getText().toString();
		if (TextUtils.isEmpty(userInfo.username)) {
			showFenoToastDialog("姓名不能为空，请确认后再输入", null);
			return;
		}
		userInfo.email = emailEdit.getText().toString();
		// Email is optional and is checked only when something was typed.
		if (!TextUtils.isEmpty(userInfo.email) && !WWUitls.isEmail(userInfo.email)) {
			showFenoToastDialog("请输入正确的邮箱地址", null);
			return;
		}
		// Sex, birthday and city come from tags, not from the shown text; for example, the age
		// label shows "25 岁" while its tag holds the yyyy-MM-dd date.
		userInfo.sex = (String) sexImageView.getTag();
		userInfo.height = heightEdit.getText().toString();
		userInfo.weight = weightEdit.getText().toString();
		userInfo.birthday = (String) ageTextView.getTag();
		userInfo.city_name = (String) cityTextView.getTag();
		userInfo.invite_user_id = inviteEdit.getText().toString();
		WWHttpUtils.requestUserInfo(context, new WWHttpRequestCompleteListener() {
			
			@Override
			public void onRequestSuccess(ResponseMsg responseMsg) {
				if (responseMsg.getResult() == 1 && responseMsg.getResponse() != null) {
					// The server's returned user info replaces the cached row before the main
					// screen opens.
					DBHelper.getInstance(context).insertTbUserInfo(WWJsonUtils.userInfoJsonUtil(responseMsg.getResponse()));
					startMain();
				} else if (responseMsg.getResult() != 1) {
					showFenoToastDialog(responseMsg.getMessage(), null);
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
	
	private void setSex(String sex) {
		sexImageView.setTag(sex);
		// "1" picks the male image; any other value picks the female one.
		sexImageView.setBackgroundResource(sex.equals("1") ? R.drawable.user_edit_sex_1 : R.drawable.user_edit_sex_2);
		boySexTextView.setTextColor(getResources().getColor(sex.equals("1") ? R.color.text_color_blue : R.color.text_color_gray));
		girlSexTextView.setTextColor(getResources().getColor(sex.equals("2") ? R.color.text_color_blue : R.color.text_color_gray));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002 matches the request code of the city case in onClick; null data leaves the city
		// unchanged.
		if (requestCode == 1002 && data != null) {// 城市选择
			String city = data.getStringExtra("city");
			cityTextView.setText(city);
			cityTextView.setTag(city);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key follows the same rules as the three on-screen back buttons.
		back();
	}
	
	@Override
	protected void onDestroy() {
		// null when no verify code was ever requested.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn_1:
			showPanel(2);
			break;
		case R.id.login_btn_2:
			showRegist(false);
			break;
		case R.id.login_2_text_1:// 随便看看
			// Marks the user as a visitor, then opens the main screen without signing in.
			PreferencesUtil.saveIsVisitor(context, true);
			startMain();
			break;
		case R.id.login_2_back_btn:
		case R.id.login_3_back_btn:
		case R.id.login_4_back_btn:
			back();
			break;
		case R.id.login_2_text_2:// 忘记密码
			// Copies the login phone into the reset field so the user does not type it twice.
			registPhoneEdit.setText(loginPhoneEdit.getText());
			showRegist(true);
			break;
		case R.id.login_2_btn:
			hideInput();
			login();
			break;
		case R.id.login_type_qq:
			// The QQ result arrives in qqListener, which calls thirdLogin with type "4".
			WW_QQUtil.loginWithQQ(this, qqListener);
			break;
		case R.id.login_type_weixin:
			WW_WXUtils.loginWithWeixin(this, new WW_WXUtils.WXLoginListener() {
				
				@Override
				public void onLoginComplete(String openid, String token) {
					// Only the openid is used; type "3" is WeChat.
					thirdLogin(openid, "3");
				}
				
				@Override
				public void onLoginCancel() {
					
				}
			});
			break;
		case R.id.login_type_weibo:
			WW_WeiboUtil.loginWithWeibo(this, new WW_WeiboUtil.WeiboLoginListener() {
				
				@Override
				public void onLoginComplete(String uid, String token) {
					// The Weibo uid is used as the openid; type "2" is Weibo.
					thirdLogin(uid, "2");
				}
				
				@Override
				public void onLoginCancel() {
					
				}
			});
			break;
		case R.id.login_3_catch_text:
			getVerifyCode();
			break;
		case R.id.login_3_commit_btn:
			hideInput();
			commit();
			break;
		case R.id.login_3_text:// 服务条款
			Intent intent = new Intent(context, FeNOWebViewActivity.class);
			intent.putExtra("title_text", "服务条款");
			intent.putExtra("web_url", WWApiConfig.USER_AGREE_INFO);
			startActivity(intent);
			break;
		case R.id.login_4_boy:
			setSex("1");
			break;
		case R.id.login_4_girl:
			setSex("2");
			break;
		case R.id.login_4_layout_7:// 年龄
			FeNODatePickerDialog datePickerDialog = new FeNODatePickerDialog(context);
			datePickerDialog.show();
			// The setters are called after show(); a "" tag starts the picker at today, and the
			// max date of today blocks future birthdays.
			datePickerDialog.setNowDate((String) ageTextView.getTag());
			datePickerDialog.setMaxDate(FenoUtils.getTodayDate());
			datePickerDialog.setListener(new FeNODatePickerDialog.FenoDatePickerListener() {
				
				@Override
				public void onDateSelected(String date) {
					// The tag keeps the yyyy-MM-dd date for saving, while the text shows the age
					// computed from it.
					ageTextView.setTag(date);
					ageTextView.setText(FenoUtils.getUserAge(date) + " 岁");
				}
			});
			break;
		case R.id.login_4_layout_5:// 城市
			Intent cityIntent = new Intent(context, FeNOSelectCityActivity.class);
			// Passes the current city text on to the picker.
			cityIntent.putExtra("city", cityTextView.getText().toString());
			startActivityForResult(cityIntent, 1002);
			break;
		case R.id.login_4_commit_btn:
			hideInput();
			saveUserInfo();
			break;
		default:
			break;
		}
	}
}
