/*
 * Detection schedule for a member. detect_mode and next_detect_date come from JSON, while the
 * account, code, sort key, millisecond next date and last inspection date are plain fields set by
 * callers. IsNeedDetect reads the mode and getNextDetectDateMillis turns the date text into epoch
 * milliseconds. haveUpdateInspectionDate compares the stored inspection date with today's text
 * from Variable.GatDate.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;
import com.dalrito.library.Variable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetectionStatusData implements Serializable {

    // 偵測模式
    // 0 > 不需偵測
    // 1 > 需要進行偵測
    @SerializedName("detect_mode")
    public String detect_mode = "0";

    //下次偵測日期
    @SerializedName("next_detect_date")
    public String next_detect_date = "";

    //當前公關帳號
    public String Member_Account = "";

    //當前公關編號
    public String Member_Code = "";

    //排序用
    public long sort = 0;

    //下次偵測日期 Long
    public long Next_Detect_Date = 0;

    //最新偵測日期
    public String Last_Inspection_Date = "";

    public boolean IsNeedDetect() {
        // Parses the mode string, so any non-zero number counts as needing detection, while
        // non-numeric text throws NumberFormatException.
        return Integer.valueOf(detect_mode) != 0;
    }

    /**
     * "yyyy-MM-dd" parses to midnight in the device's default time zone; an empty or unparsable
     * date returns the current time instead.
     */
    public long getNextDetectDateMillis() {
        if (!next_detect_date.contentEquals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = format.parse(next_detect_date);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis();
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public void setNext_Detect_Date(Long next_Detected_Date) {
        Next_Detect_Date = next_Detected_Date;
    }

    //是否更新過當日日期
    public boolean haveUpdateInspectionDate() {
        String now_date = Variable.GatDate();

        // True only when both strings match exactly, so Last_Inspection_Date must be written in
        // the same text format that Variable.GatDate returns.
        if (Last_Inspection_Date.contentEquals(now_date)) {
            return true;
        }
        return false;
    }

    public String getDetect_mode() {
        return detect_mode;
    }

    public String getMember_Account() {
        return Member_Account;
    }

    public String getMember_Code() {
        return Member_Code;
    }

    public long getNext_Detect_Date() {
        return Next_Detect_Date;
    }

    public String getNext_detect_date() {
        return next_detect_date;
    }

    public long getSort() {
        return sort;
    }

    public void setDetect_mode(String detect_mode) {
        this.detect_mode = detect_mode;
    }

    public void setLast_Inspection_Date(String last_Inspection_Date) {
        Last_Inspection_Date = last_Inspection_Date;
    }

    public void setMember_Account(String member_Account) {
        Member_Account = member_Account;
    }

    public void setMember_Code(String member_Code) {
        Member_Code = member_Code;
    }

    public void setNext_detect_date(String next_detect_date) {
        this.next_detect_date = next_detect_date;
    }
}
