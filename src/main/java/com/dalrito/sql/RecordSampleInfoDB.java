/*
 * Stores detection results per member, session and detect mode, and returns the newest one for a
 * member and mode. InsertData replaces any row with the same three-part key, and
 * getMemberRecordSampleInfo reads back the row with the highest training_code.
 */
package com.dalrito.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalrito.data.RecordSampleInfoData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 檢測結果（MMSE、腦年齡、反應與記憶正確率），每位用戶每次檢測一筆（training_code 為秒）。
 */
public class RecordSampleInfoDB extends BaseDB {

    public RecordSampleInfoDB(Context context) {
        super(context, "record_sample_info", "CREATE TABLE record_sample_info (Member_Code TEXT, training_code INTEGER,"
                + " detect_mode INTEGER, detect_mmse INTEGER, detect_brain_age TEXT, reaction_correct_rate TEXT,"
                + " memory_correct_rate TEXT, PRIMARY KEY (Member_Code, training_code, detect_mode))");
    }

    public void InsertData(RecordSampleInfoData data) {
        ContentValues cv = new ContentValues();
        cv.put("Member_Code", data.getMember_Code());
        cv.put("training_code", data.getTraining_code());
        cv.put("detect_mode", data.getDetect_mode());
        cv.put("detect_mmse", data.getDetect_mmse());
        cv.put("detect_brain_age", data.getDetect_brain_age());
        cv.put("reaction_correct_rate", data.getReaction_correct_rate());
        cv.put("memory_correct_rate", data.getMemory_correct_rate());
        // Writing the same member, training_code and detect_mode again overwrites that result
        // instead of failing.
        getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // 最近一次的結果，沒有時回傳 null
    public RecordSampleInfoData getMemberRecordSampleInfo(String memberCode, int detectMode) {
        ArrayList<HashMap<String, Object>> rows = query("SELECT * FROM record_sample_info WHERE Member_Code=? AND detect_mode=?"
                + " ORDER BY training_code DESC LIMIT 1", memberCode, String.valueOf(detectMode));
        if (rows.isEmpty()) return null;
        HashMap<String, Object> row = rows.get(0);
        RecordSampleInfoData data = new RecordSampleInfoData();
        data.setMember_Code(memberCode);
        data.setDetect_mode(detectMode);
        data.setTraining_code(Long.parseLong(row.get("training_code").toString()));
        // Values arrive as text from query, so detect_mmse is parsed back to an int, while the
        // rate and brain-age columns stay strings.
        data.setDetect_mmse(Integer.parseInt(row.get("detect_mmse").toString()));
        data.setDetect_brain_age(row.get("detect_brain_age").toString());
        data.setReaction_correct_rate(row.get("reaction_correct_rate").toString());
        data.setMemory_correct_rate(row.get("memory_correct_rate").toString());
        return data;
    }
}
