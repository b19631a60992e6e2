/*
 * Maps a serial id, an account string and a member index to and from JSON through Gson. Each
 * @SerializedName key is the same as its field name.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SerialData implements Serializable {

    @SerializedName("serialID")
    private int serialID;
    @SerializedName("account")
    private String account;
    @SerializedName("member_index")
    private int member_index = 0;

    public int getMember_index() {
        return member_index;
    }

    public int getSerialID() {
        return serialID;
    }

    public String getaccount() {
        return account;
    }

    public void setMember_index(int member_index) {
        this.member_index = member_index;
    }

    public void setSerialID(int serialID) {
        this.serialID = serialID;
    }

    public void setaccount(String account) {
        this.account = account;
    }
}
