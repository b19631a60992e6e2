/*
 * Stores downloaded daily course content keyed by member and date, replacing a day when it is
 * written again, and passes one day's content on through
 * FourteenDayCourseData.setTrainingContentToDailyData.
 */
package com.dalrito.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalrito.data.FourteenDayCourseData;
import com.dalrito.library.Variable;

import java.util.HashMap;

/**
 * 下載的 14 天課表，每位用戶每天一筆（Training_Content 為當天的 DailyData JSON）。
 */
public class FourteenDayCourseDB extends BaseDB {

    public FourteenDayCourseDB(Context context) {
        super(context, "fourteen_day_course", "CREATE TABLE fourteen_day_course (Member_Code TEXT, Training_Date TEXT,"
                + " Training_Sort INTEGER, Training_Content TEXT, PRIMARY KEY (Member_Code, Training_Date))");
    }

    public void InsertData(FourteenDayCourseData data) {
        ContentValues cv = new ContentValues();
        cv.put("Member_Code", data.getMember_Code());
        cv.put("Training_Date", data.getTraining_Date());
        cv.put("Training_Sort", data.getTraining_Sort());
        cv.put("Training_Content", data.getTraining_Content());
        getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // 今天的課表放進 Parameter.dailyData；lastOfflineDays 時沒有今天的就用最近一天的
    public void getTodayOfflineCourse(String memberCode, boolean lastOfflineDays) {
        // Training_Date is compared and sorted as text against Variable.GatDate(). With
        // lastOfflineDays the newest date not after today wins: today when it is present,
        // otherwise the latest earlier day. Because of LIMIT 1 the body runs at most once, and
        // when nothing matches nothing is called.
        for (HashMap<String, Object> row : query("SELECT * FROM fourteen_day_course WHERE Member_Code=? AND Training_Date"
                + (lastOfflineDays ? "<=" : "=") + "? ORDER BY Training_Date DESC LIMIT 1", memberCode, Variable.GatDate())) {
            FourteenDayCourseData data = new FourteenDayCourseData();
            data.setTraining_Content(row.get("Training_Content").toString());
            data.setTrainingContentToDailyData();
        }
    }
}
