/*
 * Holds one row per training item. Save writes the public fields as an insert-or-replace keyed by
 * Training_Item, and SelectAll returns every row as string maps in ascending Training_Priority.
 */
package com.dalrito.sql;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 強化復健：每個訓練項目一筆（時間、難度、優先順序 0 = 最弱的項目）。
 */
public class EnhanceDB extends BaseDB {
    public int Training_Item, Training_Time, Training_Level, Training_Priority;

    public EnhanceDB(Context context) {
        super(context, "enhance", "CREATE TABLE enhance (Training_Item INTEGER PRIMARY KEY, Training_Time INTEGER,"
                + " Training_Level INTEGER, Training_Priority INTEGER)");
    }

    public void Save() {
        save();
    }

    public ArrayList<HashMap<String, Object>> SelectAll() {
        return query("SELECT * FROM enhance ORDER BY Training_Priority");
    }
}
