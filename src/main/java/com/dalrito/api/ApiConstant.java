/*
 * Holds server paths as string constants, plus a process-wide switch between a real and a test
 * mode. Only the login URL is absolute. The web paths start with the API_URL prefix, and the api
 * paths are bare relative paths. The getters choose between paired Real and Test constants by the
 * current mode, which starts as Real.
 */
package com.dalrito.api;

public class ApiConstant {
    // 前台登入 For WebView
    public static final String API_URL_LOGIN = "https://health.vendor.example/spoz/api/area_login";

    /**
     * Prefix joined onto the web paths built from it, so changing it moves all of them at once.
     */
    static final String API_URL = "/spoz/";

    //Area登入後台
    public static final String API_URL_WEB_LOGIN = API_URL + "app/area_index/soda/";
    //個人登入後台
    public static final String DailyLogin = API_URL + "login";
    public static final String API_URL_WEB_LOGIN_Test_P = API_URL + "app/index/soda/";
    /**
     * The Test and Real versions here and below hold the same strings, so getPersonLogin,
     * getHealthPostURL and getDailyTackURL return the same path in either mode.
     */
    public static final String API_URL_WEB_LOGIN_P = API_URL + "app/index/soda/";
    //健康資訊 Post
    public static final String API_URL_HEALTH_Test = API_URL + "login/member_profile/";
    public static final String API_URL_HEALTH = API_URL + "login/member_profile/";
    //每日任務
    public static final String API_URL_Daily_Tack_Test = API_URL + "login/member_daily_task/";
    public static final String API_URL_Daily_Tack_Real = API_URL + "login/member_daily_task/";
    //每日回報
    public static final String API_URL_Daily_Report = API_URL + "login/member_daily_report/web/start_date/end_date/";
    //檢測紀錄
    public static final String Check_The_Test_Record_URL = API_URL + "ai_app/member_inspection_record/member_id/tw";
    //失智報告
    public static final String Expert_Record_URL = API_URL + "ai_app/member_dementia_new_report/member_id/app_name/dementia/language";
    //檢測回報 Post
    static final String Set_Training_Records = "api/set_training_records";
    /**
     * Set_Training_Records, SET_TRAINING_RECORDS and SET_WORKOUTS_RECORDS hold the same path, so
     * changing one leaves the others as they were.
     */
    static final String SET_TRAINING_RECORDS = "api/set_training_records";
    static final String SetAITrainingRecords = "api/set_ai_training_day";
    //訓練細節
    static final String SET_TRAINING_DETAILS = "api/set_training_details";
    //AI線下推薦課程送出紀錄
    static final String SET_AI_OFFLINE_COURSE = "api/set_ai_offline_course";
    //檢測訓練上傳
    static final String SET_DETECTION_TRAINING_UPLOAD = "api/set_detection_training_upload";

    //會員資料編輯 Post
    static final String SET_MEMBER = "api/edit_member";

    /**
     * The api constants have package access, so only classes in com.dalrito.api can read them,
     * unlike the public web paths above.
     */
    static final String GetMemberService = "api/get_member_service";
    //會員登入
    static final String GET_MEMBER = "api/area_login";
    static final String GET_MEMBER_P = "api/login";
    //會員是否存在於院舍
    static final String GET_MEMBER_EXIST = "api/get_member_exist_in_area";
    //檢測、訓練歷史
    static final String GET_TRAINING_RECORDS = "api/get_training_records";
    static final String GetAITrainingRecords = "api/get_ai_training_day";
    //訓練圖表
    static final String GET_TRAINING_CHART = "api/get_training_chart";
    //認知&運動訓練歷程
    static final String GET_WORKOUTS_RECORDS = "api/get_training_records";
    //取得APP識別碼、API版本、APP版本
    static final String GET_APP_IDENTIFIER = "api/get_app_identifier";
    static final String GET_API_VERSION = "api/get_api_version";
    static final String GET_APP_VERSION = "api/get_app_version";
    static final String GET_REPLY_TIME = "api/reply_timestamps";
    /**
     * GET_REPLY_TIME and GET_UPDATE_TIME share one path, as do GET_TRAINING_RECORDS and
     * GET_WORKOUTS_RECORDS.
     */
    static final String GET_UPDATE_TIME = "api/reply_timestamps";
    static final String GET_DETECTION_STATUS = "api/get_detection_status";
    static final String SET_WORKOUTS_RECORDS = "api/set_training_records";

    //AI線下推薦課程清單
    static final String GET_AI_OFFLINE_COURSE = "api/get_ai_offline_course";
    //檢測訓練上傳狀態
    static final String GET_DETECTION_TRAINING_UPLOAD = "api/get_detection_training_upload";

    //取得付費項目列表
    static final String GET_BILLING_CONTRACT = "api/get_iap_processed_order";
    //上傳付費項目
    static final String SET_BILLING_CONTRACT = "api/set_contract";

    //取得Gmail是否以綁定外部帳號
    static final String GET_GMAIL_CAN_BUY ="api/get_isBindOtherEmail";

    /**
     * Static, so the mode is shared by the whole process and lasts until the next setRealAPI or
     * setTestAPI call.
     */
    private static URLAPI nowURL = URLAPI.Real;
    public static void setRealAPI(){
        nowURL = URLAPI.Real;
    }
    public static void setTestAPI(){
        nowURL = URLAPI.Test;
    }
    /**
     * Real gives 0 and Test gives 1, and the default label shares the Real branch.
     */
    public static int getNowAPIType(){
        switch (nowURL){
            default:
            case Real:
                return 0;
            case Test:
                return 1;
        }
    }

    public static String getDailyTackURL(){
        switch (nowURL){
            default:
            case Real:
                return API_URL_Daily_Tack_Real;
            case Test:
                return API_URL_Daily_Tack_Test;
        }
    }
    public static String getHealthPostURL(){
        switch (nowURL){
            default:
            case Real:
                return API_URL_HEALTH;
            case Test:
                return API_URL_HEALTH_Test;
        }
    }
    public static String getPersonLogin(){
        switch (nowURL){
            default:
            case Real:
                return API_URL_WEB_LOGIN_P;
            case Test:
                return API_URL_WEB_LOGIN_Test_P;
        }
    }

    private enum URLAPI{
        Real, Test
    }
}
