/*
 * Small Gson-mapped record of an account, a member code and an edit type. edit_type has no
 * accessor and can be read only through toString.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberBackData implements Serializable {
    //帳號
    @SerializedName("account")
    private String account;

    //公關編號
    @SerializedName("member_code")
    private String member_code;

    //更新刪除狀況
    @SerializedName("edit_type")
    private String edit_type;

    @Override
    public String toString() {
        // account is printed inside quotes and the other two fields without them; a null field
        // prints as "null".
        final StringBuffer sb = new StringBuffer("MemberData{");
        sb.append("account='").append(account).append('\'');
        sb.append(", member_code=").append(member_code);
        sb.append(", edit_type=").append(edit_type);
        sb.append('}');
        return sb.toString();
    }

    public MemberBackData(){

    }


    public String getaccount() {
        return account;
    }

    public String getmember_code() {
        return member_code;
    }


    public void setaccount(String account) {
        this.account = account;
    }

    public void setmember_code(String member_code) {
        this.member_code = member_code;
    }




}
