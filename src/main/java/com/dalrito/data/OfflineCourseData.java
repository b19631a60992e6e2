/*
 * Offline record of one member's training day: four completion flags for reaction, attention,
 * coordination and memory, plus date, time, app name and an upload marker. The setUpdate methods
 * only raise a flag to 1, and IsFinishAll checks that the flags add up to 4. The four
 * getJSONObject methods package each flag with its training type and the resolved app name into a
 * JSON object.
 */
package com.dalrito.data;

import com.dalrito.library.Variable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCourseData implements Serializable {

    //想要上傳的人

    private String MemberCode = "";

    //訓練日期
    private String TrainingDate ="";

    //app名稱
    private String appName;

    //訓練時間
    private Long TrainingTime;

    //反應
    private int TrainingReaction = 0;

    //專注
    private int TrainingAttention = 0;

    //協調
    private int TrainingCoordination = 0;

    //記憶
    private int TrainingMemory = 0;

    //上傳過了沒
    private int IsUpload = 0;

    /**
     * Sums the four flags and requires exactly 4. For example, 1+1+1+1 gives true, while 1+1+0+1
     * gives 3 and false.
     */
    public boolean IsFinishAll(){
        int count = TrainingReaction + TrainingAttention + TrainingCoordination + TrainingMemory;
        if (count == 4 ) return true;
        return false;
    }

    /**
     * Resolves the app name lazily from Variable.ProtectMode on first call and caches it. Mode 1
     * gives "me-soda", and 0 or any other mode gives "soda". Once cached, later changes to
     * ProtectMode no longer affect the name.
     */
    public String getAppName() {
        if(appName==null) {
            switch (Variable.ProtectMode) {
                case 0:
                    appName = "soda";
                    break;
                case 1:
                    appName = "me-soda";
                    break;
                default:
                    appName = "soda";
            }
        }
        return appName;
    }

    /**
     * All four builders emit the same three keys, with is_finished written as a string such as "1"
     * rather than a number. Calling any of them may fix appName through getAppName.
     */
    public JSONObject getJSONObjectReaction() throws JSONException {
        String trainingtpye = "reaction";
        JSONObject personInfo = new JSONObject();
        personInfo.put("training_type", trainingtpye);
        personInfo.put("app_name", getAppName());
        personInfo.put("is_finished", String.valueOf(TrainingReaction));
        return personInfo;
    }

    public JSONObject getJSONObjectAttention() throws JSONException {
        String trainingtpye = "attention";
        JSONObject personInfo = new JSONObject();
        personInfo.put("training_type", trainingtpye);
        personInfo.put("app_name", getAppName());
        personInfo.put("is_finished", String.valueOf(TrainingAttention));
        return personInfo;
    }

    public JSONObject getJSONObjectCoordination() throws JSONException {
        String trainingtpye = "coordination";
        JSONObject personInfo = new JSONObject();
        personInfo.put("training_type", trainingtpye);
        personInfo.put("app_name", getAppName());
        personInfo.put("is_finished", String.valueOf(TrainingCoordination));
        return personInfo;
    }

    public JSONObject getJSONObjectMemory() throws JSONException {
        String trainingtpye = "memory";
        JSONObject personInfo = new JSONObject();
        personInfo.put("training_type", trainingtpye);
        personInfo.put("app_name", getAppName());
        personInfo.put("is_finished", String.valueOf(TrainingMemory));
        return personInfo;
    }


    public int getIsUpload() {
        return IsUpload;
    }

    public String getMemberCode() {
        return MemberCode;
    }

    public int getTrainingAttention() {
        return TrainingAttention;
    }

    public int getTrainingCoordination() {
        return TrainingCoordination;
    }

    public String getTrainingDate() {
        return TrainingDate;
    }

    public int getTrainingMemory() {
        return TrainingMemory;
    }

    public int getTrainingReaction() {
        return TrainingReaction;
    }

    /**
     * TrainingTime is a boxed Long with no default, so it stays null until setTrainingTime is
     * called.
     */
    public Long getTrainingTime() {
        return TrainingTime;
    }

    public void setIsUpload(int iSUplod) {
        IsUpload = iSUplod;
    }

    public void setMemberCode(String memberCode) {
        MemberCode = memberCode;
    }

    public void setTrainingAttention(int trainingAttention) {
        TrainingAttention = trainingAttention;
    }

    public void setTrainingCoordination(int trainingCoordination) {
        TrainingCoordination = trainingCoordination;
    }

    public void setTrainingDate(String trainingDate) {
        TrainingDate = trainingDate;
    }

    public void setTrainingMemory(int trainingMemory) {
        TrainingMemory = trainingMemory;
    }

    public void setTrainingReaction(int trainingReaction) {
        TrainingReaction = trainingReaction;
    }

    public void setTrainingTime(Long trainingTime) {
        TrainingTime = trainingTime;
    }

    /**
     * The setUpdate methods ignore every value other than 1, so they can never lower a flag; only
     * the plain setters such as setTrainingAttention can write 0 back.
     */
    public void setUpdateTrainingAttention(int trainingAttention){
        if(trainingAttention==1){
            setTrainingAttention(trainingAttention);
        }

    }
    public void setUpdateTrainingCoordination(int trainingCoordination){
        if(trainingCoordination==1){
            setTrainingCoordination(trainingCoordination);
        }
    }
    public void setUpdateTrainingMemory(int trainingMemory){
        if(trainingMemory==1){
            setTrainingMemory(trainingMemory);
        }
    }
    public void setUpdateTrainingReaction(int trainingReaction){
        if(trainingReaction==1){
            setTrainingReaction(trainingReaction);
        }
    }
}
