/*
 * Groups plain data holders as public static nested classes, each with public fields and, apart
 * from Sickenss.init and three toString methods, no behaviour. Many holders only wrap a list of
 * another type, such as CityList around City, and the two paged lists also carry a PageInfo. Most
 * values, even counts and flags such as coin or is_hot, are kept as strings, so callers parse them
 * themselves. Several classes share field names with columns SqliteHelper creates: City with
 * tb_all_city, UserInfo largely with tb_userinfo, FenoLocalNotify with tb_notify.
 */
package com.pelrelio.android.database;

import android.graphics.Point;

import com.ww.image.choose.ImageItem;

import java.util.List;

public class FeNoDb {


	/**
	 * Holds one AppVersion per platform, under the fields android and ios.
	 */
	public static class Version {
		public AppVersion android;
		public AppVersion ios;
	}

	public static class AppVersion {
		/**
		 * Both version fields are ints, unlike most fields in this file, so they compare without
		 * parsing.
		 */
		public int new_version;
		public int force_version_update;
		public String update_url;

		@Override
		public String toString() {
			return "AppVersion [new_version=" + new_version
					+ ", force_version_update=" + force_version_update
					+ ", update_url=" + update_url + "]";
		}

	}

	public static class CityList {
		public List<City> city_list;
	}

	/**
	 * Field names equal the tb_all_city columns, where name is the primary key, so two cities with
	 * the same name cannot both be stored there.
	 */
	public static class City {
		public String name;
		public String first;
		public String pinyin;
		public String is_hot;
		public String code;
	}

	/**
	 * Shares most names with tb_userinfo columns, but invite_user_id has no column there and that
	 * table's city_id has no field here, so copying a row field by field cannot cover those two.
	 */
	public static class UserInfo {
		public String relation_user_id;
		public String avatar;
		public String sex;
		public String mobile;
		public String birthday;
		public String updated;
		public String user_id;
		public String device_type;
		public String email;
		public String coin;
		public String sys_unread_num;
		public String created;
		public String username;
		public String nickname;
		public String regtype;
		public String openid;
		public String city_name;
		public String height;
		public String weight;
		public String user_unread_num;
		public String is_doctor;
		public String invite_user_id;
	}

	public static class UserRating {
		public String user_id;
		public String ranking;
		public String score;
	}

	public static class UserLogin {
		public String mobile;
		public String password;
		public String openid;
		public String logintype;
		public String device_type;
		public String channel_id;

	}

	public static class UserRegister {
		public String mobile;
		public String openid;
		public String regtype;
		public String code;
		public String password;
		public String confirm_password;
		public String device_type;
		public String channel_id;
	}

	/**
	 * Symptom scores are split into day and night fields; init fills at most one half.
	 */
	public static class Sickenss {
		public String adddate;
		public int feno;
		public int pef_day;
		public int breathing_day;
		public int chest_tightness_day;
		public int breath_shortness_day;
		public int cough_day;
		public int pef_night;
		public int breathing_night;
		public int chest_tightness_night;
		public int breath_shortness_night;
		public int cough_night;
		public int type;

		/**
		 * Resets type and all eight symptom fields, then chooses by the two codes. With
		 * medication_type 1 and time_type 1, type becomes 1 and the values go to the day fields,
		 * so init(1, 1, 3, 0, 2, 1) leaves breathing_day 3 and cough_day 1 while every night field
		 * stays -1; time_type 2 does the same for the night fields with type 2. Any other
		 * time_type under medication_type 1 leaves type -1, and any other medication_type gives
		 * type 0 with no symptom stored. adddate, feno, pef_day and pef_night are never touched.
		 */
		public void init(int medication_type, int time_type, int breathing,
				int chest_tightness, int breath_shortness, int cough) {
			// -1 marks a field this call did not set, so values from an earlier call cannot carry
			// over into the half that is not chosen.
			type = -1;
			breathing_day = chest_tightness_day = breath_shortness_day = cough_day = -1;
			breathing_night = chest_tightness_night = breath_shortness_night = cough_night = -1;
			if (medication_type == 1) {
				if (time_type == 1) {
					type = 1;
					breathing_day = breathing;
					chest_tightness_day = chest_tightness;
					breath_shortness_day = breath_shortness;
					cough_day = cough;

				} else if (time_type == 2) {
					type = 2;
					breathing_night = breathing;
					chest_tightness_night = chest_tightness;
					breath_shortness_night = breath_shortness;
					cough_night = cough;
				}
			} else {
				type = 0;
			}

		}

	}

	public static class SicknessHistoryList {
		public List<SicknessHistory> history_list;
	}

	public static class SicknessHistory {
		public String date;
		public List<MedicineInfo> vals;
	}

	public static class MedicineInfo {
		public String medicine_name;
		public String medicine_id;
		public int num;
		public String unit;
	}

	public static class MedicineList {
		public List<MedicineInfo> medicine_list;
	}

	public static class Hospital {
		public String hospital_id;
		public String hospital_name;
	}

	public static class HospitalList {
		public List<Hospital> hospital_list;
	}

	public static class SicknessInfoList {
		public List<SicknessInfo> sickness_list;
	}

	public static class SicknessInfo {
		public String adddate;
		public String hospital;
		public String dept;
		public String doctor;
		public String sickness_id;
		public String created;
	}

	public static class SicknessDetail {
		public AddSickness sickness;
	}

	/**
	 * Carries five image slots twice over, img1 to img5 and new_img1 to new_img5, beside the rest
	 * of the record as strings.
	 */
	public static class AddSickness {
		public String advice;
		public String img1;
		public String img2;
		public String img3;
		public String img4;
		public String img5;
		public String new_img1;
		public String new_img2;
		public String new_img3;
		public String new_img4;
		public String new_img5;
		public String sickness_id;
		public String user_id;
		public String doctor;
		public String dept;
		public String hospital;
		public String adddate;
		public String created;

		@Override
		public String toString() {
			return "AddSickness [sickness_id=" + sickness_id + ", adddate="
					+ adddate + ", hospital=" + hospital + ", dept=" + dept
					+ ", doctor=" + doctor + ", advice=" + advice + ", img1="
					+ img1 + ", img2=" + img2 + ", img3=" + img3 + ", img4="
					+ img4 + ", img5=" + img5 + ", new_img1=" + new_img1
					+ ", new_img2=" + new_img2 + ", new_img3=" + new_img3
					+ ", new_img4=" + new_img4 + ", new_img5=" + new_img5
					+ ", user_id=" + user_id + ", created=" + created + "]";
		}

	}

	/**
	 * Keeps relation requests in three separate lists plus the single RelationUser.
	 */
	public static class RelationInfo {
		public List<RelationRequest> todo_list;
		public List<RelationRequest> agreed_list;
		public List<RelationRequest> request_list;
		public RelationUser user;
	}

	public static class RelationRequest {
		public String relation_id;
		public String mobile;
		public String user_id;
		public String openid;
		public String status;
		public String nickname;
		public String avatar;
		public String regtype;
		public int type;
	}

	public static class RelationUser {
		public String mobile;
		public String user_id;
		public String relation_user_id;
		public String openid;
		public String nickname;
		public String avatar;
		public String regtype;
	}

	/**
	 * Mixes int fields such as coin, inc_coin and score with ranking kept as a string, unlike
	 * UserRating where score is a string too.
	 */
	public static class UserScore {
		public String tips;
		public String relation_user_id;
		public String nickname;
		public int is_self;
		public int is_today;
		public int coin;
		public int inc_coin;
		public int aduit;
		public String ranking;
		public String user_id;
		public int sex;
		public int score;
	}

	/**
	 * Can hold one image as a local path, a URL and an ImageItem side by side, with an int type
	 * beside them.
	 */
	public static class FenoSicknessImage {
		public int type;
		public String imagePath;
		public String imageUrl;
		public ImageItem imageItem;
	}

	/**
	 * Keeps one FenoValue list per symptom, under the same four names as the symptom fields of
	 * Sickenss.
	 */
	public static class SyptomValueList {
		public List<FenoValue> breathing;
		public List<FenoValue> chest_tightness;
		public List<FenoValue> breath_shortness;
		public List<FenoValue> cough;
	}

	/**
	 * PefValues wraps one of these under dates, whereas FenoValueList keeps dates as a flat list.
	 */
	public static class PefValueList {
		public List<FenoValue> day;
		public List<FenoValue> night;
	}

	public static class FenoValueList {
		public List<FenoValue> dates;
	}

	public static class PefValues {
		public PefValueList dates;
	}

	public static class FenoValue {
		public Point point;
		public int color;
		public int level;
		public String date;
		public int val;
	}

	public static class PageInfo {
		public int totalpage;
		public int curpage;
		public int size;
	}

	public static class FenoInfo {
		public String info_id;
		public String title;
		public String thumb;
		public String created;
		public String detail_url;
	}

	public static class FenoInfoList {
		public PageInfo page;
		public List<FenoInfo> info_list;
	}

	public static class FenoDoctor {
		public String city_id;
		public String doctor_id;
		public String username;
		public String city_name;
		public String level;
		public String job;
		public String thumb;
		public String hospital;
		public String summary;
		public String image;
		public String detail;
	}

	public static class FenoDoctorList {
		public PageInfo page;
		public List<FenoDoctor> doctor_list;
	}

	public static class FenoCity {
		public String city_name;
		public String city_id;
	}

	public static class FenoCityList {
		public List<FenoCity> city_list;
	}

	public static class FenoNotice {
		public String notice_id;
		public String publisher;
		public String type;
		public String content;
		public String created;
		public String created_short;
	}

	public static class FenoNoticeList {

		public List<FenoNotice> notice_list;

	}


	/**
	 * notify_id is a boxed Integer, so it can be null; the other fields are strings matching
	 * tb_notify columns, where notify_id is the autoincrement key.
	 */
	public static class FenoLocalNotify {
		public Integer notify_id;
		public String notify_type;
		public String notify_run;
		public String notify_hour;
		public String notify_minute;
		public String notify_repeat;
		public String notify_repeat_time;
		public String notify_label;

		@Override
		public String toString() {
			return "FenoLocalNotify [notify_id=" + notify_id + ", notify_type="
					+ notify_type + ", notify_run=" + notify_run
					+ ", notify_hour=" + notify_hour + ", notify_minute="
					+ notify_minute + ", notify_repeat=" + notify_repeat
					+ ", notify_repeat_time=" + notify_repeat_time
					+ ", notify_label=" + notify_label + "]";
		}
	}

	public static class FenoGoodsList {

		public List<FenoGoods> goods_list;

	}

	public static class FenoGoods {
		public String start;
		public String image;
		public String summary;
		public String exchanged;
		public String coin;
		public String code;
		public String end;
		public String goods_name;
		public String goods_id;
		public String thumb;
	}
}
