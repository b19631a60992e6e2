/*
 * Keeps one row per member_id that records where that member's course CSV is and when it is next
 * due. insertMultipleData writes the server list and marks each entry as not downloaded, and
 * getUnDownloadCourseCSV picks the entries due by a given time. downloadFinishUpdateTimestamps
 * marks one entry as downloaded and moves its next time forward, which keeps it off the due list
 * until it is inserted again.
 */
package com.dalrito.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalrito.data.CoursePathCSVData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各用戶課表檔（CSV）的下載紀錄：member_id（Base64）為鍵、下載網址、下次更新時間、是否已下載。
 */
public class CoursePathCSVDB extends BaseDB {

    public CoursePathCSVDB(Context context) {
        super(context, "course_path_csv", "CREATE TABLE course_path_csv (member_id TEXT PRIMARY KEY, member_code TEXT,"
                + " course_csv_path TEXT, nextUpdateTime INTEGER, is_download INTEGER)");
    }

    public void insertMultipleData(ArrayList<CoursePathCSVData> list, long nextUpdateTime) {
        for (CoursePathCSVData data : list) {
            ContentValues cv = new ContentValues();
            cv.put("member_id", data.getMember_id());
            cv.put("member_code", data.getMember_code());
            cv.put("course_csv_path", data.getCourse_csv_path());
            cv.put("nextUpdateTime", nextUpdateTime);
            // Re-inserting a member replaces the whole row, so is_download goes back to 0 and the
            // file is fetched again once it is due.
            cv.put("is_download", 0);
            getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public ArrayList<CoursePathCSVData> getUnDownloadCourseCSV(long now) {
        ArrayList<CoursePathCSVData> list = new ArrayList<>();
        // now is bound as text, but SQLite compares it as a number because nextUpdateTime has
        // INTEGER affinity. A row due at exactly now is included.
        for (HashMap<String, Object> row : query("SELECT * FROM course_path_csv WHERE is_download=0 AND nextUpdateTime<=?", String.valueOf(now))) {
            CoursePathCSVData data = new CoursePathCSVData();
            data.setMember_id(row.get("member_id").toString());
            data.setMember_code(row.get("member_code").toString());
            data.setCourse_csv_path(row.get("course_csv_path").toString());
            data.setNextUpdateTime(Long.parseLong(row.get("nextUpdateTime").toString()));
            list.add(data);
        }
        return list;
    }

    // 沒有紀錄為 0
    public long getNextUpdateTimestamps(String memberId) {
        // member_id is the primary key, so at most one row comes back and the loop returns on it.
        for (HashMap<String, Object> row : query("SELECT nextUpdateTime FROM course_path_csv WHERE member_id=?", memberId)) {
            return Long.parseLong(row.get("nextUpdateTime").toString());
        }
        return 0;
    }

    // memberIdDecode 為解碼後的 member_id
    public void downloadFinishUpdateTimestamps(String memberIdDecode, long nextUpdateTime) {
        CoursePathCSVData data = new CoursePathCSVData();
        data.setMember_Id_decode(memberIdDecode);
        ContentValues cv = new ContentValues();
        cv.put("nextUpdateTime", nextUpdateTime);
        cv.put("is_download", 1);
        // The key is whatever getMember_id returns after the decoded id is set. If no row has that
        // key, nothing is updated and no error is raised.
        getWritableDatabase().update(table, cv, "member_id=?", new String[]{data.getMember_id()});
    }
}
