/*
 * Copies the saved community_id into BaseApplication.currentCommunityLogin; with nothing saved,
 * the current id stays as the default ("0" at start).
 */
package com.dalrito.LoginPreferences;

import android.content.Context;

import com.dalrito.base.BaseApplication;

/**
 * 登入網頁用的社區代碼, 存在 SharedPreferences, 載入到 BaseApplication.currentCommunityLogin。
 */
public class LoginPreferences {
    public static void getLoginData(Context context) {
        BaseApplication.currentCommunityLogin.communityId = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE)
                .getString("community_id", BaseApplication.currentCommunityLogin.communityId);
    }
}
