/*
 * Records, per member and day, which of the four training items were finished offline and whether
 * the row was uploaded. Callers set the public fields and call InsertData, which merges with any
 * row already stored for that day before saving. getUnUploadItem hands out pending rows in
 * batches, and setUpdateMultipleOfflineCourse marks a batch as sent.
 */
package com.dalrito.sql;

import android.content.ContentValues;
import android.content.Context;

import com.dalrito.data.OfflineCourseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 離線時完成的每日課程（每位用戶每天一筆），四個項目 0/1，等網路恢復再上傳。
 */
public class OfflineCourseDB extends BaseDB {
    private static final String[] ITEMS = {"TrainingReaction", "TrainingAttention", "TrainingCoordination", "TrainingMemory"};
    public String MemberCode = "", TrainingDate = "";
    public int TrainingReaction, TrainingAttention, TrainingCoordination, TrainingMemory, IsUpload;

    public OfflineCourseDB(Context context) {
        super(context, "offline_course", "CREATE TABLE offline_course (MemberCode TEXT, TrainingDate TEXT,"
                + " TrainingReaction INTEGER, TrainingAttention INTEGER, TrainingCoordination INTEGER, TrainingMemory INTEGER,"
                + " IsUpload INTEGER, PRIMARY KEY (MemberCode, TrainingDate))");
    }

    // 同一天已完成的項目不會被改回未完成
    public void InsertData() {
        // save() replaces the whole row, so earlier completions are read first and copied into the
        // fields. For example, a stored TrainingMemory of 1 survives a later save whose
        // TrainingMemory is 0. query returns text, hence the comparison with the string "1".
        for (HashMap<String, Object> old : query("SELECT * FROM offline_course WHERE MemberCode=? AND TrainingDate=?", MemberCode, TrainingDate)) {
            if ("1".equals(old.get(ITEMS[0]))) TrainingReaction = 1;
            if ("1".equals(old.get(ITEMS[1]))) TrainingAttention = 1;
            if ("1".equals(old.get(ITEMS[2]))) TrainingCoordination = 1;
            if ("1".equals(old.get(ITEMS[3]))) TrainingMemory = 1;
        }
        // IsUpload is saved from the field as it stands, which is 0 unless the caller set it.
        save();
    }

    // 一批（最多 10 筆）還沒上傳的
    public ArrayList<OfflineCourseData> getUnUploadItem() {
        ArrayList<OfflineCourseData> list = new ArrayList<>();
        // Rows come out with the oldest dates first in text order. Each call returns at most 10,
        // and they have to be marked before the next batch is asked for.
        for (HashMap<String, Object> row : query("SELECT * FROM offline_course WHERE IsUpload=0 ORDER BY TrainingDate LIMIT 10")) {
            OfflineCourseData data = new OfflineCourseData();
            data.setMemberCode(row.get("MemberCode").toString());
            data.setTrainingDate(row.get("TrainingDate").toString());
            data.setTrainingReaction(Integer.parseInt(row.get(ITEMS[0]).toString()));
            data.setTrainingAttention(Integer.parseInt(row.get(ITEMS[1]).toString()));
            data.setTrainingCoordination(Integer.parseInt(row.get(ITEMS[2]).toString()));
            data.setTrainingMemory(Integer.parseInt(row.get(ITEMS[3]).toString()));
            list.add(data);
        }
        return list;
    }

    // 標記為已上傳；全部標記成功才回傳 true
    public boolean setUpdateMultipleOfflineCourse(ArrayList<OfflineCourseData> list) {
        ContentValues cv = new ContentValues();
        cv.put("IsUpload", 1);
        int updated = 0;
        for (OfflineCourseData data : list) {
            updated += getWritableDatabase().update(table, cv, "MemberCode=? AND TrainingDate=?", new String[]{data.getMemberCode(), data.getTrainingDate()});
        }
        // An empty list returns false. With 10 entries of which only 9 rows matched, updated is 9
        // and the result is false.
        return !list.isEmpty() && updated == list.size();
    }
}
