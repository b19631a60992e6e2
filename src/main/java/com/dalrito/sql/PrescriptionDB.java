/*
 * Stores the rehabilitation prescription rows and seeds a default set when the database file is
 * first created. SelectAll returns the rows in insertion order as string maps.
 */
package com.dalrito.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 復健處方：每列一個處方項目（Training_Mode 6 為檢測項目）。
 */
public class PrescriptionDB extends BaseDB {

    public PrescriptionDB(Context context) {
        super(context, "prescription", "CREATE TABLE prescription (Training_Item INTEGER, Training_Mode INTEGER,"
                + " Training_State INTEGER, Training_Time INTEGER, Training_Level INTEGER, Training_Frequency INTEGER)");
    }

    // 沒有下載處方時的預設處方：有遊戲的訓練項目各 1 分鐘、難度 1，與三個檢測入口 (9、10、11)
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        for (int item : new int[]{0, 1, 2, 3, 5, 6, 8, 9, 10, 11}) {
            // Items below 9 get Training_Mode 1 and items 9 to 11 get mode 6. The remaining
            // columns are state 0, time 1, level 1 and frequency 1.
            db.execSQL("INSERT INTO prescription VALUES (?, ?, 0, 1, 1, 1)", new Object[]{item, item < 9 ? 1 : 6});
        }
    }

    public ArrayList<HashMap<String, Object>> SelectAll() {
        return query("SELECT * FROM prescription ORDER BY rowid");
    }
}
