package com.dalrito.library;

import android.app.Activity;

/**
 * 記住處理 CSV 檔 (課表) 時所用的畫面。
 */
public class CSVFile {
    private static Activity activity;

    public static void setActivity(Activity a) {
        activity = a;
    }
}
