/*
 * One instance per application context wraps the "Config" preferences. Each getter returns its
 * stored value or a fixed default, and each setter writes with apply(), which updates the
 * in-memory values at once and saves to disk in the background. setRefresh_token writes the expiry
 * and access token in one edit so they change together. setLogout removes the six login keys in
 * one edit and leaves the guide, course-table and sync values.
 */
package com.dalrito.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences "Config". The defaults are those of a first start: the
 * guide is still to be shown, no Google token, no cached course table.
 */
public class Config {
    private static Config config;
    private Context context;
    private SharedPreferences sp;

    private Config(Context context) {
        // Only getInstance calls this, always with the application context, so the singleton never
        // holds an activity.
        this.context = context;
        sp = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    // Rebuilt when the application context changes (a new process, or a new test application).
    public static Config getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: a different application context replaces the instance, while
        // anyone still holding the old one keeps using it.
        if (config == null || config.context != app) config = new Config(app);
        return config;
    }

    // 非 0 為簡易版 (nmsn) 畫面
    public int getSimplifyStyle() { return sp.getInt("SimplifyStyle", 0); }

    public String getLastUserMemCode() { return sp.getString("LastUserMemCode", ""); }

    // 第一次開啟時顯示操作引導, FirstGuideActivity 看過後清掉
    public boolean getIsFirstLoadingPage() { return sp.getBoolean("IsFirstLoadingPage", true); }

    public void setIsFirstLoadingPage(boolean first) { sp.edit().putBoolean("IsFirstLoadingPage", first).apply(); }

    /**
     * Reads the same key that setSQL_Update_Table_Val writes, and returns 0 when it was never set.
     */
    public int getDefault_SQL_Update_Val() { return sp.getInt("SQL_Update_Table_Val", 0); }

    public void setSQL_Update_Table_Val(int value) { sp.edit().putInt("SQL_Update_Table_Val", value).apply(); }

    public String getLastCheckVersion() { return sp.getString("LastCheckVersion", ""); }

    public void setLastCheckVersion(String date) { sp.edit().putString("LastCheckVersion", date).apply(); }

    // Google token 到期時間 (epoch ms), 0 = 沒有 token
    public long getExpires_in() { return sp.getLong("Expires_in", 0); }

    public void setRefresh_token(long expiresAt, String accessToken) {
        sp.edit().putLong("Expires_in", expiresAt).putString("AccessToken", accessToken).apply();
    }

    public String getAccessToken() { return sp.getString("AccessToken", ""); }

    public void setAccessToken(String token) { sp.edit().putString("AccessToken", token).apply(); }

    /**
     * Unlike the other strings this defaults to null, so callers must check for null rather than
     * for an empty name.
     */
    public String getAccountName() { return sp.getString("AccountName", null); }

    public void setAccountName(String name) { sp.edit().putString("AccountName", name).apply(); }

    public String getRefreshToken() { return sp.getString("RefreshToken", ""); }

    public void setRefreshToken(String token) { sp.edit().putString("RefreshToken", token).apply(); }

    public String getAuthorization_AccessToken() { return sp.getString("Authorization_AccessToken", ""); }

    public void setAuthorization_AccessToken(String token) { sp.edit().putString("Authorization_AccessToken", token).apply(); }

    public void setIdToken(String token) { sp.edit().putString("IdToken", token).apply(); }

    public boolean getLastOfflineDays() { return sp.getBoolean("LastOfflineDays", false); }

    public void setLastOfflineDays(boolean last) { sp.edit().putBoolean("LastOfflineDays", last).apply(); }

    public long getNextCallDownloadOfflineDays() { return sp.getLong("NextCallDownloadOfflineDays", 0); }

    public void setNextCallDownloadOfflineDays(long time) { sp.edit().putLong("NextCallDownloadOfflineDays", time).apply(); }

    // 跨 APP 課程表 JSON 的備份, "" = 沒有
    public String getDalritoTableString() { return sp.getString("DalritoTableString", ""); }

    public void setDalritoTableString(String json) { sp.edit().putString("DalritoTableString", json).apply(); }

    public void setLAST_COURSES_ASK(String value) { sp.edit().putString("LAST_COURSES_ASK", value).apply(); }

    public int getSPOZType() { return sp.getInt("SPOZType", 0); }

    // 登出: 清掉 Google 登入的資料
    public void setLogout() {
        // Removed keys fall back to their defaults: getExpires_in becomes 0, which reads as no
        // token, and getAccountName returns null.
        sp.edit().remove("Expires_in").remove("AccessToken").remove("AccountName").remove("RefreshToken")
                .remove("Authorization_AccessToken").remove("IdToken").apply();
    }
}
