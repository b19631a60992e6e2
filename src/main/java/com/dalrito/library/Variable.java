/*
 * Static state and helpers used across the app: the current screen and page history, protocol
 * flags, database and service handles, the login account, the single busy dialog and the
 * daily-course state. The handles stay null until something assigns them, so code that uses them
 * must run after that setup. The conversion helpers return 0 or empty parts instead of throwing on
 * bad text. The record and sample keys depend on Global.IsCommunity and on which user UserDB
 * currently holds.
 */
package com.dalrito.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.dalrito.api.ApiConnection;
import com.dalrito.api.ApiEncrypt;
import com.dalrito.data.MemberData;
import com.dalrito.im.IM_Service;
import com.dalrito.mesoda.R;
import com.dalrito.protocol.Global;
import com.dalrito.protocol.Protocol_App;
import com.dalrito.sql.CoursePathCSVDB;
import com.dalrito.sql.DetectStatusDB;
import com.dalrito.sql.EnhanceDB;
import com.dalrito.sql.FourteenDayCourseDB;
import com.dalrito.sql.OfflineCourseDB;
import com.dalrito.sql.PrescriptionDB;
import com.dalrito.sql.RecordDB;
import com.dalrito.sql.RecordDetectDB;
import com.dalrito.sql.RecordSampleInfoDB;
import com.dalrito.sql.UserDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 整個程式共用的狀態與小工具。資料庫、protocol_App、sound、NowSystem 由 BaseApplication 建立一次。
 */
public class Variable {
    /**
     * When false, every Log call guarded by this flag is skipped.
     */
    public static final boolean DEBUG_MODE = false;

    public enum Page {
        LogoActivity, LoginActivity, FirstGuideActivity, BluetoothActivity, MainActivity, MenuActivity, GameActivity,
        GameResultsActivity, ResultsActivity, ResultsActivity1, InfoActivity, SODADetectActivity, SODADetectFinishActivity
    }

    // 每日課程的狀態
    public enum DailyCourse {
        Play, PauseGame, Finish, Course
    }

    // 從哪個網頁進入訓練：NotWeb 不是網頁、HealthPage 健康頁、DailyPage 每日課程頁
    public enum WebPageType {
        NotWeb, HealthPage, DailyPage
    }

    /**
     * The other library classes use this as their Context and send screen messages through
     * UpdatedInterface on it, so it must be set before they run.
     */
    public static MRAActivity NowActivity;
    /**
     * Updated together on navigation; GoMain copies NowPage into LastPage before changing it.
     */
    public static Page NowPage, LastPage, NextPage;
    public static WebPageType webPageType = WebPageType.NotWeb;
    // 目前的訓練項目（0 反應 1 專注 2 協調 3 記憶 4 音樂 ...）
    public static int nowItem = 0;
    public static int ScreenWidth;

    // 通訊協定（見 Protocol_App）
    public static boolean GetMsgFlag = false, ProtectFlag = false;
    public static int TempleValue, PaserValue;
    // 0 soda、1 me-soda（本程式）
    public static int ProtectMode = 1;

    /**
     * saveApiToUserdb is read and cleared in the onSuccess callback of SendMemberToCloud.
     */
    public static boolean IsNoLogin, IsPushError, IsNoUser, saveApiToUserdb;

    public static SystemAccount NowSystem;
    public static UserDB UserDB, UserSynchronizeDB, UserDBAPI;
    public static RecordDB RecordDB;
    public static RecordDetectDB RecordDetectDB;
    public static DetectStatusDB DetectStatusDB;
    public static RecordSampleInfoDB recordSampleInfoDB;
    public static OfflineCourseDB offlineCourseDB;
    public static FourteenDayCourseDB fourteenDayCourseDB;
    public static CoursePathCSVDB CoursePathCSVDB;
    public static EnhanceDB enhanceDB;
    public static PrescriptionDB PrescriptionDB;
    public static Protocol_App protocol_App;
    public static IM_Service im_Service;
    public static Sound sound;

    /**
     * Null until setDailyTask is called.
     */
    private static DailyCourse dailyTask;
    /**
     * The only busy dialog reference; setStartingRun closes the old dialog before it keeps a new
     * one.
     */
    private static ProgressDialog progressDialog;

    /**
     * 登入的系統帳號（社區帳號或個人 email，皆為加密字串），存在 SharedPreferences；account 為 "" 表示沒有登入。
     */
    public static class SystemAccount {
        /**
         * Public and changed directly; the changes are stored only when Save runs.
         */
        public String account, password, community_name, community_id;
        private final SharedPreferences preferences;

        public SystemAccount(Context context) {
            // Every instance reads the same private "NowSystem" file, so whatever Save wrote is
            // loaded by the next construction.
            preferences = context.getSharedPreferences("NowSystem", Context.MODE_PRIVATE);
            account = preferences.getString("account", "");
            password = preferences.getString("password", "");
            community_name = preferences.getString("community_name", "");
            community_id = preferences.getString("community_id", "");
        }

        public void Save() {
            // apply writes in the background; the fields already hold the new values.
            preferences.edit().putString("account", account).putString("password", password)
                    .putString("community_name", community_name).putString("community_id", community_id).apply();
        }

        public void setLogout() {
            // The chained assignment sets all four fields to "" before they are stored.
            account = password = community_name = community_id = "";
            Save();
        }

        public String getDecryptCommunityName() {
            // community_name is kept encrypted and is decrypted only when read here.
            return ApiEncrypt.decryptData(community_name);
        }
    }

    public static String GatDate() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // 有可用的網路
    public static boolean getWifiState(Context context) {
        // getActiveNetworkInfo gives null when there is no network. Any connected network counts,
        // not only Wi-Fi.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    // 網址用的語言代碼：中文為 tw / cn，其他為語言本身（en、ja ...）
    public static String getSysLanguage() {
        Locale locale = Locale.getDefault();
        // Non-Chinese locales return the language as is, e.g. "en". For Chinese, country CN gives
        // "cn" and any other country, empty included, gives "tw".
        if (!locale.getLanguage().equals("zh")) return locale.getLanguage();
        return locale.getCountry().equals("CN") ? "cn" : "tw";
    }

    // 只取數字部分，沒有數字為 0
    public static int StringToInt(String value) {
        try {
            // Every non-digit is removed: "A12b3" gives 123 and "-5" gives 5. An empty result or
            // too many digits throws NumberFormatException and gives 0. A null value is not
            // caught.
            return Integer.parseInt(value.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // 數字字串（可含小數）轉整數，錯誤為 0
    public static int getStringToInt(String value) {
        try {
            // Truncates toward zero: "3.7" gives 3 and "-2.5" gives -2. Catching RuntimeException
            // also turns null input into 0.
            return (int) Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // 補零到 digits 位：SetIntegerPlace(1, 2) = "01"
    public static String SetIntegerPlace(int value, int digits) {
        // Longer values are not cut and the sign counts toward the width: (123, 2) gives "123" and
        // (-1, 3) gives "-01".
        return String.format(Locale.US, "%0" + digits + "d", value);
    }

    public static float[] StringAryToFloatAry(String[] values) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                // Each element is parsed on its own, so one bad entry becomes 0 without affecting
                // the rest.
                result[i] = Float.parseFloat(values[i].trim());
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }

    // 秒數轉 mm:ss
    public static String getTimerString(int totalSec) {
        // Minutes do not wrap into hours: 125 gives "02:05" and 3600 gives "60:00".
        return String.format(Locale.US, "%02d:%02d", totalSec / 60, totalSec % 60);
    }

    // 生日 "年-月-日" 拆成三段, 缺的部分 (空的或不完整的生日) 是空字串
    public static String[] splitBirthday(String birthday) {
        // The added "--" gives at least three parts, and limit -1 keeps trailing empty ones.
        // "1950-3-7" gives ["1950","3","7","",""], "1950" gives ["1950","",""] and "" gives
        // ["","",""].
        return (birthday + "--").split("\\-", -1);
    }

    // 目前用戶在 RecordDB 的鍵：社區為 Member_Code，個人為帳號
    public static String getRecordKey() {
        // Reads the fields of the user currently loaded in UserDB, so that user must be selected
        // first.
        return Global.IsCommunity ? UserDB.Member_Code : UserDB.User_Account;
    }

    // 目前用戶檢測紀錄 (recordSampleInfoDB) 的鍵：社區為 Member_Code，個人為登入的帳號
    public static String getSampleKey() {
        // Unlike getRecordKey, a personal user is keyed by NowSystem.account, not
        // UserDB.User_Account.
        return Global.IsCommunity ? UserDB.Member_Code : NowSystem.account;
    }

    // 目前用戶某項目（0 反應 1 專注 2 協調 3 記憶）的平均分數
    public static int getAverScore(int item) {
        return RecordDB.getAverScore(getRecordKey(), item);
    }

    // 名字欄位不能複製、貼上
    public static void closeLockEditCopy(EditText editText) {
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false keeps the action mode from starting, so no copy or paste menu
                // appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        // With long click off, a long press cannot start text selection.
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(noMenu);
        // The insertion callback covers the menu from the cursor handle, which is where paste is
        // offered.
        editText.setCustomInsertionActionModeCallback(noMenu);
    }

    // 剛新增的 Variable.UserDB 會員上傳；成功後（saveApiToUserdb 時）本地標記為已上傳
    public static void SendMemberToCloud(Context context) {
        // Kept before the asynchronous call, so the callback reloads the member that was sent even
        // if UserDB holds another user by then.
        final String memberCode = UserDB.Member_Code;
        MemberData data = new MemberData();
        data.setmember_code(memberCode);
        data.setmember_id(UserDB.User_ID);
        data.setmember_name(UserDB.User_Name);
        // Compared with the localized "man" string; any other value is sent as 0.
        data.setintsex(UserDB.User_Gender.equals(context.getString(R.string.msg_man)) ? 1 : 0);
        // Sent as year-month-day joined with "-", with no zero padding.
        data.setbirthday(UserDB.User_Birth + "-" + UserDB.User_Birth_Month + "-" + UserDB.User_Birth_Day);
        data.setaccount(UserDB.User_Account);
        data.setheight(UserDB.HEIGHT);
        data.setweight(UserDB.WEIGHT);
        data.setfraction(UserDB.Fraction);
        data.setins_upload(UserDB.Ins_Upload);
        data.setupd_upload(UserDB.Upd_Upload);
        data.setdel_upload(UserDB.Del_Upload);
        ApiConnection.editMember(context, data, new ApiConnection.OnEditMember() {
            @Override
            public void onSuccess() {
                // Only the first success after the flag was set writes anything, because the flag
                // is cleared here.
                if (!saveApiToUserdb) return;
                saveApiToUserdb = false;
                // Reloads the stored record by code, marks it as uploaded and writes it back.
                UserDBAPI.SelectByMember(memberCode);
                UserDBAPI.Ins_Upload = "true";
                UserDBAPI.InsertData();
            }

            @Override
            public void onRequestFail(String msg) {
                // Failures are only logged; the local upload flag is left unchanged.
                if (DEBUG_MODE) Log.d("Variable", "SendMemberToCloud fail " + msg);
            }

            @Override
            public void onNetworkOrServerFailed() {
                if (DEBUG_MODE) Log.d("Variable", "SendMemberToCloud network fail");
            }
        });
    }

    // 忙碌中的對話框（同時只有一個）
    public static void setStartingRun(String message, boolean indeterminate, boolean cancelable, Activity activity) {
        // Closing the old dialog first keeps only one on screen and avoids losing its reference.
        setCompletingRun();
        progressDialog = ProgressDialog.show(activity, "", message, indeterminate, cancelable);
    }

    public static void setCompletingRun() {
        // Clearing the field in every case lets the next setStartingRun start fresh.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }

    public static void setDailyTask(DailyCourse course) {
        dailyTask = course;
    }

    public static DailyCourse getDailyTask() {
        return dailyTask;
    }
}
