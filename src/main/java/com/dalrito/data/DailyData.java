/*
 * One day's training entry. FourteenDayCourseData parses it from JSON with Gson and writes it back
 * out. Week number, training time and difficulty default to 1, and the finished flag defaults to
 * 0.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyData implements Serializable {

    @SerializedName("trainingType")
    private String trainingType;

    @SerializedName("weeksNumber")
    private int weeksNumber = 1;

    @SerializedName("trainingTime")
    private int trainingTime = 1;

    @SerializedName("difficulty")
    private int difficulty = 1;

    /**
     * 0 > 未完成
     * 1 > 完成
     */
    @SerializedName("isFinished")
    private int isFinished = 0;
    public int getDifficulty() {
        return difficulty;
    }

    public int getIsFinished() { return isFinished; }

    public int getTrainingTime() {
        return trainingTime;
    }

    public String getTrainingType() {
        return trainingType;
    }

    public int getWeeksNumber() {
        return weeksNumber;
    }


    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * The setter name differs from getIsFinished but writes the same isFinished field, where 0
     * means unfinished and 1 finished.
     */
    public void setFinished(int finished) { isFinished = finished; }

    public void setTrainingTime(int trainingTime) {
        this.trainingTime = trainingTime;
    }

    public void setTrainingType(String trainingType) {
        this.trainingType = trainingType;
    }

    public void setWeeksNumber(int weeksNumber) {
        this.weeksNumber = weeksNumber;
    }



}
