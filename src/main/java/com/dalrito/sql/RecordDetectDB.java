/*
 * Tracks one detection session in fields and persists it only at the end. setInitialize clears the
 * fields and stamps Training_Code with the start time, and setGiveUpDetect clears them so nothing
 * is written. setUpdateFinishDetect saves a finished row that is not yet uploaded, and
 * getUnUploadItem and setUploaded then drive the upload queue.
 */
package com.dalrito.sql;

import android.content.Context;

import com.dalrito.data.RecordDetectData;
import com.dalrito.library.Variable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一次檢測的紀錄：欄位是進行中的這一次（Training_Code 為開始的毫秒，0 = 未開始），
 * reaction/memory_timestamp 為該次反應、記憶遊戲存進 RecordDB 的 Training_Code。完成時寫入資料表等待上傳。
 */
public class RecordDetectDB extends BaseDB {
    public String Member_Code = "";
    public int Detect_mode;
    public long Training_Code, reaction_timestamp, memory_timestamp;
    /**
     * These private fields are still saved and cleared, because BaseDB reads fields declared on
     * the runtime class regardless of access.
     */
    private String Training_Date = "";
    private int is_finish, is_upload;

    public RecordDetectDB(Context context) {
        super(context, "record_detect", "CREATE TABLE record_detect (Training_Code INTEGER PRIMARY KEY, Member_Code TEXT,"
                + " Training_Date TEXT, Detect_mode INTEGER, reaction_timestamp INTEGER, memory_timestamp INTEGER,"
                + " is_finish INTEGER, is_upload INTEGER)");
    }

    public void setInitialize() {
        clear();
        Training_Code = System.currentTimeMillis();
    }

    public void setGiveUpDetect() {
        // clear() sets Training_Code back to 0, which marks that no session is in progress.
        clear();
    }

    public void setUpdateFinishDetect() {
        Training_Date = Variable.GatDate();
        is_finish = 1;
        is_upload = 0;
        // Training_Code is the key, so finishing the same session twice replaces its row instead
        // of adding another.
        save();
    }

    public void setUploaded(long trainingCode) {
        getWritableDatabase().execSQL("UPDATE record_detect SET is_upload=1 WHERE Training_Code=?", new Object[]{trainingCode});
    }

    // 已完成、還沒上傳的檢測
    public ArrayList<RecordDetectData> getUnUploadItem() {
        ArrayList<RecordDetectData> list = new ArrayList<>();
        // Sorted by Training_Code, so sessions come out in the order they were started.
        for (HashMap<String, Object> row : query("SELECT * FROM record_detect WHERE is_finish=1 AND is_upload=0 ORDER BY Training_Code")) {
            RecordDetectData data = new RecordDetectData();
            data.setTraining_Code(Long.parseLong(row.get("Training_Code").toString()));
            data.setMember_Code(row.get("Member_Code").toString());
            data.setTraining_Date(row.get("Training_Date").toString());
            data.setDetect_mode(Integer.parseInt(row.get("Detect_mode").toString()));
            data.setReaction_timestamp(Long.parseLong(row.get("reaction_timestamp").toString()));
            data.setMemory_timestamp(Long.parseLong(row.get("memory_timestamp").toString()));
            data.setIs_finish(1);
            list.add(data);
        }
        return list;
    }
}
