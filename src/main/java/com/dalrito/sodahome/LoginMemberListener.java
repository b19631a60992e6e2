/*
 * Handles the reply to the member-list request for a community login. On success it writes each
 * member into the local user table through the shared Variable.UserDB record and stores the
 * highest member number for the account in a SerialDB row. It then requests training records for
 * every stored user and leaves for the menu after three seconds. The no-user, failure and network
 * callbacks set the update value to 2 and leave at once.
 */
package com.dalrito.sodahome;

import android.os.Handler;
import android.util.Log;

import com.dalrito.api.ApiConnection;
import com.dalrito.api.ApiConstant;
import com.dalrito.api.ApiEncrypt;
import com.dalrito.data.MemberData;
import com.dalrito.library.Variable;
import com.dalrito.sql.SerialDB;

import java.util.ArrayList;
import java.util.HashMap;

class LoginMemberListener implements ApiConnection.OnGetMemberListener {
    /**
     * The login activity whose config, account and goMenuPage every callback uses.
     */
    final LoginActivity activity;

    LoginMemberListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(ArrayList<MemberData> members) {
        // 寫入 serial
        SerialDB serialDB = new SerialDB(activity);
        // The serial row holds the login account and the current API type, and it gets
        // member_index after the loop.
        serialDB.account = Variable.NowSystem.account;
        serialDB.is_test_website = ApiConstant.getNowAPIType();

        int member_index = 0;
        // Variable.UserDB is one shared record, so every field is overwritten for each member
        // before InsertData writes it.
        for(MemberData data : members ) {
            Variable.UserDB.User_Name = data.getmember_name();
            if (data.getsex() == 1) {
                Variable.UserDB.User_Gender = "\u7537";
            } else {
                Variable.UserDB.User_Gender = "\u5973";
            }

            String[] sBirthday = Variable.splitBirthday(data.getbirthday());
            Variable.UserDB.setUser_Community(Variable.NowSystem.community_name);
            Variable.UserDB.User_Barcode = "null";
            Variable.UserDB.User_Score = data.getfraction();
            Variable.UserDB.User_ID = data.getmember_id();
            String memberCodeTemp = data.getmember_code();
            String newEncodedMember = "";
            String plainMember;
            // Member_Code is stored in encoded form in both cases: an encoded code is decrypted
            // only for reading, and a plain code is encrypted for storage.
            if(ApiEncrypt.getDataHaveEncode(memberCodeTemp))
            {
                plainMember = ApiEncrypt.decryptData(memberCodeTemp);
                newEncodedMember = memberCodeTemp;

            }
            else
            {
                plainMember = memberCodeTemp;
                newEncodedMember = ApiEncrypt.encryptData(memberCodeTemp);
            }
            // Keep the highest member number found after the account prefix
            int index = Variable.StringToInt(plainMember.replace(activity.account,""));
            // For account abc and plain code abc7, the text left is "7". It becomes member_index
            // only if it is larger than the current value, which starts at 0, so an empty member
            // list stores 0.
            if (member_index < index) {
                member_index = index;
            }

            Variable.UserDB.Member_Code = newEncodedMember;
            Variable.UserDB.User_Birth = sBirthday[0];
            Variable.UserDB.User_Birth_Month = sBirthday[1];
            Variable.UserDB.User_Birth_Day = sBirthday[2];
            Variable.UserDB.User_Account = data.getaccount();
            // Member rows keep no password; the text null is stored instead.
            Variable.UserDB.User_Password = "null";
            Variable.UserDB.Upd_Upload = data.getupd_upload();
            Variable.UserDB.Ins_Upload = data.getins_upload();
            Variable.UserDB.Del_Upload = data.getdel_upload();
            Variable.UserDB.Average_Score = "0-0;0-0;0-0;0-0";
            Variable.UserDB.Sync_Date =  "2018-01-01 09:00:00";
            Variable.UserDB.member_status =  data.getMember_status();
            Variable.UserDB.WEIGHT = data.getweight();
            Variable.UserDB.HEIGHT =data.getheight();
            Variable.UserDB.Fraction = data.getfraction();
            Variable.UserDB.Area_Member_Id = String.valueOf(data.getArea_member_id());
            Variable.UserDB.InsertData();
        }
        serialDB.member_index = member_index;
        // The serial row is written once, after all members, and carries the highest index.
        serialDB.InsertData();
        serialDB.close();

        if(Variable.DEBUG_MODE)Log.d("Ins_Update","saveLoginData:"+Variable.UserDB.Ins_Upload);

        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();

        // Records are then requested for every stored user; SelectByMember loads each one into the
        // shared record just before getTraingRecordAPI.
        arrayList = Variable.UserDBAPI.SelectAllUser();
        if(Variable.DEBUG_MODE)Log.d("login","mira arrayList.size ="+arrayList.size());
        if(arrayList.size() != 0) {

            for (int j = 0; j < arrayList.size(); j++) {
                Variable.UserDB.SelectByMember((arrayList.get(j)).get("Member_Code").toString());
                ApiConnection.getTraingRecordAPI();
            }

        }
        // goMenuPage runs three seconds later on the calling thread's Looper.
        new Handler().postDelayed(new LoginMemberDelayRunnable(this), 3000L);
    }

    @Override
    public void onRequestNoUser() {
        // Only this callback also raises IsNoUser before leaving.
        Variable.IsNoUser = true;
        activity.config.setSQL_Update_Table_Val(2);
        activity.goMenuPage();
    }

    @Override
    public void onRequestFail(String msg) {
        activity.config.setSQL_Update_Table_Val(2);
        activity.goMenuPage();
    }

    @Override
    public void onNetworkOrServerFailed(String msg) {
        activity.config.setSQL_Update_Table_Val(2);
        activity.goMenuPage();
    }
}
