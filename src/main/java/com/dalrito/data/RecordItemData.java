/*
 * Holds one training item's summary figures in public fields with matching getters and setters, so
 * direct access and the accessors reach the same values.
 */
package com.dalrito.data;

public class RecordItemData {
    /**
     * All int fields start at 0, and their setters store any value without range checks.
     */
    public int Correct_Number = 0;
    /**
     * The correct rate is kept as text rather than as a number, and it starts as the string 0.
     */
    public String Correct_Rate = "0";
    public String Training_Date = "";
    public int Training_Item = 0;
    public int Training_Level = 0;
    public int Training_Number = 0;
    public int Training_Time = 0;

    public int getCorrect_Number() {
        return this.Correct_Number;
    }

    public String getCorrect_Rate() {
        return this.Correct_Rate;
    }

    public String getTraining_Date() {
        return this.Training_Date;
    }

    public int getTraining_Item() {
        return this.Training_Item;
    }

    public int getTraining_Level() {
        return this.Training_Level;
    }

    public int getTraining_Number() {
        return this.Training_Number;
    }

    public int getTraining_Time() {
        return this.Training_Time;
    }


    public void setCorrect_Number(int Correct_Number) {
        this.Correct_Number = Correct_Number;
    }

    public void setCorrect_Rate(String Correct_Rate) {
        this.Correct_Rate = Correct_Rate;
    }

    public void setTraining_Date(String Training_Date) {
        this.Training_Date = Training_Date;
    }

    public void setTraining_Item(int Training_Item) {
        this.Training_Item = Training_Item;
    }

    public void setTraining_Level(int Training_Level) {
        this.Training_Level = Training_Level;
    }

    public void setTraining_Number(int Training_Number) {
        this.Training_Number = Training_Number;
    }

    public void setTraining_Time(int Training_Time) {
        this.Training_Time = Training_Time;
    }
}
