/*
 * One member's training-plan row whose Training_Content is a JSON array of DailyData entries.
 * setTrainingContentToDailyData parses that text with Gson into the shared Parameter.dailyData
 * list. setDailyDataToTrainingContent turns a DailyData list back into a JSONArray with the same
 * keys, so the two methods round-trip the content.
 */
package com.dalrito.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dalrito.library.Parameter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourteenDayCourseData implements Serializable {

    @SerializedName("Member_Code")
    public String Member_Code = "";

    @SerializedName("Training_Content")
    public String Training_Content = "";

    @SerializedName("Training_Date")
    public String Training_Date;

    @SerializedName("Training_Sort")
    public int Training_Sort = 0;


    /**
     * Assigns only when the given text is exactly "[]"; any other content, including an empty
     * string, leaves Training_Content unchanged.
     */
    public void setPreTraining_Content(String Training_Content) {
        if (Training_Content.contentEquals("[]")) {
            this.Training_Content = Training_Content;
        }
    }

    /**
     * Replaces the shared Parameter.dailyData list on each call; with the empty default content,
     * Gson returns null, so the list becomes null.
     */
    public void setTrainingContentToDailyData() {
        Gson gson = new Gson();
        Parameter.dailyData = gson.fromJson(Training_Content, new TypeToken<ArrayList<DailyData>>() {
        }.getType());
    }

    public JSONArray setDailyDataToTrainingContent(ArrayList<DailyData> arraylist) {
        JSONArray Training_Content_JSONArray = new JSONArray();
        for (DailyData data : arraylist) {
            JSONObject personInfo = new JSONObject();
            try {
                personInfo.put("trainingType", data.getTrainingType());
                personInfo.put("weeksNumber", data.getWeeksNumber());
                personInfo.put("trainingTime", data.getTrainingTime());
                personInfo.put("difficulty", data.getDifficulty());
                personInfo.put("isFinished", data.getIsFinished());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended even after a JSONException, so a failed entry still takes its
            // place in the array.
            Training_Content_JSONArray.put(personInfo);
        }
        return Training_Content_JSONArray;
    }

    public String getMember_Code() {
        return Member_Code;
    }

    public String getTraining_Content() {
        return Training_Content;
    }

    public String getTraining_Date() {
        return Training_Date;
    }

    public int getTraining_Sort() {
        return Training_Sort;
    }

    public void setMember_Code(String member_Code) {
        Member_Code = member_Code;
    }

    public void setTraining_Content(String training_Content) {
        Training_Content = training_Content;
    }

    public void setTraining_Date(String training_Date) {
        Training_Date = training_Date;
    }

    public void setTraining_Sort(int training_Sort) {
        Training_Sort = training_Sort;
    }




}
