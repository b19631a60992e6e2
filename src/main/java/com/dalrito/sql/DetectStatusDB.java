/*
 * Stores one detection-schedule row per Member_Code and also acts as a field holder. Insert copies
 * a DetectionStatusData into the fields and saves them, setInitNewData clears them, and
 * getMemberDetectionStatus reads a row into a new object without touching the fields. The two
 * setUpdate methods write only the date columns of an existing row and add nothing when the member
 * has no row.
 */
package com.dalrito.sql;

import android.content.ContentValues;
import android.content.Context;

import com.dalrito.data.DetectionStatusData;
import com.dalrito.library.Variable;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 每位用戶的檢測排程（Member_Code 為鍵）：下次檢測時間（毫秒，0 = 沒資料）與最近一次向伺服器確認的日期。
 */
public class DetectStatusDB extends BaseDB {
    public String Member_Account = "", Member_Code = "", Last_Inspection_Date = "";
    public long Next_Detect_Date;

    public DetectStatusDB(Context context) {
        super(context, "detect_status", "CREATE TABLE detect_status (Member_Code TEXT PRIMARY KEY, Member_Account TEXT,"
                + " Next_Detect_Date INTEGER, Last_Inspection_Date TEXT)");
    }

    public void InsertData() {
        save();
    }

    public void Insert(DetectionStatusData data) {
        Member_Account = data.Member_Account;
        Member_Code = data.Member_Code;
        Next_Detect_Date = data.Next_Detect_Date;
        Last_Inspection_Date = data.Last_Inspection_Date;
        save();
    }

    // 沒有資料時回傳空的物件（Next_Detect_Date 0、Member_Account ""）
    public DetectionStatusData getMemberDetectionStatus(String memberCode) {
        DetectionStatusData data = new DetectionStatusData();
        // Member_Code is the key, so the loop runs at most once.
        for (HashMap<String, Object> row : query("SELECT * FROM detect_status WHERE Member_Code=?", memberCode)) {
            data.Member_Code = memberCode;
            data.Member_Account = row.get("Member_Account").toString();
            data.Next_Detect_Date = Long.parseLong(row.get("Next_Detect_Date").toString());
            data.Last_Inspection_Date = row.get("Last_Inspection_Date").toString();
        }
        return data;
    }

    // 以欄位 Next_Detect_Date 與今天的日期更新
    public void setUpdateLastInspectionDate(String memberCode) {
        // The value comes from this object's field, so it is whatever Insert or InsertData last
        // set, or 0 after setInitNewData.
        update(memberCode, Next_Detect_Date);
    }

    // 完成檢測：下次檢測為三個月後
    public void setUpdateNext_Detect_Date(String memberCode) {
        Calendar next = Calendar.getInstance();
        // Calendar clamps the day to the length of the target month when adding months, so at a
        // month end the day can move back.
        next.add(Calendar.MONTH, 3);
        update(memberCode, next.getTimeInMillis());
    }

    public void setInitNewData() {
        clear();
    }

    private void update(String memberCode, long nextDetectDate) {
        ContentValues cv = new ContentValues();
        cv.put("Next_Detect_Date", nextDetectDate);
        cv.put("Last_Inspection_Date", Variable.GatDate());
        getWritableDatabase().update(table, cv, "Member_Code=?", new String[]{memberCode});
    }
}
