/*
 * Wraps the app's default SharedPreferences file in named getters and setters for login details,
 * the push channel id, a version string and first-launch flags. Every setter writes through
 * commit, so the value is on disk before the call returns. When a key is absent, getters fall back
 * to fixed defaults: an empty string for text, 0 for the money value, false for the visitor flag,
 * true for the first-launch flags and "1" for the version. Three methods read a one-time flag and
 * mark it consumed in the same call.
 */
package com.ww.wwutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtil {

	/**
	 * These strings are the stored keys. Renaming one leaves any value saved under the old key
	 * unreachable, so they must stay stable once data has been written.
	 */
	public static final String PREFERENCES_PHONENUMBER_KEY = "phone_number";
	public static final String PREFERENCES_TOKEN_KEY = "token";
	public static final String PREFERENCES_PUSH_CHANNELID = "channel_id";
	public static final String PREFERENCES_IS_DOCOTOR = "is_docotor";
	public static final String PREFERENCES_IS_VISITOR_LOGIN = "IS_VISITOR_LGOIN";
	
	public static final String PREFERENCES_LOGIN_USER_AVATAR = "user_avatar";
	public static final String PREFERENCES_LOGIN_USER_MONEY = "user_coin";
	
	public static final String PREFERENCES_USER_ID_KEY = "user_id";
	public static final String PREFERENCES_HOME_FIRST_LAUNCH_KEY = "home_first_launch";
	public static final String PREFERENCES_VOTE_FIRST_LAUNCH_KEY = "vote_first_launch";
	public static final String PREFERENCES_VALUE_CHOOSE_FIRST_LAUNCH_KEY = "value_choose_first_launch";
	public static final String PREFERENCES_VERSION_KEY = "version";
	public static final String PREFERENCES_EVERY_NOTI_CREATED = "every_noti_created";
	
	/**
	 * Clears every entry in the default preferences file, not only the token. The phone number,
	 * user id, first-launch flags, splash and promotion markers and anything else stored there are
	 * removed, so every getter returns its default afterwards.
	 */
	public static void cleanToken(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static void savePhoneNumber(Context context, String phonenumber) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCES_PHONENUMBER_KEY, phonenumber);
		editor.commit();
	}

	public static String getPhoneNumber(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns an empty string, never null, when nothing was saved; putting a null string
		// removes the key, so that case reads as empty too.
		return prefs.getString(PREFERENCES_PHONENUMBER_KEY, "");
	}
	
	public static void saveIsDocotor(Context context, String isdoc) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// The flag is stored as text, so callers compare strings rather than a boolean.
		editor.putString(PREFERENCES_IS_DOCOTOR, isdoc);
		editor.commit();
	}

	public static String getIsDocotor(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(PREFERENCES_IS_DOCOTOR, "");
	}
	
	
	

	public static void saveToekn(Context context, String token) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCES_TOKEN_KEY, token);
		editor.commit();
	}

	public static String getToken(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An empty result means no token was saved or cleanToken has run since.
		return prefs.getString(PREFERENCES_TOKEN_KEY, "");
	}
	
	public static void saveIsVisitor(Context context, boolean b) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCES_IS_VISITOR_LOGIN, b);
		editor.commit();
	}

	public static boolean getIsVisitor(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so a fresh install does not count as a visitor login until
		// saveIsVisitor(true) runs.
		return prefs.getBoolean(PREFERENCES_IS_VISITOR_LOGIN, false);
	}
	
	public static void saveUserAvatar(Context context, String avatar) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCES_LOGIN_USER_AVATAR, avatar);
		editor.commit();
	}

	public static String getUserAvatar(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(PREFERENCES_LOGIN_USER_AVATAR, "");
	}
	
	public static void saveUserMoney(Context context, int money) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// Stored with putInt. Reading this key through getString would throw ClassCastException,
		// so the type must stay int everywhere.
		editor.putInt(PREFERENCES_LOGIN_USER_MONEY, money);
		editor.commit();
	}

	public static int getUserMoney(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(PREFERENCES_LOGIN_USER_MONEY, 0);
	}

	public static void saveUserId(Context context, String userId) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCES_USER_ID_KEY, userId);
		editor.commit();
	}

	public static String getUserId(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(PREFERENCES_USER_ID_KEY, "");
	}
	
	public static void saveHomeFirstLaunch(Context context, boolean b) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCES_HOME_FIRST_LAUNCH_KEY, b);
		editor.commit();
	}

	public static Boolean getHomeFirstLaunch(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// First-launch flags default to true, so a key never written reads as a first launch; only
		// saving false turns it off.
		return prefs.getBoolean(PREFERENCES_HOME_FIRST_LAUNCH_KEY, true);
	}
	
	public static void saveVoteFirstLaunch(Context context, boolean b) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCES_VOTE_FIRST_LAUNCH_KEY, b);
		editor.commit();
	}

	public static Boolean getVoteFirstLaunch(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(PREFERENCES_VOTE_FIRST_LAUNCH_KEY, true);
	}
	
	public static void saveValueChooseFirstLaunch(Context context, boolean b) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFERENCES_VALUE_CHOOSE_FIRST_LAUNCH_KEY, b);
		editor.commit();
	}

	public static Boolean getValueChooseFirstLaunch(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(PREFERENCES_VALUE_CHOOSE_FIRST_LAUNCH_KEY, true);
	}
	
	public static void savePushChannelId(Context context, String channelId) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCES_PUSH_CHANNELID, channelId);
		editor.commit();
	}

	public static String getPushChannelId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(PREFERENCES_PUSH_CHANNELID, "");
	}
	
	public static void saveVersion(Context context, String version) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFERENCES_VERSION_KEY, version);
		editor.commit();
	}

	public static String getVersion(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing version reads as "1" rather than the empty string the other text getters use.
		return prefs.getString(PREFERENCES_VERSION_KEY, "1");
	}
	
	/**
	 * Returns false on the first call and true on every call after that, because the flag is saved
	 * as true before the old value is returned. On a fresh install the first call gives false and
	 * the second gives true.
	 */
	public static boolean splashViewIsShow(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isShow = prefs.getBoolean("splash_view_show", false);
		if (!isShow) {
			prefs.edit().putBoolean("splash_view_show", true).commit();
		}
		return isShow;
	}
	
	/**
	 * 判断活动是否第一次读取，读取后标记为已读
	 */
	public static boolean getPromotionIsFirstRead(Context context,
			String activityId) {
		// Each activity id gets its own key and flag; an id of "12" uses the key
		// riritao_activie_number_12.
		String Key = "riritao_activie_number_" + activityId;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isFirstRead = prefs.getBoolean(Key, true);
		if (isFirstRead) {
			// The id is marked as read inside this call, so a second call for the same id returns
			// false even if the first result was never shown.
			prefs.edit().putBoolean(Key, false).commit();
		}
		return isFirstRead;
	}
	
	/**
	 * Uses the same one-shot pattern as splashViewIsShow: it returns false the first time and true
	 * afterwards, and saves the flag on that first call.
	 */
	public static boolean getEveryNotiIsCreated(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isCreated = prefs.getBoolean(PREFERENCES_EVERY_NOTI_CREATED, false);
		if (!isCreated) {
			prefs.edit().putBoolean(PREFERENCES_EVERY_NOTI_CREATED, true).commit();
		}
		return isCreated;
	}

}
