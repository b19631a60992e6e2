/*
 * Stores user rows keyed by Member_Code and keeps one user at a time in the public fields. The
 * Select methods load the first matching row into those fields and leave them as they were when
 * nothing matches, so setClear is the way to start from blanks. Name and community are stored as
 * written and decrypted on read by their getters.
 */
package com.dalrito.sql;

import android.content.Context;

import com.dalrito.api.ApiEncrypt;
import com.dalrito.library.Variable;

import java.util.ArrayList;

/**
 * 用戶資料表。先設好公開欄位再 InsertData()（以 Member_Code 新增或取代）；Select* 把一筆載入欄位。
 */
public class UserDB extends BaseDB {
    public String User_Name = "", User_Gender = "", User_Barcode = "", User_ID = "", Member_Code = "";
    public String User_Birth = "", User_Birth_Month = "", User_Birth_Day = "", User_Account = "", User_Password = "";
    public String Upd_Upload = "", Ins_Upload = "", Del_Upload = "", Average_Score = "", Sync_Date = "";
    public String member_status = "", WEIGHT = "", HEIGHT = "", Area_Member_Id = "";
    public int User_Score, Fraction, Is_Able;
    /**
     * This field is private but still written and read by BaseDB, which reaches declared fields of
     * the runtime class by reflection.
     */
    private String User_Community = "";

    public UserDB(Context context) {
        super(context, "user", "CREATE TABLE user (Member_Code TEXT PRIMARY KEY, User_Name TEXT, User_Gender TEXT,"
                + " User_Community TEXT, User_Barcode TEXT, User_Score INTEGER, User_ID TEXT, User_Birth TEXT,"
                + " User_Birth_Month TEXT, User_Birth_Day TEXT, User_Account TEXT, User_Password TEXT, Upd_Upload TEXT,"
                + " Ins_Upload TEXT, Del_Upload TEXT, Average_Score TEXT, Sync_Date TEXT, member_status TEXT, WEIGHT TEXT,"
                + " HEIGHT TEXT, Fraction INTEGER, Area_Member_Id TEXT, Is_Able INTEGER)");
    }

    public void InsertData() {
        save();
    }

    public void SelectByMember(String memberCode) {
        load("Member_Code=?", memberCode);
    }

    // 最後寫入的用戶
    public void SelectLastUser() {
        // The fragment becomes "WHERE 1 ORDER BY rowid DESC LIMIT 1". WHERE 1 matches every row,
        // so the row with the highest rowid is loaded.
        load("1 ORDER BY rowid DESC LIMIT 1");
    }

    // 個人登入：member_id 存在 NowSystem.community_id，也是該用戶的 Member_Code
    public void Select() {
        load("Member_Code=?", Variable.NowSystem.community_id);
    }

    public void SelectFromData(String column, String value) {
        load(column + "=?", value);
    }

    // 每列一個 HashMap（鍵為欄位名稱）
    public ArrayList SelectAllUser() {
        return query("SELECT * FROM user ORDER BY rowid");
    }

    public void cleanTable() {
        getWritableDatabase().delete(table, null, null);
    }

    public void setClear() {
        clear();
    }

    public boolean UserNameSameCheck(String encryptName) {
        // The name is compared exactly against the stored User_Name, so it must be passed in the
        // same encrypted form.
        return !query("SELECT Member_Code FROM user WHERE User_Name=?", encryptName).isEmpty();
    }

    // 新用戶編號：同社區的用戶數 + 1
    public String GetUserID(String community) {
        // A community with four users gives "5".
        return String.valueOf(query("SELECT Member_Code FROM user WHERE User_Community=?", community).size() + 1);
    }

    public String getUserCommunity() {
        return User_Community;
    }

    public String getUser_Community() {
        return ApiEncrypt.decryptData(User_Community);
    }

    public void setUser_Community(String community) {
        User_Community = community;
    }

    public String getUserName() {
        return ApiEncrypt.decryptData(User_Name);
    }

    public String getMemberCode() {
        return Member_Code;
    }

    public String getMemberCode_encryptData() {
        // An already encoded Member_Code is returned as it is instead of being encrypted again.
        return ApiEncrypt.getDataHaveEncode(Member_Code) ? Member_Code : ApiEncrypt.encryptData(Member_Code);
    }

    public String getArea_Member_Id() {
        return Area_Member_Id;
    }
}
