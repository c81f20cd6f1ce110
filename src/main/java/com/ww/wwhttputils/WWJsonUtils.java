package com.ww.wwhttputils;

import com.pelrelio.android.database.FeNoDb;
import com.google.gson.Gson;

/**
 * Gson wrappers that map a JSON string onto the matching FeNoDb type by field name. Every method
 * builds its own Gson instance, so no parser state is shared between calls or threads.
 */
public class WWJsonUtils {
	/**
	 * Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
	 * JSON. The same holds for every method in this class, so callers must handle both cases.
	 */
	public static FeNoDb.Version versionJsonUtil(String jsonString){
		FeNoDb.Version version;
		Gson gson = new Gson();
		// The target type is fixed by the Class argument. JSON keys with no matching field are
		// ignored, so a payload meant for another type still parses with fields left unset.
		version = gson.fromJson(jsonString, FeNoDb.Version.class);
		return version;
	}

	public static FeNoDb.UserInfo userInfoJsonUtil(String jsonString){
		FeNoDb.UserInfo version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.UserInfo.class);
		return version;
	}

	public static FeNoDb.FenoCityList cityListJsonUtil(String jsonString){
		FeNoDb.FenoCityList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.FenoCityList.class);
		return version;
	}

	public static FeNoDb.CityList allCityListJsonUtil(String jsonString){
		FeNoDb.CityList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.CityList.class);
		return version;
	}

	public static FeNoDb.MedicineList medicineListJsonUtil(String jsonString){
		FeNoDb.MedicineList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.MedicineList.class);
		return version;
	}

	public static FeNoDb.UserScore userScoreJsonUtil(String jsonString){
		FeNoDb.UserScore version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.UserScore.class);
		return version;
	}

	public static FeNoDb.UserRating userRatingJsonUtil(String jsonString){
		FeNoDb.UserRating version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.UserRating.class);
		return version;
	}

	public static FeNoDb.FenoInfoList fenoInfoListJsonUtil(String jsonString){
		FeNoDb.FenoInfoList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.FenoInfoList.class);
		return version;
	}

	public static FeNoDb.FenoDoctorList fenoDoctorListJsonUtil(String jsonString){
		FeNoDb.FenoDoctorList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.FenoDoctorList.class);
		return version;
	}

	public static FeNoDb.FenoDoctor fenoDoctorJsonUtil(String jsonString){
		FeNoDb.FenoDoctor version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.FenoDoctor.class);
		return version;
	}

	/**
	 * The class name must match the type declared in FeNoDb exactly, including its spelling.
	 */
	public static FeNoDb.SyptomValueList syptomValueListJsonUtil(String jsonString){
		FeNoDb.SyptomValueList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.SyptomValueList.class);
		return version;
	}

	public static FeNoDb.FenoNoticeList fenoNoticeListJsonUtil(String jsonString){
		FeNoDb.FenoNoticeList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.FenoNoticeList.class);
		return version;
	}

	public static FeNoDb.FenoGoodsList fenoGoodsListJsonUtil(String jsonString){
		FeNoDb.FenoGoodsList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.FenoGoodsList.class);
		return version;
	}

	public static FeNoDb.RelationInfo relationInfoJsonUtil(String jsonString){
		FeNoDb.RelationInfo version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.RelationInfo.class);
		return version;
	}

	public static FeNoDb.SicknessInfoList sicknessInfoListJsonUtil(String jsonString){
		FeNoDb.SicknessInfoList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.SicknessInfoList.class);
		return version;
	}

	public static FeNoDb.SicknessDetail sicknessDetailJsonUtil(String jsonString){
		FeNoDb.SicknessDetail version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.SicknessDetail.class);
		return version;
	}

	public static FeNoDb.SicknessHistoryList sicknessHistoryListJsonUtil(String jsonString){
		FeNoDb.SicknessHistoryList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.SicknessHistoryList.class);
		return version;
	}

	public static FeNoDb.HospitalList hospitalListJsonUtil(String jsonString){
		FeNoDb.HospitalList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.HospitalList.class);
		return version;
	}

	public static FeNoDb.FenoValueList fenoValueListJsonUtil(String jsonString){
		FeNoDb.FenoValueList version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.FenoValueList.class);
		return version;
	}

	public static FeNoDb.PefValues pefValuesJsonUtil(String jsonString){
		FeNoDb.PefValues version;
		Gson gson = new Gson();
		version = gson.fromJson(jsonString, FeNoDb.PefValues.class);
		return version;
	}
}
