/*
 * Gson-mapped app record. Each JSON key is bound to the field of the same name, every string
 * defaults to empty and the timestamp defaults to 0. Because Gson builds the object through the
 * implicit no-arg constructor, a key missing from the JSON leaves that default in place instead of
 * null.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppIdentifierData implements Serializable {

    @SerializedName("app_name")
    private String app_name = "";
    @SerializedName("app_identifier")
    private String app_identifier = "";
    @SerializedName("course_beginning")
    private String course_beginning = "";
    @SerializedName("store_url")
    private String store_url = "";
    /**
     * is_enable is kept as text, so callers compare strings rather than test a boolean.
     */
    @SerializedName("is_enable")
    private String is_enable = "";
    @SerializedName("timestamps")
    private long timestamps = 0;

    private boolean is_exist = false;

    public String getApp_identifier() {
        return app_identifier;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getCourse_beginning() {

        return course_beginning;
    }

    public String getIs_enable() {
        return is_enable;
    }

    public boolean getIs_exist() {
        return is_exist;
    }

    public String getStore_url() {
        return store_url;
    }

    /**
     * timestamps is a raw long copied as received; no unit conversion happens here.
     */
    public long getTimestamps() {
        return timestamps;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setCourse_beginning(String course_beginning) {
        this.course_beginning = course_beginning;
    }

    public void setIs_enable(String is_enable) {
        this.is_enable = is_enable;
    }

    public void setIs_exist(boolean is_exist) {
        this.is_exist = is_exist;
    }

    public void setStore_url(String store_url) {
        this.store_url = store_url;
    }

    public void setTimestamps(long timestamps) {
        this.timestamps = timestamps;
    }


}
