/*
 * Builds every server endpoint URL by joining a base host with a fixed path. getApiHost picks the
 * host: the feno.api.host system property if it is set, otherwise the production or test host
 * chosen by app_modle. Each URL constant is computed once during class initialization, in
 * declaration order, so app_modle must be declared and given its value above them. Changing
 * app_modle later affects only new getApiHost calls, not the constants.
 */
package com.ww.wwhttputils;

public class WWApiConfig {
	/**
	 * These are the two values app_modle may take; getApiHost maps 0 to the production host and 1
	 * to the test host.
	 */
	public static final int API_MODLE_NOMAL = 0;
	public static final int API_MODLE_TEST = 1;
	/**
	 * Assigning this from other code first initializes the class, and that builds all the URL
	 * constants with the value set here, so only this initializer decides which host the constants
	 * use.
	 */
	public static int app_modle = API_MODLE_NOMAL; 
	public static String getApiHost(){
		// This stays empty when app_modle is neither 0 nor 1, leaving every constant a bare path
		// such as user/login.
		String apiHost = "";
		// The system property feno.api.host (e.g. "http://127.0.0.1:8080/") points every URL at the
		// local API stand-in; like app_modle it is read once, when this class initializes.
		if (System.getProperty("feno.api.host") != null) {
			// The property value is used exactly as given, so it needs its scheme and a trailing
			// slash for the appended paths to form valid URLs.
			return System.getProperty("feno.api.host");
		}
		switch (app_modle) {
		case API_MODLE_NOMAL:
			// Both hosts end with a slash because every path below is appended without a leading
			// one, for example the production host followed by user/login.
			apiHost = "https://api.app-one.example/";
			break;
		// With app_modle at 1 and no property set, API_USER_LOGIN becomes the test host followed
		// by user/login.
		case API_MODLE_TEST:
			apiHost = "https://api.test-server.example/";
			break;
		default:
			break;
		}
		return apiHost;
	}
	
	/*************************** 接口 配置 ***************************/
	// 1、系统模块
	// 获取服务器当前版本
	public static final String API_APP_VERSION  = getApiHost() + "version/current";

	/*************************** 用户模块 ***************************/
	// 2、用户模块
	// 注册
	public static final String API_USER_REGIST  = getApiHost() + "user/register";
	// 获取验证码
	public static final String API_GET_VERIFY_CODE  = getApiHost() + "user/verifyCode";
	// 更新用户信息
	public static final String API_UPDATE_USER_INFO  = getApiHost() + "user/update";
	// 重置密码
	public static final String API_RESET_PASSWORD  = getApiHost() + "user/resetPassword";
	// 修改密码
	public static final String API_CHANGE_PASSWORD  = getApiHost() + "user/changePassword";
	// 登录
	public static final String API_USER_LOGIN  = getApiHost() + "user/login";
	// 获取用户信息汇总
	public static final String API_USER_SUMMARY  = getApiHost() + "user/summary";
	// 评分
	public static final String API_USER_RATING  = getApiHost() + "user/stat";
	// 获取用户信息
	public static final String API_GET_USER_INFO  = getApiHost() + "user/userInfo";
	// 获取系统通知
	public static final String API_SYSTEM_NOTICE_LIST  = getApiHost() + "user/sysNoticeList";
	// 获取用户通知
	public static final String API_USER_NOTICE_LIST  = getApiHost() + "user/userNoticeList";
	// 获取未读通知个数
	public static final String API_NOTICE_UNREAD_NUM  = getApiHost() + "user/unreadNum";
	// 获取兑换物品列表
	public static final String API_GOODS_LIST  = getApiHost() + "user/goodsList";
	// 物品兑换
	public static final String API_GOOD_EXCHANGE  = getApiHost() + "user/exchange";
	// 获取兑换记录列表
	public static final String API_GOOD_EXCHANGE_LIST  = getApiHost() + "user/exchangeList";
	// 注销
	public static final String API_LOGOUT  = getApiHost() + "user/logout";

	/*************************** 疾病模块 ***************************/
	// 3、疾病模块
	// 获取药品列表
	public static final String API_SICKNESS_MEDICINE_LIST  = getApiHost() + "sickness/medicineList";
	// 获取病史列表
	public static final String API_SICKNESS_HISTORY_LIST  = getApiHost() + "sickness/historyList";
	// 添加病史
	public static final String API_SICKNESS_ADD_HISTORY  = getApiHost() + "sickness/addHistory";
	// 获取疾病列表
	public static final String API_SICKNESS_SICKNESS_LIST  = getApiHost() + "sickness/sicknessList";
	// 添加病历
	public static final String API_SICKNESS_ADD_SICKNESS  = getApiHost() + "sickness/addSickness";
	// 获取病历详情
	public static final String API_SICKNESS_SICKNESS_DETAIL  = getApiHost() + "sickness/sicknessDetail";
	// 编辑病历
	public static final String API_SICKNESS_EDIT_SICKNESS  = getApiHost() + "sickness/editSickness";
	// 删除病历
	public static final String API_SICKNESS_DEL_SICKNESS  = getApiHost() + "sickness/delSickness";
	// 添加检测记录
	public static final String API_SICKNESS_SAVE_RECORD  = getApiHost() + "sickness/saveRecord";
	// FeNO记录
	public static final String API_SICKNESS_FENO_RECORD  = getApiHost() + "sickness/fenoRecord";
	// PEF记录
	public static final String API_SICKNESS_PEF_RECORD  = getApiHost() + "sickness/pefRecord";
	// 症状记录
	public static final String API_SICKNESS_SYMPTOM_RECORD  = getApiHost() + "sickness/symptomRecord";
	
	/*************************** 关联模块 ***************************/
	// 4、关联模块
	// 获取已关联用户列表
	public static final String API_RELATION_INFO  = getApiHost() + "relation/info";
	// 关联请求
	public static final String API_RELATION_REQUEST  = getApiHost() + "relation/request";
	// 同意关联
	public static final String API_RELATION_AGREE  = getApiHost() + "relation/agree";
	// 拒绝关联
	public static final String API_RELATION_REJECT  = getApiHost() + "relation/reject";
	// 取消关联
	public static final String API_RELATION_RELEASE  = getApiHost() + "relation/release";
	// 关联设置
	public static final String API_RELATION_SET  = getApiHost() + "relation/set";
	
	/*************************** 知识库列表 ***************************/
	// 5、知识库列表
	// 获取知识库列表
	public static final String API_INFO_INFO_LIST  = getApiHost() + "info/infoList";
	// 获取知识站内容详细
	public static final String API_INFO_INFO_DETAIL  = getApiHost() + "info/detail";
	
	/*************************** 医院查询 ***************************/
	// 6、医院查询
	// 获取城市列表
	public static final String API_COMMUNICATION_CITY_LIST  = getApiHost() + "communication/cityList";
	// 获取医院列表
	public static final String API_COMMUNICATION_HOSPITAL_LIST  = getApiHost() + "communication/hospitalList";
	// 获取医生列表
	public static final String API_COMMUNICATION_DOCTOR_LIST  = getApiHost() + "communication/doctorList";
	// 获取医生信息
	public static final String API_COMMUNICATION_DOCTOR  = getApiHost() + "communication/doctor";
	
	/*************************** 意见反馈 ***************************/
	// 7、意见反馈
	// 意见提交
	public static final String API_FEED_BACK_SUBMIT  = getApiHost() + "feedback/submit";
	
	/*************************** 城市列表 ***************************/
	// 8、城市列表
	// 获取城市列表
	public static final String API_CITY_LIST  = getApiHost() + "city/list";
	
	/*************************** 其他链接 ***************************/
	public static final String USER_AGREE_INFO  = getApiHost() +  "readme.php";
	/**
	 * These page links share the API host, so the property or test mode also redirects both pages.
	 */
	public static final String FENO_INFO  = getApiHost() +  "explain.php";
}
