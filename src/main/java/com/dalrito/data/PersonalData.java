/*
 * Holds one member's profile as Gson-mapped fields, with each @SerializedName giving the JSON key.
 * Birthday, height and weight are kept as text, and sex is kept as an int code. Sex can be set
 * from text through setsex, which converts it, or as a raw code through setintsex; getsex always
 * returns the stored int.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalData implements Serializable {
    @SerializedName("birthday")
    private String birthday;

    @SerializedName("email")
    private String email = "";

    @SerializedName("height")
    private String height;

    @SerializedName("member_id")
    private String member_id;

    @SerializedName("name")
    private String name;

    @SerializedName("password")
    private String password;

    /**
     * Stays 0 until set; setsex writes only 1 or 0, while setintsex stores any int unchanged.
     */
    @SerializedName("sex")
    private int sex = 0;

    @SerializedName("weight")
    private String weight;

    /**
     * Compares against the single literal shown: an exact match stores 1 and any other text stores
     * 0. A null argument throws NullPointerException because equals is called on it.
     */
    public void setsex(String sex) {
        if (sex.equals("男")) {
            setintsex(1);
        }
        else {
            setintsex(0);
        }
    }

    public String getEmail() {
        return this.email;
    }

    public String getPassword() {
        return this.password;
    }

    public String getbirthday() {
        return this.birthday;
    }

    public String getheight() {
        return this.height;
    }

    public String getmember_id() {
        return this.member_id;
    }

    public String getname() {
        return this.name;
    }

    public int getsex() {
        return this.sex;
    }

    public String getweight() {
        return this.weight;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setbirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setheight(String height) {
        this.height = height;
    }

    public void setintsex(int sex) {
        this.sex = sex;
    }

    public void setmember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setweight(String weight) {
        this.weight = weight;
    }
}
