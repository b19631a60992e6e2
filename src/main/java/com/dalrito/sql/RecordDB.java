/*
 * Stores one row per played round and doubles as a field holder. InsertData saves the public
 * fields, and the Training_Code lookups load a row into them, so getCorrect_Level and
 * getCorrect_Time read that row. The history methods work as a pair: SelectDateSize lists the days
 * with records and remembers the key, then SelectRecord builds the latest round of each item on
 * each of those days. getAverScore averages Score directly in SQL.
 */
package com.dalrito.sql;

import android.content.Context;

import com.dalrito.data.RecordData;
import com.dalrito.library.Variable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 訓練紀錄，一局一筆（Member_Code + Training_Code 為鍵，Training_Code 為毫秒）。
 * Training_Item 0 反應 1 專注 2 協調 3 記憶 4 音樂；Correct_Level / Correct_Time 為每題的難度、反應時間（逗點分隔）。
 * 寫入：設好公開欄位後 InsertData()。讀取一筆時會載入欄位，getCorrect_Level/Time 讀的就是那一筆。
 */
public class RecordDB extends BaseDB {
    public String Member_Code = "", Training_Date = "", Correct_Level = "", Correct_Time = "";
    public long Training_Code;
    public int Training_Item, Training_Level, Training_Time, Training_Number, Correct_Number, Score;
    private String selectKey = "";

    public RecordDB(Context context) {
        super(context, "record", "CREATE TABLE record (Member_Code TEXT, Training_Code INTEGER, Training_Item INTEGER,"
                + " Training_Date TEXT, Training_Level INTEGER, Training_Time INTEGER, Training_Number INTEGER,"
                + " Correct_Number INTEGER, Correct_Level TEXT, Correct_Time TEXT, Score INTEGER,"
                + " PRIMARY KEY (Member_Code, Training_Code))");
    }

    public void InsertData() {
        save();
    }

    // 找不到時回傳空的 RecordData
    public RecordData getRecordStringByTrainingCode(String trainingCode) {
        RecordData data = new RecordData();
        if (!load("Training_Code=?", trainingCode)) {
            // Clearing on a miss keeps the fields from still holding an earlier round, so later
            // getCorrect_* calls return 0.
            clear();
            return data;
        }
        data.setinttraining_type(Training_Item);
        data.settraining_date(Training_Date);
        data.settraining_time(Training_Time);
        data.settotal_number(Training_Number);
        data.setanswer_number(Correct_Number);
        data.setfraction(Score);
        data.setdifficulty(Training_Level);
        // 每個難度答對幾題："L-難度,C-題數,P-答對數;"；作答時間依題號 1..n
        int[] count = new int[13];
        // Levels are clamped into 0..12 before counting. For Correct_Level "3,3,5", count[3] is 2
        // and count[5] is 1, which gives "L-3,C-2,P-2;L-5,C-1,P-1;".
        for (String l : Correct_Level.split(",")) if (!l.isEmpty()) count[Math.min(12, Math.max(0, Variable.getStringToInt(l)))]++;
        String integration = "", numbers = "";
        for (int l = 0; l < count.length; l++) {
            if (count[l] > 0) integration += "L-" + l + ",C-" + count[l] + ",P-" + count[l] + ";";
        }
        // The numbers 1..n follow the count of comma-separated times, so "850,920,700" gives
        // "1,2,3". An empty Correct_Time still splits into one element and gives "1".
        for (int i = 1; i <= Correct_Time.split(",").length; i++) numbers += (i == 1 ? "" : ",") + i;
        data.setans_level(integration);
        data.setans_time(numbers, Correct_Time);
        return data;
    }

    // [0] 分數，[1] 正確率（整數百分比）
    public String[] getRecordByTrainingCode(String trainingCode) {
        if (!load("Training_Code=?", trainingCode)) return new String[]{"0", "0"};
        // Integer division truncates, so 7 correct out of 9 gives 77. A Training_Number of zero
        // gives 0 instead of dividing by zero.
        return new String[]{String.valueOf(Score), String.valueOf(Training_Number == 0 ? 0 : Correct_Number * 100 / Training_Number)};
    }

    public int getCorrect_Level(int index) {
        String[] s = Correct_Level.split(",");
        // Reads the row last loaded into the fields. An index past the end returns 0.
        return index < s.length ? Variable.getStringToInt(s[index]) : 0;
    }

    public int getCorrect_Time(int index) {
        String[] s = Correct_Time.split(",");
        return index < s.length ? Variable.getStringToInt(s[index]) : 0;
    }

    // 有紀錄的日期（yyyy-MM-dd，由舊到新）；key 為社區的 Member_Code 或個人的帳號，SelectRecord 沿用
    public ArrayList<String> SelectDateSize(String key) {
        selectKey = key;
        ArrayList<String> dates = new ArrayList<>();
        // substr keeps the first 10 characters of Training_Date, so several rounds on one day
        // collapse into a single date.
        for (HashMap<String, Object> row : query("SELECT DISTINCT substr(Training_Date, 1, 10) AS d FROM record WHERE Member_Code=? ORDER BY d", key)) {
            dates.add(row.get("d").toString());
        }
        return dates;
    }

    // [項目 0..4][日期]：當日該項目最後一筆，沒有紀錄時各值為 0
    public ArrayList<ArrayList<HashMap<String, Object>>> SelectRecord(ArrayList<String> dates) {
        ArrayList<ArrayList<HashMap<String, Object>>> items = new ArrayList<>();
        for (int item = 0; item < 5; item++) {
            ArrayList<HashMap<String, Object>> days = new ArrayList<>();
            for (String date : dates) {
                ArrayList<HashMap<String, Object>> rows = query("SELECT * FROM record WHERE Member_Code=? AND Training_Item=?"
                        + " AND substr(Training_Date, 1, 10)=? ORDER BY Training_Code DESC LIMIT 1", selectKey, String.valueOf(item), date);
                HashMap<String, Object> row = new HashMap<>();
                for (String k : new String[]{"Correct_Number", "Training_Number", "Training_Level", "Training_Time", "Correct_Time", "Score"}) {
                    row.put(k, rows.isEmpty() ? "0" : rows.get(0).get(k));
                }
                days.add(row);
            }
            items.add(days);
        }
        return items;
    }

    // 該用戶該項目的平均分數
    public int getAverScore(String key, int item) {
        // AVG over no rows is NULL, which query turns into an empty string, so this returns 0.
        // Otherwise a value such as 72.5 rounds to 73.
        String avg = query("SELECT AVG(Score) AS s FROM record WHERE Member_Code=? AND Training_Item=?", key, String.valueOf(item)).get(0).get("s").toString();
        return avg.isEmpty() ? 0 : Math.round(Float.parseFloat(avg));
    }
}
