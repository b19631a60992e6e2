/*
 * Carries a course CSV path and member identifiers from JSON, and converts the identifiers on
 * request. member_code is decrypted through ApiEncrypt each time it is read. member_id is kept
 * Base64-encoded and decoded back to UTF-8 text on read. nextUpdateTime has no JSON key and starts
 * at 0.
 */
package com.dalrito.data;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.dalrito.api.ApiEncrypt;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class CoursePathCSVData implements Serializable {

    @SerializedName("course_csv_path")
    public String course_csv_path;
    @SerializedName("member_code")
    public String member_code = "";
    @SerializedName("member_id")
    public String member_id;

    public long nextUpdateTime = 0;

    public String getMember_code_decode(){
        return ApiEncrypt.decryptData(member_code);
    }


    /**
     * The plain id is stored first because getMember_id_Base64 reads the field; the encoded result
     * then overwrites it, so member_id holds Base64 afterwards, e.g. "abc" becomes "YWJj".
     */
    public void setMember_Id_decode(String member_id){
        this.member_id = member_id;
        this.member_id = getMember_id_Base64();
    }

    public String getMember_id_Base64(){
        String member_id_base64 = "";
        try {
            // Base64.DEFAULT inserts line breaks into its output, so the replace strips them to
            // keep the stored value on one line.
            member_id_base64 = Base64.encodeToString(member_id.getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return member_id_base64;
    }

    public String getMember_id_decode(){
        // Reverses setMember_Id_decode; if the UTF-8 conversion fails, the still-encoded stored
        // field is returned instead.
        byte[] decode = Base64.decode(member_id,Base64.DEFAULT);
        try {
            return new String(decode,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return member_id;

    }

    public String getCourse_csv_path() {
        return course_csv_path;
    }

    public String getMember_code() {
        return member_code;
    }
    public String getMember_id() {
        return member_id;
    }

    public long getNextUpdateTime() {
        return nextUpdateTime;
    }

    public void setCourse_csv_path(String course_csv_path) {
        this.course_csv_path = course_csv_path;
    }

    public void setMember_code(String member_code) {
        this.member_code = member_code;
    }

    public void setMember_id(String member_id) { this.member_id = member_id; }


    public void setNextUpdateTime(long nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }
}
