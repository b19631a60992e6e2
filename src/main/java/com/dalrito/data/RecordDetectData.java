/*
 * Tracks one detection run: the member and date it belongs to, whether it is a full or a
 * reaction-only run, and the timestamp of each of four games. Each timestamp also serves as the
 * training code of a stored RecordData. getPostData looks up each record in the static
 * Variable.RecordDB store and copies nine result fields into a JSONObject per record. Mode 1 sends
 * two records, reaction then memory; any other mode sends all four in a fixed order.
 */
package com.dalrito.data;

import com.dalrito.library.Variable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetectData {
    private String Member_Code = "";
    private String Training_Date = "";

    private long Training_Code = 0;
    private int Detect_mode = 0; // 0 正常檢測 1 反應檢測
    /**
     * Each timestamp is turned into its decimal text for the lookup, so it must equal the training
     * code stored with that record.
     */
    private long reaction_timestamp = 0;
    private long attention_timestamp = 0;
    private long coordination_timestamp = 0;
    private long memory_timestamp = 0;
    private int is_finish = 0;  // 0 檢測未完成  1 檢測完成
    private int isEnable = 0;   //1 有進行檢測 0 沒有進行詳測
    private int is_upload = 0;  // 0 沒有上傳  1 已經補傳

    /**
     * Example: mode 1 gives a two-element array of reaction and memory objects, while mode 0 or 2
     * gives four. The lookups run on every call, so the output reflects the store at call time.
     */
    public String getPostData()
    {
        JSONArray array = new JSONArray();
        if(getDetect_mode()!=1) {
            array.put(getReactionRecord());
            array.put(getAttentionRecord());
            array.put(getCoordinationRecord());
            array.put(getMemoryRecord());
        }
        else {
            array.put(getReactionRecord());
            array.put(getMemoryRecord());
        }
        return array.toString();
    }

    public JSONObject getReactionRecord()
    {
        RecordData data = Variable.RecordDB.getRecordStringByTrainingCode(String.valueOf(reaction_timestamp));
        return getJSONObject(data);
    }

    public JSONObject getAttentionRecord()
    {
        RecordData data = Variable.RecordDB.getRecordStringByTrainingCode(String.valueOf(attention_timestamp));
        return getJSONObject(data);
    }

    public JSONObject getCoordinationRecord()
    {
        RecordData data = Variable.RecordDB.getRecordStringByTrainingCode(String.valueOf(coordination_timestamp));
        return getJSONObject(data);
    }

    public JSONObject getMemoryRecord()
    {
        RecordData data = Variable.RecordDB.getRecordStringByTrainingCode(String.valueOf(memory_timestamp));
        return getJSONObject(data);
    }

    /**
     * Expects a non-null record: a null makes the first getter call throw NullPointerException,
     * which is not caught. A JSONException is only printed, so the returned object may hold just
     * the keys put before it.
     */
    private JSONObject getJSONObject(RecordData data)
    {
        JSONObject object = new JSONObject();
        try {
            object.put("training_type", data.gettraining_type());
            object.put("training_date", data.gettraining_date());
            object.put("training_time", data.gettraining_time());
            object.put("total_number", data.gettotal_number());
            object.put("answer_number", data.getanswer_number());
            object.put("fraction", data.getfraction());
            object.put("difficulty", data.getdifficulty());
            object.put("ans_level", data.getans_level());
            // String concatenation turns a null ans_time into the text null, so a String is always
            // passed.
            object.put("ans_time", "" + data.getans_time());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public int getDetect_mode() {
        return Detect_mode;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public int getIs_upload() {
        return is_upload;
    }

    public String getMember_Code() {
        return Member_Code;
    }

    public long getTraining_Code() {
        return Training_Code;
    }

    public String getTraining_Date() {
        return Training_Date;
    }

    public void setAttention_timestamp(long attention_timestamp) {
        this.attention_timestamp = attention_timestamp;
    }

    public void setCoordination_timestamp(long coordination_timestamp) {
        this.coordination_timestamp = coordination_timestamp;
    }

    public void setDetect_mode(int detect_mode) {
        Detect_mode = detect_mode;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public void setIs_upload(int is_upload) {
        this.is_upload = is_upload;
    }

    public void setMember_Code(String member_Code) {
        Member_Code = member_Code;
    }

    public void setMemory_timestamp(long memory_timestamp) {
        this.memory_timestamp = memory_timestamp;
    }

    public void setReaction_timestamp(long reaction_timestamp) {
        this.reaction_timestamp = reaction_timestamp;
    }

    public void setTraining_Code(long training_Code) {
        Training_Code = training_Code;
    }

    public void setTraining_Date(String training_Date) {
        Training_Date = training_Date;
    }
}
