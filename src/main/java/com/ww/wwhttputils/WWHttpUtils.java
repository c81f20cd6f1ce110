/*
 * Builds and starts one HTTP request per static call, one method per server endpoint, and keeps no
 * state between calls. Each method creates a WWHttpRequest from the caller's Context, an endpoint
 * constant inherited from WWApiConfig and a boolean flag, then hands it the caller's listener. It
 * then builds the body and calls start last. Most bodies are UTF-8 url-encoded forms passed to
 * setEntity; requests that upload image files use a multipart body passed to setFileEntity
 * instead. The methods return nothing, and an encoding failure is only printed, leaving that
 * request unstarted. Optional fields are dropped when empty or, for numbers, when below a
 * threshold.
 */
package com.ww.wwhttputils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.PreferencesUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http请求类
 */
public class WWHttpUtils extends WWApiConfig{

	/**
	 * 获取App版本号
	 */
	public static void requestGetAppVersion(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		// Sends an empty form to API_APP_VERSION with the flag false. The empty parameter list
		// still yields an entity with zero-length content, so this request follows the same
		// setEntity-then-start path as the methods that carry fields.
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_APP_VERSION, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// This constructor names its charset and declares UnsupportedEncodingException, which
			// is why the catch below exists. UTF-8 is a charset every Java platform must support,
			// so that branch is not expected to run. If it did, start would never be reached.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			// A failure is only printed, and the method then returns normally with no request
			// started and no error passed back to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 */
	public static void requestGetVerifyCode(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String moblie, int type) {
		// Both pairs are always added, even when the number is null or empty. The int type goes
		// out as its decimal string, so type 2 is sent as "2". The parameter is spelled moblie,
		// but its value is posted under the key "mobile".
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_GET_VERIFY_CODE, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("mobile", moblie));
			parameters.add(new BasicNameValuePair("type", String.valueOf(type)));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");

			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 */
	public static void requestRegist(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, FeNoDb.UserRegister userRegister) {
		try {
			// Overwrites channel_id on the caller's UserRegister with the value stored through
			// PreferencesUtil before any field is read. Any channel id the caller set is therefore
			// replaced, and the new value stays on that object after the call returns.
			userRegister.channel_id = PreferencesUtil.getPushChannelId(context);
			WWHttpRequest request = new WWHttpRequest(context, API_USER_REGIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			// Each field below is added only when TextUtils.isEmpty is false, so null and "" are
			// both left out rather than sent as empty values. For example, a registration with no
			// openid posts no openid key at all. The keys appear in the order of the checks, from
			// mobile to openid.
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			if (!TextUtils.isEmpty(userRegister.mobile)) {
				parameters.add(new BasicNameValuePair("mobile", userRegister.mobile));
			}
			if (!TextUtils.isEmpty(userRegister.regtype)) {
				parameters.add(new BasicNameValuePair("regtype", userRegister.regtype));
			}
			if (!TextUtils.isEmpty(userRegister.password)) {
				parameters.add(new BasicNameValuePair("password", userRegister.password));
			}
			if (!TextUtils.isEmpty(userRegister.confirm_password)) {
				parameters.add(new BasicNameValuePair("confirm_password", userRegister.confirm_password));
			}
			if (!TextUtils.isEmpty(userRegister.device_type)) {
				parameters.add(new BasicNameValuePair("device_type", userRegister.device_type));
			}
			// Since channel_id was just taken from preferences, it reaches the form only when that
			// stored value is non-empty.
			if (!TextUtils.isEmpty(userRegister.channel_id)) {
				parameters.add(new BasicNameValuePair("channel_id", userRegister.channel_id));
			}
			if (!TextUtils.isEmpty(userRegister.code)) {
				parameters.add(new BasicNameValuePair("code", userRegister.code));
			}
			if (!TextUtils.isEmpty(userRegister.openid)) {
				parameters.add(new BasicNameValuePair("openid", userRegister.openid));
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends profile fields as a multipart body, because the avatar may be a local image file. Each
	 * part is added only when its field is non-empty, so an update with only nickname set sends a
	 * single nickname part.
	 */
	public static void requestUserInfo(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, FeNoDb.UserInfo userInfo) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_UPDATE_USER_INFO, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			MultipartEntity multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// avatar is used as a local file path, and the part is labelled image/jpg whatever the
			// file's real format. Nothing here checks that the path exists.
			if (!TextUtils.isEmpty(userInfo.avatar)) {
				FileBody binaryContent = new FileBody(new File(userInfo.avatar), "image/jpg");
				multiEntity.addPart("avatar", binaryContent);
			}
			if (!TextUtils.isEmpty(userInfo.username)) {
				// Each text part is encoded as UTF-8, so non-ASCII text keeps its characters. The
				// StringBody constructor that takes a Charset is what declares the
				// UnsupportedEncodingException caught in this method.
				multiEntity.addPart("username", new StringBody(userInfo.username, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.nickname)) {
				multiEntity.addPart("nickname", new StringBody(userInfo.nickname, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.birthday)) {
				multiEntity.addPart("birthday", new StringBody(userInfo.birthday, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.height)) {
				multiEntity.addPart("height", new StringBody(userInfo.height, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.weight)) {
				multiEntity.addPart("weight", new StringBody(userInfo.weight, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.sex)) {
				multiEntity.addPart("sex", new StringBody(userInfo.sex, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.city_name)) {
				multiEntity.addPart("city_name", new StringBody(userInfo.city_name, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.email)) {
				multiEntity.addPart("email", new StringBody(userInfo.email, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(userInfo.invite_user_id)) {
				multiEntity.addPart("invite_user_id", new StringBody(userInfo.invite_user_id, Charset.forName("UTF-8")));
			}
			// Multipart bodies go through setFileEntity rather than the setEntity used by the
			// form-based methods, and the body must be attached before start is called.
			request.setFileEntity(multiEntity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same empty-form pattern as the app version request, aimed at API_GET_USER_INFO with
	 * the flag false. No user identifier is passed in or added to the form.
	 */
	public static void requestGetUserInfo(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_GET_USER_INFO, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The single password is sent under both password and confirm_password, so the two always
	 * match in this request. Any check that a second typed copy matches has to happen before this
	 * call.
	 */
	public static void requestResetPassword(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String mobile, String code, String password) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_RESET_PASSWORD, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("mobile", mobile));
			parameters.add(new BasicNameValuePair("code", code));
			parameters.add(new BasicNameValuePair("password", password));
			parameters.add(new BasicNameValuePair("confirm_password", password));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the reset, the confirmation comes from the caller. A password and confirm_password
	 * that differ are sent exactly as given, since nothing here compares them.
	 */
	public static void requestChangePassword(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String oldPassword, String password, String confirm_password) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_CHANGE_PASSWORD, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("old_password", oldPassword));
			parameters.add(new BasicNameValuePair("password", password));
			parameters.add(new BasicNameValuePair("confirm_password", confirm_password));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestUserLogin(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, FeNoDb.UserLogin userLogin) {
		try {
			// As with registration, the caller's channel_id is replaced with the stored push
			// channel id before the form is built.
			userLogin.channel_id = PreferencesUtil.getPushChannelId(context);

			WWHttpRequest request = new WWHttpRequest(context, API_USER_LOGIN, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			// Unlike registration, every field is added without an emptiness check, so a null or
			// empty value still produces a pair. Both a password login and an openid login
			// therefore send the password and openid keys.
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("mobile", userLogin.mobile));
			parameters.add(new BasicNameValuePair("channel_id", userLogin.channel_id));
			parameters.add(new BasicNameValuePair("logintype", userLogin.logintype));
			parameters.add(new BasicNameValuePair("device_type", userLogin.device_type));
			parameters.add(new BasicNameValuePair("openid", userLogin.openid));
			parameters.add(new BasicNameValuePair("password", userLogin.password));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an empty form with the flag false to API_COMMUNICATION_CITY_LIST.
	 */
	public static void requestCityList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_COMMUNICATION_CITY_LIST, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an empty form to API_CITY_LIST, an endpoint constant separate from the one
	 * requestCityList uses. Neither request sends any fields.
	 */
	public static void requestAllCityList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_CITY_LIST, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an empty form to API_SICKNESS_MEDICINE_LIST. Unlike the city lists above, this
	 * parameterless request passes the flag true.
	 */
	public static void requestMdicineList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_MEDICINE_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Despite the method name, this posts to API_USER_SUMMARY, with an empty form and the flag
	 * false.
	 */
	public static void requestUserScore(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_USER_SUMMARY, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an empty form with the flag false to API_USER_RATING.
	 */
	public static void requestRating(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_USER_RATING, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * page is sent exactly as the caller gives it, while limit is fixed at "20". For example, page
	 * "3" goes out with limit "20". requestDoctorList repeats the same literal, so changing the
	 * page size means editing both places.
	 */
	public static void requestInfoList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String categoryId, String page) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_INFO_INFO_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("category_id", categoryId));
			parameters.add(new BasicNameValuePair("page", page));
			parameters.add(new BasicNameValuePair("limit", "20"));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * hospital_name is always added, even when the search text is null or empty, and this request
	 * uses the flag false.
	 */
	public static void requestSearchHospital(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String hospitalName) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_COMMUNICATION_HOSPITAL_LIST, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("hospital_name", hospitalName));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages through doctors by city_id using the same page-plus-fixed-limit scheme as
	 * requestInfoList, with limit "20".
	 */
	public static void requestDoctorList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String cityId, String page) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_COMMUNICATION_DOCTOR_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("city_id", cityId));
			parameters.add(new BasicNameValuePair("page", page));
			parameters.add(new BasicNameValuePair("limit", "20"));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts one doctor_id to API_COMMUNICATION_DOCTOR, with no check that the id is non-empty.
	 */
	public static void requestDoctor(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String doctorId) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_COMMUNICATION_DOCTOR, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("doctor_id", doctorId));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * start and end are sent as strings in whatever format the caller uses. Nothing here checks
	 * that they are present or that start comes before end.
	 */
	public static void requestFenoValueList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String start, String end) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_FENO_RECORD, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("start", start));
			parameters.add(new BasicNameValuePair("end", end));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same shape as the FeNO range request, differing only in its endpoint constant,
	 * API_SICKNESS_PEF_RECORD.
	 */
	public static void requestPefValueList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String start, String end) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_PEF_RECORD, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("start", start));
			parameters.add(new BasicNameValuePair("end", end));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the FeNO and PEF record requests, this one sends no date range, only an empty form.
	 */
	public static void requestSymptomValueList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_SYMPTOM_RECORD, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestFenoNoticeList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, int type) {
		
		try {
			// A type of 0 selects API_SYSTEM_NOTICE_LIST. Every other value, negative ones
			// included, selects API_USER_NOTICE_LIST, so both 1 and -1 go to the user list.
			WWHttpRequest request = new WWHttpRequest(context, type == 0?API_SYSTEM_NOTICE_LIST:API_USER_NOTICE_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an empty form to API_GOODS_LIST.
	 */
	public static void requestFenoGoodsList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_GOODS_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestExchangeFenoGoods(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String id, String name, String phone, String address, String postcode) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_GOOD_EXCHANGE, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			// The keys do not follow the parameter names: id goes under goods_id, phone under
			// mobile and name under username. All five pairs are sent even when a value is empty.
			parameters.add(new BasicNameValuePair("goods_id", id));
			parameters.add(new BasicNameValuePair("mobile", phone));
			parameters.add(new BasicNameValuePair("address", address));
			parameters.add(new BasicNameValuePair("username", name));
			parameters.add(new BasicNameValuePair("postcode", postcode));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestExchangedFenoGoodsList(Context mContext, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String status) {
		try {
			// status is posted as given; the only value checks are whatever the server applies.
			WWHttpRequest request = new WWHttpRequest(mContext, API_GOOD_EXCHANGE_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("status", status));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestRelationInfo(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {

		try {
			// Sends an empty form to API_RELATION_INFO.
			WWHttpRequest request = new WWHttpRequest(context, API_RELATION_INFO, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestRelationRequest(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String account) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_RELATION_REQUEST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			// The account argument is posted under the key other_account_id.
			parameters.add(new BasicNameValuePair("other_account_id", account));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestRelationAgree(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String relation_id) {
		try {
			// This and the next three methods share one shape: each posts a single relation_id,
			// and they differ only in the endpoint constant passed to WWHttpRequest.
			WWHttpRequest request = new WWHttpRequest(context, API_RELATION_AGREE, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("relation_id", relation_id));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestRelationReject(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String relation_id) {
		try {
			// Posts relation_id to API_RELATION_REJECT.
			WWHttpRequest request = new WWHttpRequest(context, API_RELATION_REJECT, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("relation_id", relation_id));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestRelationRelease(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String relation_id) {
		try {
			// Posts relation_id to API_RELATION_RELEASE.
			WWHttpRequest request = new WWHttpRequest(context, API_RELATION_RELEASE, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("relation_id", relation_id));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestRelationSet(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String relation_id) {
		try {
			// Posts relation_id to API_RELATION_SET.
			WWHttpRequest request = new WWHttpRequest(context, API_RELATION_SET, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("relation_id", relation_id));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// sickness
	public static void requestSicknessInfoList(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {

		// Sends an empty form to API_SICKNESS_SICKNESS_LIST.
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_SICKNESS_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static void reqeustAddSickenssInfo(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, FeNoDb.AddSickness addSickness) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_ADD_SICKNESS, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			// Uses a multipart body because up to four image files may be attached. Text fields
			// are added only when non-empty, and this add request includes adddate, which the edit
			// request below leaves out.
			MultipartEntity multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			if (!TextUtils.isEmpty(addSickness.adddate)) {
				multiEntity.addPart("adddate", new StringBody(addSickness.adddate, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.hospital)) {
				multiEntity.addPart("hospital", new StringBody(addSickness.hospital, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.dept)) {
				multiEntity.addPart("dept", new StringBody(addSickness.dept, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.doctor)) {
				multiEntity.addPart("doctor", new StringBody(addSickness.doctor, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.advice)) {
				multiEntity.addPart("advice", new StringBody(addSickness.advice, Charset.forName("UTF-8")));
			}
			// Each of img1 to img4 becomes a file part only when its path is non-empty, so gaps
			// are allowed. For example, setting only img1 and img3 sends two file parts named img1
			// and img3.
			if (!TextUtils.isEmpty(addSickness.img1)) {
				FileBody binaryContent = new FileBody(new File(addSickness.img1), "image/jpg");
				multiEntity.addPart("img1", binaryContent);
			}
			if (!TextUtils.isEmpty(addSickness.img2)) {
				FileBody binaryContent = new FileBody(new File(addSickness.img2), "image/jpg");
				multiEntity.addPart("img2", binaryContent);
			}
			if (!TextUtils.isEmpty(addSickness.img3)) {
				FileBody binaryContent = new FileBody(new File(addSickness.img3), "image/jpg");
				multiEntity.addPart("img3", binaryContent);
			}
			if (!TextUtils.isEmpty(addSickness.img4)) {
				FileBody binaryContent = new FileBody(new File(addSickness.img4), "image/jpg");
				multiEntity.addPart("img4", binaryContent);
			}
			request.setFileEntity(multiEntity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static void reqeustEditSickenssInfo(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, FeNoDb.AddSickness addSickness) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_EDIT_SICKNESS, true);
			// Writes the string form of addSickness to standard output on every call.
			System.out.println("updte: " + addSickness);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			MultipartEntity multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// The edit identifies the record by sickness_id, added only when non-empty, and unlike
			// the add request it sends no adddate.
			if (!TextUtils.isEmpty(addSickness.sickness_id)) {
				multiEntity.addPart("sickness_id", new StringBody(addSickness.sickness_id, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.hospital)) {
				multiEntity.addPart("hospital", new StringBody(addSickness.hospital, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.dept)) {
				multiEntity.addPart("dept", new StringBody(addSickness.dept, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.doctor)) {
				multiEntity.addPart("doctor", new StringBody(addSickness.doctor, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(addSickness.advice)) {
				multiEntity.addPart("advice", new StringBody(addSickness.advice, Charset.forName("UTF-8")));
			}
			// img1 to img4 are always sent here, as text parts rather than files, with null turned
			// into "". An edit where all four are null still sends four empty text parts. These
			// values are separate from the new_img file parts below.
			multiEntity.addPart("img1", new StringBody((addSickness.img1 == null ? "" : addSickness.img1), Charset.forName("UTF-8")));
			multiEntity.addPart("img2", new StringBody((addSickness.img2 == null ? "" : addSickness.img2), Charset.forName("UTF-8")));
			multiEntity.addPart("img3", new StringBody((addSickness.img3 == null ? "" : addSickness.img3), Charset.forName("UTF-8")));
			multiEntity.addPart("img4", new StringBody((addSickness.img4 == null ? "" : addSickness.img4), Charset.forName("UTF-8")));

			// A new_imgN file part is added only for a non-empty path. For example, setting only
			// new_img2 uploads one file, while img1 to img4 still go out as text.
			if (!TextUtils.isEmpty(addSickness.new_img1)) {
				FileBody binaryContent = new FileBody(new File(addSickness.new_img1), "image/jpg");
				multiEntity.addPart("new_img1", binaryContent);
			}
			if (!TextUtils.isEmpty(addSickness.new_img2)) {
				FileBody binaryContent = new FileBody(new File(addSickness.new_img2), "image/jpg");
				multiEntity.addPart("new_img2", binaryContent);
			}
			if (!TextUtils.isEmpty(addSickness.new_img3)) {
				FileBody binaryContent = new FileBody(new File(addSickness.new_img3), "image/jpg");
				multiEntity.addPart("new_img3", binaryContent);
			}
			if (!TextUtils.isEmpty(addSickness.new_img4)) {
				FileBody binaryContent = new FileBody(new File(addSickness.new_img4), "image/jpg");
				multiEntity.addPart("new_img4", binaryContent);
			}
			request.setFileEntity(multiEntity);
			request.start();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static void requestAddSickness(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, FeNoDb.Sickenss sickenss) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_SAVE_RECORD, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			// adddate is added only when non-empty; the numeric fields below use their own
			// thresholds instead of an emptiness check.
			if (!TextUtils.isEmpty(sickenss.adddate)) {
				parameters.add(new BasicNameValuePair("adddate", sickenss.adddate));
			}

			// feno is sent only when it is greater than zero, so 0 or a negative value leaves the
			// key out. The value goes out in its String.valueOf form.
			if (sickenss.feno > 0) {
				parameters.add(new BasicNameValuePair("feno", String.valueOf(sickenss.feno)));
			}
			// At most one of pef_day and pef_night is sent, and pef_day wins when it is positive.
			// pef_day 300 with pef_night 250 sends only pef_day=300. pef_day 0 with pef_night 250
			// sends pef_night=250.
			if (sickenss.pef_day > 0) {
				parameters.add(new BasicNameValuePair("pef_day", String.valueOf(sickenss.pef_day)));
			} else if (sickenss.pef_night > 0) {
				parameters.add(new BasicNameValuePair("pef_night", String.valueOf(sickenss.pef_night)));
			}

			// From here on, a value of -1 or lower leaves the field out, while 0 is sent. For
			// example, cough_day 0 posts cough_day=0, but cough_day -1 posts nothing. This is a
			// different cut-off from the greater-than-zero test used for feno and PEF above.
			if (sickenss.type > -1) {
				parameters.add(new BasicNameValuePair("type", String.valueOf(sickenss.type)));
			}
			if (sickenss.breathing_day > -1) {
				parameters.add(new BasicNameValuePair("breathing_day", String.valueOf(sickenss.breathing_day)));
			}
			if (sickenss.chest_tightness_day > -1) {
				parameters.add(new BasicNameValuePair("chest_tightness_day", String.valueOf(sickenss.chest_tightness_day)));
			}
			if (sickenss.breath_shortness_day > -1) {
				parameters.add(new BasicNameValuePair("breath_shortness_day", String.valueOf(sickenss.breath_shortness_day)));
			}
			if (sickenss.cough_day > -1) {
				parameters.add(new BasicNameValuePair("cough_day", String.valueOf(sickenss.cough_day)));
			}

			// The night symptom fields use the same greater-than-minus-one rule as the day fields,
			// each checked on its own.
			if (sickenss.breathing_night > -1) {
				parameters.add(new BasicNameValuePair("breathing_night", String.valueOf(sickenss.breathing_night)));
			}
			if (sickenss.chest_tightness_night > -1) {
				parameters.add(new BasicNameValuePair("chest_tightness_night", String.valueOf(sickenss.chest_tightness_night)));
			}
			if (sickenss.breath_shortness_night > -1) {
				parameters.add(new BasicNameValuePair("breath_shortness_night", String.valueOf(sickenss.breath_shortness_night)));
			}
			if (sickenss.cough_night > -1) {
				parameters.add(new BasicNameValuePair("cough_night", String.valueOf(sickenss.cough_night)));
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All four keys are always added. The date comes from its own argument, and the other three
	 * come from medicineInfo, with num turned into a string through String.valueOf.
	 */
	public static void requestAddSicknessHistory(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String date, FeNoDb.MedicineInfo medicineInfo) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_ADD_HISTORY, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("adddate", date));
			parameters.add(new BasicNameValuePair("medicine_id", medicineInfo.medicine_id));
			parameters.add(new BasicNameValuePair("medicine_num", String.valueOf(medicineInfo.num)));
			parameters.add(new BasicNameValuePair("medicine_unit", medicineInfo.unit));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestSicknessDetail(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String id) {
		try {
			// Posts the given id as sickness_id. requestDelSickness sends the same key to a
			// different endpoint.
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_SICKNESS_DETAIL, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("sickness_id", id));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static void requestSicknessEdit(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener){
		
	}
	
	public static void requestSicknessHistory(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String start, String end){
		try {
			// Sends the caller's start and end strings unchecked, as the FeNO and PEF range
			// requests do.
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_HISTORY_LIST, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("start", start));
			parameters.add(new BasicNameValuePair("end", end));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	public static void requestDelSickness(Context context, WWHttpRequestCompleteListener  mHttpRequestCompleteListener, String id){
		try {
			// Posts sickness_id to API_SICKNESS_DEL_SICKNESS. The request differs from the detail
			// request only in its endpoint constant.
			WWHttpRequest request = new WWHttpRequest(context, API_SICKNESS_DEL_SICKNESS, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("sickness_id", id));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	

	public static void requestNoticeUnredaNum(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener) {
		try {
			// Sends an empty form with the flag false to API_NOTICE_UNREAD_NUM.
			WWHttpRequest request = new WWHttpRequest(context, API_NOTICE_UNREAD_NUM, false);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestFeedBackSubmit(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String question) {
		try {
			WWHttpRequest request = new WWHttpRequest(context, API_FEED_BACK_SUBMIT, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// question is always added, even when empty; nothing checks its length here.
			parameters.add(new BasicNameValuePair("question", question));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void requestWXUserInfo(Context context, WWHttpRequestCompleteListener mHttpRequestCompleteListener, String url) {
		try {
			// The only method whose endpoint comes from the caller's url argument rather than a
			// WWApiConfig constant.
			WWHttpRequest request = new WWHttpRequest(context, url, true);
			request.setHttpRequestComplateListener(mHttpRequestCompleteListener);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			// The only method that calls isWeiXin(true), and it does so before the entity is set
			// and before start.
			request.isWeiXin(true);
			request.setEntity(entity);
			request.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
