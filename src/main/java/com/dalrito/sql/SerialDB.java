/*
 * Keeps, per system account, the highest member index handed out. getSerialID loads an account's
 * row into the fields, and InsertData and Update both save them as an insert-or-replace keyed by
 * account.
 */
package com.dalrito.sql;

import android.content.Context;

/**
 * 每個系統帳號一筆：最大的用戶序號（新用戶的 Member_Code 以帳號 + 序號組成）。
 */
public class SerialDB extends BaseDB {
    public String account = "";
    public int is_test_website, member_index;

    public SerialDB(Context context) {
        super(context, "serial", "CREATE TABLE IF NOT EXISTS serial (account TEXT PRIMARY KEY, is_test_website INTEGER, member_index INTEGER)");
    }

    public void setBuild() {
        getWritableDatabase();
    }

    public void InsertData() {
        save();
    }

    public void Update() {
        save();
    }

    // 載入該帳號那一筆，回傳已用到的序號（沒有資料為 0）
    public int getSerialID(String account) {
        this.account = account;
        // Reset first because load leaves the fields untouched on a miss. An unknown account
        // therefore returns 0, and a later save creates its row.
        member_index = 0;
        load("account=?", account);
        return member_index;
    }
}
