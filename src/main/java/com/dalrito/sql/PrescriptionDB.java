package com.dalrito.sql;

import android.content.Context;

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

    public ArrayList<HashMap<String, Object>> SelectAll() {
        return query("SELECT * FROM prescription ORDER BY rowid");
    }
}
