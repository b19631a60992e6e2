/*
 * Member profile read from JSON through Gson, with accessors that keep the lowercase field
 * spelling. It also decrypts the member code and encrypts the name through ApiEncrypt on request,
 * and maps a sex label to 1 or 0. setMember_status parses a member-status JSON string to work out
 * whether a subject for the soda apps exists and is finished, and the two flag fields are written
 * only there.
 */
package com.dalrito.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.dalrito.api.ApiEncrypt;
import com.dalrito.library.Variable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用者相關的資料
 */
public class MemberData implements Serializable {

    //帳號
    @SerializedName("account")
    private String account;

    //應用程式名稱
    @SerializedName("app_name")
    private String app_name;

    //公關編號
    @SerializedName("member_code")
    private String member_code;

    //區域名稱
    @SerializedName("area_name")
    private String area_name;

    //姓名
    @SerializedName("name")
    private String name;

    //身份證號碼
    @SerializedName("member_id")
    private String member_id;


    /**
     * sex holds 1 when setsex receives "男" (male) and 0 for any other label, so an unrecognized
     * value is stored as 0.
     */
    @SerializedName("sex")
    private int sex = 0;

    //體重
    @SerializedName("weight")
    private String weight;

    //身高
    @SerializedName("height")
    private String height;

    //生日
    @SerializedName("birthday")
    private String birthday;

    //是否上傳過
    @SerializedName("ins_upload")
    private String ins_upload;

    //更新上傳狀態
    @SerializedName("upd_upload")
    private String upd_upload;

    //刪除上傳狀態
    @SerializedName("del_upload")
    private String del_upload;

    //更新刪除狀況
    @SerializedName("edit_type")
    private String edit_type;

    //評估得分
    @SerializedName("fraction")
    private int fraction;

    /**
     * area_member_id defaults to 1 when the JSON leaves it out.
     */
    @SerializedName("area_member_id")
    private int area_member_id = 1;

    public String getmember_code_decode(){
        return ApiEncrypt.decryptData(member_code);
    }

    //name 解密後不變即視為未加密, 回傳加密後的值
    public String getmember_name_encode(){
        // Only the returned value is encrypted; the stored name field is never changed by this
        // call.
        return !ApiEncrypt.decryptData(name).contentEquals(name)?name:ApiEncrypt.encryptData(name);
    }
    public void setsex(String sex){
        if(sex.equals("男"))
             setintsex(1);
        else
             setintsex(0);
    }



    @Override
    public String toString() {
        // Prints every serialized field except area_member_id, with only account quoted; a null
        // field prints as "null".
        final StringBuffer sb = new StringBuffer("MemberData{");
        sb.append("account='").append(account).append('\'');
        sb.append(", app_name=").append(app_name);
        sb.append(", member_code=").append(member_code);
        sb.append(", area_name=").append(area_name);
        sb.append(", name=").append(name);
        sb.append(", member_id=").append(member_id);
        sb.append(", sex=").append(sex);
        sb.append(", weight=").append(weight);
        sb.append(", height=").append(height);
        sb.append(", birthday=").append(birthday);
        sb.append(", ins_upload=").append(ins_upload);
        sb.append(", upd_upload=").append(upd_upload);
        sb.append(", del_upload=").append(del_upload);
        sb.append(", edit_type=").append(edit_type);
        sb.append(", fraction=").append(fraction);
        sb.append('}');
        return sb.toString();
    }

    public MemberData() {

    }

    public int getArea_member_id() {
        return area_member_id;
    }

    public String getaccount() {
        return account;
    }

    public String getappname() {
        return app_name;
    }

    public String getarea_name() {
        return area_name;
    }

    public String getbirthday() {
        return birthday;
    }

    public String getdel_upload() {
        return del_upload;
    }

    public String getedit_type() {
        return edit_type;
    }

    public int getfraction() {
        return fraction;
    }

    public String getheight() {
        return height;
    }

    public String getins_upload() {
        return ins_upload;
    }

    public String getmember_code() {
        return member_code;
    }

    public String getmember_id() {
        return member_id;
    }

    public String getmember_name() {
        return name;
    }

    public String getname() {
        return name;
    }

    public int getsex() {
        return sex;
    }

    public String getupd_upload() {
        return upd_upload;
    }

    public String getweight() {
        return weight;
    }

    public void setArea_member_id(int area_member_id) {
        this.area_member_id = area_member_id;
    }

    public void setaccount(String account) {
        this.account = account;
    }

    public void setapp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setarea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setbirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setdel_upload(String del_upload) {
        this.del_upload = del_upload;
    }

    public void setedit_type(String edit_type) {
        this.edit_type = edit_type;
    }

    public void setfraction(int fraction) {
        this.fraction = fraction;
    }

    public void setheight(String height) {
        this.height = height;
    }

    public void setins_upload(String ins_upload) {
        this.ins_upload = ins_upload;
    }

    public void setintsex(int sex) {
        this.sex = sex;
    }

    public void setmember_code(String member_code) {
        this.member_code = member_code;
    }

    public void setmember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setmember_name(String member_name) {
        this.name = member_name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setupd_upload(String upd_upload) {
        this.upd_upload = upd_upload;
    }

    public void setweight(String weight) {
        this.weight = weight;
    }




    /**
     * haveSubject and IsFinish start false, and setMember_status only ever sets them to true, so
     * later calls cannot clear a flag set earlier.
     */
    private boolean haveSubject = false;
    private boolean IsFinish = false;
    private JSONObject member_status;

    /**
     * Null or empty input returns early and keeps the previous member_status. Otherwise the JSON
     * must contain a "subject" array. Each item whose app_name is "soda" or "me-soda" sets
     * haveSubject, and an is_finish of "1" on such an item also sets IsFinish. For example,
     * {"subject":[{"app_name":"soda","is_finish":"0"}]} sets only haveSubject.
     */
    public void setMember_status(String json_string){
        if(null==json_string) return;
        if(json_string.contentEquals("")) return;

        try {
            // member_status is stored before the array is read, so a missing or malformed subject
            // array still leaves the parsed object stored, with the flags as set by any items
            // handled before the failure.
            member_status = new JSONObject(json_string);
            JSONArray subject_JSONArray = member_status.getJSONArray("subject");


            for(int i = 0; i < subject_JSONArray.length(); i++){
                JSONObject item = subject_JSONArray.getJSONObject(i);
                String appName = item.getString("app_name");

                if(appName.contentEquals("soda")||
                        appName.contentEquals("me-soda")){
                    this.haveSubject = true;
                    String isFinish = item.getString("is_finish");

                    if(isFinish.contentEquals("1"))
                        this.IsFinish = true;


                }
            }
        }catch (Exception e){
            // Any parsing exception, including a missing key, is swallowed; it is logged only when
            // Variable.DEBUG_MODE is on.
            if (Variable.DEBUG_MODE) {
                Log.e("Error", e.getMessage().toString());
            }
        }


    }

    /**
     * Returns the stored object re-serialized by JSONObject.toString, so key order and spacing may
     * differ from the input; returns an empty string when nothing has been parsed.
     */
    public String getMember_status(){
        if(member_status!=null)
        return  member_status.toString();

        return "";
    }

    public boolean IsFinish(){
        return this.IsFinish;
    }


    public boolean getHaveSubject(){
        return this.haveSubject;
    }


}
