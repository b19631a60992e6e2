/*
 * Carries only a training date, read from or written to the JSON key training_date by Gson, and
 * renders it in toString for logs.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordBackData implements Serializable {
    @SerializedName("training_date")
    private String training_date;

    public String gettraining_date() {
        return this.training_date;
    }

    public void settraining_date(String training_date) {
        this.training_date = training_date;
    }

    public String toString() {
        // A null date is appended as the text null, so toString never throws for an unset field.
        StringBuffer sb = new StringBuffer();
        sb.append("RecordBackData{");
        sb.append(", training_date=").append(this.training_date);
        sb.append('}');
        return sb.toString();
    }
}
