/*
 * Static helpers that each turn a JSON string into one of the FeNoDb nested types through Gson.
 * They share no state: each call creates its own Gson with default settings, so calls don't affect
 * one another and none keeps a parser between calls. With default settings, JSON fields that match
 * no field of the target class are ignored, and class fields absent from the JSON keep their
 * default values. A null input string yields null. Malformed JSON makes Gson throw its unchecked
 * JsonSyntaxException, which these methods pass on to the caller.
 */
package com.ww.wwhttputils;

import com.pelrelio.android.database.FeNoDb;
import com.google.gson.Gson;

public class WWJsonUtils {
	/**
	 * Fields are bound by name to FeNoDb.Version's declared fields, so the JSON keys must match
	 * those field names unless the class maps them otherwise.
	 */
	public static FeNoDb.Version versionJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.Version.class);
	}

	public static FeNoDb.UserInfo userInfoJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.UserInfo.class);
	}

	public static FeNoDb.FenoCityList cityListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.FenoCityList.class);
	}

	/**
	 * Parses into FeNoDb.CityList, a different target type from the FeNoDb.FenoCityList used by
	 * cityListJsonUtil, so the two methods are not interchangeable.
	 */
	public static FeNoDb.CityList allCityListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.CityList.class);
	}

	public static FeNoDb.MedicineList medicineListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.MedicineList.class);
	}

	public static FeNoDb.UserScore userScoreJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.UserScore.class);
	}

	public static FeNoDb.UserRating userRatingJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.UserRating.class);
	}

	public static FeNoDb.FenoInfoList fenoInfoListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.FenoInfoList.class);
	}

	public static FeNoDb.FenoDoctorList fenoDoctorListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.FenoDoctorList.class);
	}

	/**
	 * Parses a single FeNoDb.FenoDoctor, whereas fenoDoctorListJsonUtil expects JSON that matches
	 * the FeNoDb.FenoDoctorList type.
	 */
	public static FeNoDb.FenoDoctor fenoDoctorJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.FenoDoctor.class);
	}

	public static FeNoDb.SyptomValueList syptomValueListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.SyptomValueList.class);
	}

	public static FeNoDb.FenoNoticeList fenoNoticeListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.FenoNoticeList.class);
	}

	public static FeNoDb.FenoGoodsList fenoGoodsListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.FenoGoodsList.class);
	}

	public static FeNoDb.RelationInfo relationInfoJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.RelationInfo.class);
	}

	public static FeNoDb.SicknessInfoList sicknessInfoListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.SicknessInfoList.class);
	}

	public static FeNoDb.SicknessDetail sicknessDetailJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.SicknessDetail.class);
	}

	public static FeNoDb.SicknessHistoryList sicknessHistoryListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.SicknessHistoryList.class);
	}

	public static FeNoDb.HospitalList hospitalListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.HospitalList.class);
	}

	public static FeNoDb.FenoValueList fenoValueListJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.FenoValueList.class);
	}

	/**
	 * Like every method here, this returns a new object on each call and holds no reference to it.
	 */
	public static FeNoDb.PefValues pefValuesJsonUtil(String jsonString){
		return new Gson().fromJson(jsonString, FeNoDb.PefValues.class);
	}
}
