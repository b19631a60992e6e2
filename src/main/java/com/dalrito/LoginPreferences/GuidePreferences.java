/*
 * Marks the guide as read by writing read_guide true to the private GuidePreferences store; apply
 * saves it asynchronously.
 */
package com.dalrito.LoginPreferences;

import android.content.Context;

/**
 * 記錄使用導覽是否已看過。
 */
public class GuidePreferences {
    public static void setReadGuide(Context context) {
        context.getSharedPreferences("GuidePreferences", Context.MODE_PRIVATE).edit().putBoolean("read_guide", true).apply();
    }
}
