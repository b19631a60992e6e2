/*
 * Uses one JSON document, kept in a text file on external storage with a copy cached in Config, to
 * hand a training course from one app to another. The write methods check that the target package
 * is in the "Table" list. They then set the open-course flag to 1 and store the account, member
 * code, today's course and target app. The read methods load the file, or rebuild it from the
 * Config copy. When the flag is 1 and the target is this app, they push the account, member and
 * daily course into global state, then reset the flag to 0 through setUpdateOpenCourseState. When
 * the stored account differs from the signed-in one, a dialog offers to sign out, clear local
 * users, download users from the server and then resume the course. The fields waitUpdateAccount,
 * waitSelectUser, ErrorMessage and the last accepted course objects carry state between these
 * calls, so one instance has to serve a whole flow.
 */
package com.dalrito.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalrito.api.ApiConnection;
import com.dalrito.api.ApiConstant;
import com.dalrito.api.ApiEncrypt;
import com.dalrito.data.AIExerciseObject;
import com.dalrito.data.CourseProjectObject;
import com.dalrito.data.DailyData;
import com.dalrito.data.MemberData;
import com.dalrito.data.PersonalData;
import com.dalrito.im.IM_Service;
import com.dalrito.library.Config;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;
import com.dalrito.protocol.Global;
import com.dalrito.sql.SerialDB;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSystemTable {
    /**
     * File name joined to the folder from getFilePath; every read and write in this class targets
     * this one file.
     */
    private String tableCSV = "dalritoTable.csv";

    /**
     * Keys of the shared JSON. "Table" lists the permitted package names. "OpenCourse" is 1 while
     * a hand-off is pending and 0 once consumed or discarded. "TodayCourse" holds the daily course
     * array, and "TrainingAPP" names the package that should consume it.
     */
    private String paramTable = "Table";
    private String paramCourse = "OpenCourse";
    private String paramTodayCourse = "TodayCourse";
    private String paramAccount = "account";
    private String paramMemberCode = "memberCode";
    /**
     * Read from the incoming course JSON (finalJson or json), not from the table; its array is
     * copied into the table's TodayCourse key.
     */
    private String paramData      = "data";
    /**
     * moreSPOZ counts the SPOZ variants that may be opened; only the values 1 and 2 choose a
     * target, and any other value means none is open. presetSPOZ picks the variant when both are
     * open, where 1 means community and anything else means multiplayer.
     */
    private String paramMoreSPOZ = "moreSPOZ";
    private String paramPresetSPOZ = "presetSPOZ";
    private String paramTrainingAPP = "TrainingAPP";

    /**
     * Set only on failure by the write-goto methods and returned by getErrorMessage; a later
     * success does not reset it, so it can still hold an older failure text.
     */
    private String ErrorMessage = "empty";
    /**
     * Last AIExerciseObject that resolved to an open target, with its packageName possibly
     * rewritten to the chosen SPOZ variant; null until such a call.
     */
    private AIExerciseObject myAIExerciseObject;

    private String TAG = "GetSystemTable";
    /**
     * Account read from the table by getIsTakeCourse. After sign-out it becomes NowSystem.account
     * again, and the finish dialog passes it to Global.setAccount.
     */
    private String waitUpdateAccount = "";
    /**
     * Member code to select once synchronisation finishes, set when the table's account differs
     * from the signed-in one.
     */
    private String waitSelectUser = "";
    /**
     * Last CourseProjectObject that resolved to an open target, with finalNextPageName possibly
     * rewritten; null until such a call.
     */
    private CourseProjectObject myCourseProjectObject;


    /**
     * Loads the table and clears any pending hand-off by setting OpenCourse to 0 and TodayCourse
     * to an empty array, then writes it to the file and the Config copy. When there is no file and
     * no Config copy, nothing happens.
     */
    public void setBuildTableInitCSV(BaseActivity activity,Config config){
        File file   = checkCSVIsExists(activity);
        String content = "";
        if(file == null){
            // init table //
            content = config.getDalritoTableString();
            // An empty Config copy means no table has been received, so there is nothing to create
            // the file from.
            if(content.contentEquals("")) return;

            setBuildTableCSV(content);
            // Looked up again after creation because checkCSVIsExists returns null for a missing
            // path, and the write below needs the File.
            file = checkCSVIsExists(activity);
        }else{
            // read table //
            content = readCSV(file);
            if(content == null) return;
        }

        try {
            JSONObject jObject = new JSONObject(content);
            jObject.put(paramCourse,0);
            JSONArray today = new JSONArray();
            jObject.put(paramTodayCourse,today);

            String newTable = jObject.toString();
            writeCSV(file,newTable);

            // Keeping Config in step with the file lets a later call recreate the file from this
            // copy if the file is removed.
            config.setDalritoTableString(newTable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the folder path under the external storage root and creates the folder on each call
     * if absent; mkdir creates only the last path level.
     */
    private String getFilePath(){
        String filePath = Environment.getExternalStorageDirectory()+"/DalritoTable";
        checkFilePath(filePath);
        return filePath;
    }
    private void checkFilePath(String path){
        File folder = new File(path);
        if (!folder.exists()) folder.mkdir();
        return;
    }
    /**
     * Returns the table File only when it already exists, otherwise null; every caller treats null
     * as "no table on disk".
     */
    private File checkCSVIsExists(Context context){
        String fileName = tableCSV;
        File file = new File(getFilePath()+"/"+fileName);

        if (Variable.DEBUG_MODE) Log.d(TAG,"測試_csv file, csv path="+getFilePath()+"/"+fileName);

        if (file.exists() == false) return null;

        return file;
    }
    /**
     * Overwrites the file, because append is false, and writes a U+FEFF byte-order mark before the
     * JSON; failures are only printed and not reported to the caller.
     */
    private void writeCSV(File file,String str){
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,false), "UTF-8"))) {
            writer.write(0xfeff);
            writer.write(str);
            writer.flush();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the file and writes the given content to it. createNewFile returns false when the
     * file already exists, so an existing table is never replaced here and the method returns
     * false. It returns true only when both creation and writing succeed.
     */
    private boolean setBuildTableCSV(String str){
        String fileName = tableCSV;
        File file = new File(getFilePath()+"/"+fileName);


        try {
            if(file.createNewFile() == false)  return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Opened in append mode, but the file was just created empty, so the result is the mark
        // followed by the content, as in writeCSV.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,true), "UTF-8"))) {
            writer.write(0xfeff);
            writer.write(str);
            writer.flush();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Joins all lines with no separator, so line breaks in the file are dropped, which JSON
     * tolerates. An empty file gives an empty string, and an I/O failure gives null.
     */
    private String readCSV(File file){

        StringBuilder returnString = new StringBuilder();

        try (FileReader fread = new FileReader(file);
             BufferedReader buffreader = new BufferedReader(fread)) {

            String line = "";
            while ((line = buffreader.readLine()) != null) {
                returnString.append(line);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String content = returnString.toString();
        if(Variable.DEBUG_MODE) Log.d("readCSV","測試_csv file, readCSV content="+content);
        return content;
    }
    /**
     * Returns true only when OpenCourse is 1 and TrainingAPP equals app, and in that case leaves
     * the flag set. If the pending course targets a different app, the flag is cleared and the
     * result is false. A missing key raises JSONException, which also yields false.
     */
    public boolean getIsCourse(Activity activity,Config config,String app){
        File file   = checkCSVIsExists(activity);
        String content = "";
        if(file == null){
            // init table //
            content = config.getDalritoTableString();
            if(content.contentEquals("")) return false;

            setBuildTableCSV(content);
            file = checkCSVIsExists(activity);
        }else{
            // read table //
            content = readCSV(file);
            if(content == null) return false;
        }

        try {
            JSONObject jObject = new JSONObject(content);
            int nowCourse = jObject.getInt(paramCourse);
            if(nowCourse == 1){
                String appName = jObject.getString(paramTrainingAPP);
                if(appName.contentEquals(app) == false) {
                    setUpdateOpenCourseState(jObject,file);
                    return false;
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Same check as getIsCourse, but does not fall back to the Config copy: a missing file gives
     * false straight away.
     */
    public boolean getIsPersonalCourse(Activity activity,String app){
        boolean returnValue = false;
        File file   = checkCSVIsExists(activity);
        String content="";
        if(file != null){
            content = readCSV(file);
        }else{
            return false;
        }
        if(content== null){
            return false;
        }
        try {
            JSONObject jObject = new JSONObject(content);
            int nowCourse = jObject.getInt(paramCourse);
            if(nowCourse == 1){
                //有開課
                String appName = jObject.getString(paramTrainingAPP);
                if(appName.contentEquals(app) == false) {
                    setUpdateOpenCourseState(jObject,file);
                    return false;
                }
                returnValue = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Consumes a pending personal course. It returns true when the hand-off belonged to another
     * app (the flag is cleared) or when the same account took it. It returns false when nothing is
     * pending, when the accounts differ (the dialog is shown and the flag stays 1), or in
     * onlyUpdateOpenCourse mode, which clears the flag without taking the course.
     */
    public boolean getIsTakePersonalCourse(Activity activity,Config config,boolean onlyUpdateOpenCourse){
        boolean returnValue = false;
        File file = checkCSVIsExists(activity);
        String content = "";
        if(file == null){
            // init table //
            content = config.getDalritoTableString();
            if(content.contentEquals("")) return false;

            setBuildTableCSV(content);
            file = checkCSVIsExists(activity);

        }else{
            // read table //
            content = readCSV(file);
            if(content == null) return false;
        }

        try {
            JSONObject jObject = new JSONObject(content);
            // Read before the mode check, so even the clear-only mode fails with JSONException
            // when OpenCourse is missing.
            int nowCourse = jObject.getInt(paramCourse);

            if(onlyUpdateOpenCourse != true){
                if(nowCourse == 1){
                    //有開課

                    String appName = jObject.getString(paramTrainingAPP);
                    if(appName.contentEquals(Variable.getPackageName(activity)) == false) {
                        setUpdateOpenCourseState(jObject,file);
                        return true;
                    }
                    String account = jObject.getString(paramAccount);

                    //Compare account, if not equal, sync AccountDB
                    if(false == account.contentEquals(Variable.NowSystem.account) || account.contentEquals("tW+BGVQzY9Mcj2YA0lUDgg==") == true ){

                        // The account, member code and daily course are staged now so they are
                        // ready after synchronisation. The flag is left at 1, so getIsTakeCourse
                        // in onlyUpdateOpenCourse mode can still consume it.
                        Variable.NowSystem.account = account;
                        String memCode = jObject.getString(paramMemberCode);
                        waitSelectUser = memCode;
                        JSONArray nowDataList = jObject.getJSONArray(paramTodayCourse);
                        ArrayList<DailyData> personalCourse = new Gson().fromJson(nowDataList.toString() , new TypeToken<ArrayList<DailyData>>(){}.getType());
                        Parameter.setDailyDate(personalCourse);

                        showDialogAskAccountNeedSynchronize(activity,"");
                        return false;

                    }else{
                        //same account, take the course directly
                        Parameter.setFromOtherAppOpen();
                        Variable.setDailyTask(Variable.DailyCourse.Course);

                        Global.setAccount(account);
                        Global.setMemberCode("");
                        Variable.NowSystem.account = Global.getAccount();
                        Parameter.setCourseMemCode("");

                        JSONArray nowDataList = jObject.getJSONArray(paramTodayCourse);
                        ArrayList<DailyData> personalCourse = new Gson().fromJson(nowDataList.toString() , new TypeToken<ArrayList<DailyData>>(){}.getType());
                        Parameter.setDailyDate(personalCourse);

                        jObject.put(paramCourse,0);
                        setUpdateOpenCourseState(jObject,file);
                        return true;

                    }

                }
            }else{
                // only close course
                setUpdateOpenCourseState(jObject,file);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnValue;

    }
    /**
     * Reports the raw OpenCourse value without changing the file. It returns -1 when the file is
     * missing or unreadable, and 0 when the JSON or key is bad.
     */
    public int getCourseState(Activity activity){
        if(Variable.DEBUG_MODE) Log.d("Variable","測試_csv file, getCourseState");

        File file = checkCSVIsExists(activity);
        String content = "";
        if(file == null){
            return -1;
        }else{
            // read table //
            content = readCSV(file);
            if(content == null) return -1;
        }
        int nowCourse = 0;
        try {
            JSONObject jObject = new JSONObject(content);
            nowCourse = jObject.getInt(paramCourse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nowCourse;
    }
    /**
     * Main consumer of a hand-off, with two modes. With onlyUpdateOpenCourse true, it selects the
     * table's member, records it for the course and clears the flag, returning true whatever
     * OpenCourse held. Otherwise it acts only when OpenCourse is 1 and TrainingAPP is this
     * package: it checks the account, loads the daily course and clears the flag.
     */
    public boolean getIsTakeCourse(Activity activity,Config config,boolean onlyUpdateOpenCourse){
        if(Variable.DEBUG_MODE) Log.d(TAG,"測試_csv file, getIsTakeCourse");

        File file   = checkCSVIsExists(activity);
        String content = "";
        if(file == null){
            if(Variable.DEBUG_MODE) Log.d("Variable","測試_csv file, 沒找到csv檔");
            // init table //
            content = config.getDalritoTableString();
            if(content.contentEquals("")){
                return false;
            }

            setBuildTableCSV(content);
            file = checkCSVIsExists(activity);

        }else{
            // read table //
            content = readCSV(file);
            if(content == null) {
                if(Variable.DEBUG_MODE) Log.d("Variable","測試_csv file, 沒讀到csv檔");
                return false;
            }
        }
        if(Variable.DEBUG_MODE) Log.d("Variable","測試_csv file, 讀下一項資料");

        try {
            JSONObject jObject = new JSONObject(content);
            if(Variable.DEBUG_MODE) Log.d(TAG,"測試_csv file, object="+jObject);
            if(Variable.DEBUG_MODE) Log.d(TAG,"測試_csv file, paramCourse="+paramCourse);
            if(Variable.DEBUG_MODE) Log.d(TAG,"測試_csv file, paramMoreSPOZ="+paramMoreSPOZ);
            int nowCourse = jObject.getInt(paramCourse);

            // moreSPOZ must be present or the whole call fails. presetSPOZ is read into Global
            // only when at least one variant is open; for example, moreSPOZ 0 leaves
            // Global.presetSPOZ unchanged.
            int spozCount = jObject.getInt(paramMoreSPOZ);
            if(spozCount >= 1){
                Global.presetSPOZ = jObject.getInt(paramPresetSPOZ);
            }
            if(Variable.DEBUG_MODE) Log.d(TAG,"測試_csv file, onlyUpdateOpenCourse="+onlyUpdateOpenCourse);
            if(onlyUpdateOpenCourse == true){
                String memberCode = jObject.getString(paramMemberCode);
                if (Variable.DEBUG_MODE) Log.d("Table_Msg","測試_csv file, 目前帳號："+Variable.UserDB.Member_Code+"  要課程的帳號："+memberCode);

                if(Variable.UserDB.Member_Code.contentEquals(memberCode) == false){

                    // Only this path strips newline characters from the member code before
                    // selecting that user.
                    Variable.UserDB.SelectByMember(memberCode.replace("\n",""));
                }
                Parameter.setCourseMemCode(memberCode);
                setUpdateOpenCourseState(jObject,file);
                return true;
            }

            if(Variable.DEBUG_MODE) Log.d(TAG,"測試_csv file, OpenCourse="+nowCourse);

            if(nowCourse == 1){
                //有開課
                String appName = jObject.getString(paramTrainingAPP);
                // A pending course for another package is discarded, but the result is true, as in
                // getIsTakePersonalCourse.
                if(appName.contentEquals(Variable.getPackageName(activity)) == false) {
                    setUpdateOpenCourseState(jObject,file);
                    return true;
                }

                String account = jObject.getString(paramAccount);

                // Kept even when the accounts match, so setBackgroundLoading and the finish dialog
                // see the latest table account.
                waitUpdateAccount = account;

                //Compare account, if not equal, ask user if need to update from server
                if(false == account.contentEquals(Variable.NowSystem.account) && false == account.contentEquals("")) {
                    if(account.contentEquals("tW+BGVQzY9Mcj2YA0lUDgg==") == true){
                        setUpdateOpenCourseState(jObject,file);
                        return false;
                    }
                    Variable.NowSystem.account = account;
                    String memCode = jObject.getString(paramMemberCode);
                    Variable.UserDB.Member_Code = memCode;
                    waitSelectUser = memCode;
                    showDialogAskAccountNeedSynchronize(activity,"");
                    return false;
                }

                String memberCode = jObject.getString(paramMemberCode);
                // A table with neither account nor member code gives no one to run the course for,
                // so the course is discarded.
                if(account.contentEquals("") && memberCode.contentEquals("")){
                    setUpdateOpenCourseState(jObject,file);
                    return false;
                }

                Variable.setDailyTask(Variable.DailyCourse.Course);
                Global.setAccount(account);
                Global.setMemberCode(memberCode);
                Variable.NowSystem.account = Global.getAccount();
                if (Variable.UserDB.Member_Code.contentEquals(memberCode) == false) {

                    Variable.UserDB.SelectByMember(memberCode);
                }
                Parameter.setCourseMemCode(memberCode);
                Parameter.setFromOtherAppOpen();

                JSONArray nowDataList = jObject.getJSONArray(paramTodayCourse);
                // If TodayCourse does not fit the DailyData list shape, Gson throws
                // JsonSyntaxException and the preset course is used instead; JSON errors still
                // reach the outer catch.
                try{
                    ArrayList<DailyData> personalCourse = new Gson().fromJson(nowDataList.toString() , new TypeToken<ArrayList<DailyData>>(){}.getType());
                    Parameter.setDailyDate(personalCourse);
                }catch (JsonSyntaxException e){
                    Parameter.setPresetCourse();

                }

                // Clears the flag only after every global has been set, so a JSONException above
                // leaves the hand-off pending for a retry.
                setUpdateOpenCourseState(jObject,file);
                return true;

            }else{
                if(Variable.DEBUG_MODE) Log.d("Variable","測試_csv file, getIsTakeCourse return false");
                return false;
            }
        } catch (JSONException e) {
            if(Variable.DEBUG_MODE) Log.d("Variable","測試_csv file, JSONException＝"+e);
            e.printStackTrace();
        }
        if(Variable.DEBUG_MODE) Log.d("Variable","測試_csv file, getIsTakeCourse return false-2");
        return false;
    }
    /**
     * Clears a pending hand-off without reading any of its contents; it does nothing when the file
     * is missing or unreadable.
     */
    public void setCloseCourseState(Activity activity){
        File file   = checkCSVIsExists(activity);
        String content = "";
        if(file == null){

            return;
        }else{
            // read table //
            content = readCSV(file);
            if(content == null) return;
        }

        try {
            JSONObject jObject = new JSONObject(content);
            setUpdateOpenCourseState(jObject,file);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks whether to synchronise with the table's account. Confirming starts
     * setBackgroundLoading. Cancelling blanks TrainingAPP, clears the flag and closes the
     * activity, so the course is abandoned.
     */
    public void showDialogAskAccountNeedSynchronize(Activity baseActivity,String nextUrl){
        MyAlert.showAccountNeedSynchronize(baseActivity,
                baseActivity.getResources().getString(R.string.textAccountNoSameTitle),
                baseActivity.getResources().getString(R.string.textAccountNoSameTitle));
        MyAlert.setOnDialogClickListener(new MyAlert.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view, boolean isConfirm) {
                if(isConfirm){
                    setBackgroundLoading(baseActivity,nextUrl);
                }else{
                    setCancelSynchronizeUpdate(baseActivity);
                    baseActivity.finish();

                }
            }
        });
    }
    /**
     * If IM_Service.connectStatus is non-zero, the pending course is consumed first in
     * onlyUpdateOpenCourse mode. Then Config and NowSystem are logged out and the sync is started.
     */
    public void setBackgroundLoading(Activity baseActivity,String nextUrl){
        Global.IsSodaFinish = false;
        if(IM_Service.connectStatus != 0){
            Parameter.setFromOtherAppOpen();
            Variable.setDailyTask(Variable.DailyCourse.Course);
            getIsTakeCourse(baseActivity,Config.getInstance(baseActivity),true);
        }
        Parameter.setFromOtherAppOpen();
        Config config = Config.getInstance(baseActivity);
        config.setLAST_COURSES_ASK("");
        config.setNextCallDownloadOfflineDays(0);
        config.setLogout();

        Variable.NowSystem.setLogout();

        // Assigned after the logout calls, so the account the sync works with is the staged table
        // account; an empty staged value leaves the account as the logout set it.
        if(waitUpdateAccount.contentEquals("") == false){
            Variable.NowSystem.account = waitUpdateAccount;
        }

        setSynchronize(baseActivity);
    }
    /**
     * Shows the progress view and empties the local user table, then loads users from the server.
     * With IsCommunity false it loads a single personal user; otherwise it loads the whole member
     * list. Every outcome ends in the finish or the fail dialog, and the fail dialog can call this
     * method again.
     */
    private void setSynchronize(Activity baseActivity){

        setShowInUpdateIng(baseActivity);
        Variable.UserDB.cleanTable();

        if (!Global.IsCommunity) {
            ApiConnection.getUserAPI(new ApiConnection.OnGetUserListener() {
                @Override
                public void onRequestSuccess(PersonalData getInfo) {
                    // The server's profile replaces the session's account, name, password and
                    // member id, and is saved before the user row is built.
                    Variable.NowSystem.account = getInfo.getEmail();
                    Variable.NowSystem.community_name = getInfo.getname();
                    Variable.NowSystem.password = getInfo.getPassword();
                    Variable.NowSystem.community_id = getInfo.getmember_id();
                    Variable.NowSystem.Save();
                    Variable.UserDB.User_Name = getInfo.getname();
                    // Sex code 1 stores the male label; any other code, including unset, stores
                    // the female label.
                    if (getInfo.getsex() == 1) {
                        Variable.UserDB.User_Gender = "男";
                    } else {
                        Variable.UserDB.User_Gender = "女";
                    }

                    // splitBirthday's result is indexed up to 2 below, as year, month and day.
                    String[] birthday = Variable.splitBirthday(getInfo.getbirthday());


                    Variable.UserDB.setUser_Community("");
                    Variable.UserDB.User_Barcode = "null";
                    Variable.UserDB.User_Score = 0;
                    Variable.UserDB.User_ID = getInfo.getmember_id();
                    // In this branch User_ID and Member_Code both take the member id, so later
                    // SelectByMember calls find this user by that id.
                    Variable.UserDB.Member_Code = getInfo.getmember_id();
                    Variable.UserDB.User_Birth = birthday[0];
                    Variable.UserDB.User_Birth_Month = birthday[1];
                    Variable.UserDB.User_Birth_Day = birthday[2];
                    Variable.UserDB.User_Account = getInfo.getEmail();
                    Variable.UserDB.User_Password = getInfo.getPassword();
                    Variable.UserDB.Upd_Upload = "";
                    Variable.UserDB.Ins_Upload = "";
                    Variable.UserDB.Del_Upload = "";
                    Variable.UserDB.Average_Score = "0-0;0-0;0-0;0-0";
                    Variable.UserDB.Sync_Date = "2018-01-01 09:00:00";
                    Variable.UserDB.member_status = "";
                    Variable.UserDB.WEIGHT = getInfo.getweight();
                    Variable.UserDB.HEIGHT = getInfo.getheight();
                    if(Variable.DEBUG_MODE) Log.d("LuLu","member_status:"+Variable.UserDB.member_status);
                    Variable.UserDB.InsertData();

                    ArrayList<HashMap<String, Object>> arrayList = Variable.UserDBAPI.SelectAllUser();
                    if(Variable.DEBUG_MODE) Log.d("login", "janet arrayList.size =" + arrayList.size());


                    // Selects each stored user in turn and issues a record request after each
                    // selection; the requests are not awaited.
                    if(arrayList.size() != 0){

                        for (int i =0;i<arrayList.size();i++){
                            Variable.UserDB.SelectByMember(arrayList.get(i).get("Member_Code").toString());
                            //同步紀錄
                            ApiConnection.getTraingRecordAPI();

                        }
                    }

                    // The finish dialog appears a fixed 3000 ms after the requests are issued, not
                    // when they complete.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setShowUpdateFinish(baseActivity);

                        }

                    }, 3000);

                }

                @Override
                public void onRequestFail(String errorMsg) {
                    setShowUpdateFail(baseActivity);
                }

                @Override
                public void onNetworkOrServerFailed(String errorMsg) {
                    setShowUpdateFail(baseActivity);
                }
            });
        }else{
            ApiConnection.getMember(new ApiConnection.OnGetMemberListener() {
                @Override
                public void onRequestSuccess(ArrayList<MemberData> memberList) {
                    // SerialDB stores the account, the current API type and the highest member
                    // index seen in the list below.
                    SerialDB serialDB = new SerialDB(baseActivity);
                    serialDB.account = Variable.NowSystem.account;

                    serialDB.is_test_website = ApiConstant.getNowAPIType();

                    // The community name comes from the first member only; an empty list keeps the
                    // previous name.
                    if(memberList.size() > 0){
                        Variable.NowSystem.community_name = memberList.get(0).getarea_name();
                        Variable.NowSystem.Save();
                    }

                    int maxIndex = 0;
                    for (MemberData data : memberList) {

                        Variable.UserSynchronizeDB.User_Name = data.getmember_name();

                        if(data.getsex() == 1){
                            Variable.UserSynchronizeDB.User_Gender = "男";

                        }else{
                            Variable.UserSynchronizeDB.User_Gender = "女";
                        }

                        String[] birthday = Variable.splitBirthday(data.getbirthday());


                        Variable.UserSynchronizeDB.setUser_Community(Variable.NowSystem.community_name);
                        Variable.UserSynchronizeDB.User_Barcode = "null";
                        Variable.UserSynchronizeDB.User_Score = data.getfraction();
                        Variable.UserSynchronizeDB.User_ID = data.getmember_id();

                        // The member code arrives encrypted. The decrypted text has the account
                        // removed, and the rest is parsed as the index. For example, codes whose
                        // remainders are 3, 7 and 5 give maxIndex 7, and an empty list leaves 0.
                        String tempEncryptMemberCode = data.getmember_code();
                        String tmpMemberCode = ApiEncrypt.decryptData(tempEncryptMemberCode);

                        tmpMemberCode = tmpMemberCode.replace(serialDB.account,"");
                        int getIndex = Variable.StringToInt(tmpMemberCode);

                        //取得最大值
                        if(maxIndex < getIndex){
                            maxIndex = getIndex;
                        }

                        //類比網頁傳回來的會員之值(因網站會員別不同於手機會員別)
                        Variable.UserSynchronizeDB.Area_Member_Id = String.valueOf(data.getArea_member_id());

                        // The encrypted form is the one stored, not the decrypted text used for
                        // the index.
                        Variable.UserSynchronizeDB.Member_Code = tempEncryptMemberCode;
                        Variable.UserSynchronizeDB.User_Birth = birthday[0];
                        Variable.UserSynchronizeDB.User_Birth_Month = birthday[1];
                        Variable.UserSynchronizeDB.User_Birth_Day = birthday[2];
                        Variable.UserSynchronizeDB.User_Account = data.getaccount();
                        Variable.UserSynchronizeDB.User_Password = "null";
                        Variable.UserSynchronizeDB.Upd_Upload = data.getupd_upload();
                        Variable.UserSynchronizeDB.Ins_Upload = data.getins_upload();
                        Variable.UserSynchronizeDB.Del_Upload = data.getdel_upload();
                        Variable.UserSynchronizeDB.Average_Score = "0-0;0-0;0-0;0-0";
                        Variable.UserSynchronizeDB.Sync_Date = "2018-01-01 09:00:00";
                        Variable.UserSynchronizeDB.member_status = data.getMember_status();
                        Variable.UserSynchronizeDB.WEIGHT = data.getweight();
                        Variable.UserSynchronizeDB.HEIGHT = data.getheight();
                        Variable.UserSynchronizeDB.Fraction = data.getfraction();
                        Variable.UserSynchronizeDB.InsertData();
                    }
                    //新增一筆用戶索引紀錄之值
                    serialDB.member_index = maxIndex;
                    serialDB.InsertData();
                    serialDB.close();

                    if(Variable.DEBUG_MODE) Log.d("Ins_Update","saveLoginData:"+Variable.UserSynchronizeDB.Ins_Upload);

                    ArrayList<HashMap<String, Object>> arrayList = Variable.UserDBAPI.SelectAllUser();
                    if(Variable.DEBUG_MODE) Log.d("login", "janet arrayList.size =" + arrayList.size());


                    if(arrayList.size() != 0){

                        for (int i =0;i<arrayList.size();i++){
                            // Unlike the personal branch, selection here goes through
                            // UserSynchronizeDB, while the list still comes from UserDBAPI.
                            Variable.UserSynchronizeDB.SelectByMember(arrayList.get(i).get("Member_Code").toString());
                            //同步紀錄
                            ApiConnection.getTraingRecordAPI();

                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setShowUpdateFinish(baseActivity);

                        }

                    }, 3000);

                }

                @Override
                public void onRequestNoUser() {
                    //給無名氏帳號
                    Variable.IsNoUser = true;

                    setShowUpdateFinish(baseActivity);
                }

                @Override
                public void onRequestFail(String errorMsg) {
                    setShowUpdateFail(baseActivity);
                }

                @Override
                public void onNetworkOrServerFailed(String errorMsg) {
                    setShowUpdateFail(baseActivity);
                }
            });
        }

    }
    /**
     * Starts the progress display with the synchronising message; setCompletingRun in the finish
     * and fail paths ends it.
     */
    public void setShowInUpdateIng(Activity baseActivity){
        Variable.setStartingRun(baseActivity.getResources().getString(R.string.textAccountNoSameSynchronizing), true,false,baseActivity);
    }
    /**
     * Ends the progress display and shows the finish dialog with the decrypted community name
     * appended. Either button leads on, since isConfirm is not checked.
     */
    public void setShowUpdateFinish(Activity baseActivity){

        Variable.setCompletingRun();

        MyAlert.showAccountSynchronizeFinish(baseActivity,
                baseActivity.getResources().getString(R.string.textAccountSynchronizingFinishTitle),
                baseActivity.getResources().getString(R.string.textAccountSynchronizingFinishMsg)+Variable.NowSystem.getDecryptCommunityName());
        MyAlert.setOnDialogClickListener(new MyAlert.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view, boolean isConfirm) {
                // With connectStatus 0, it selects the staged member, sets the Global account and
                // member, and builds the daily URL from the base URL, the daily path, the area
                // member id, "/" and the system language before signing in. Otherwise it consumes
                // the pending course and goes straight to taking it.
                if(IM_Service.connectStatus == 0){
                    Variable.UserDB.SelectByMember(waitSelectUser);

                    Global.setAccount(waitUpdateAccount);
                    Global.setMemberCode(waitSelectUser);
                    Parameter.setUrlDaily(baseActivity.getString(R.string.api_url) +
                            ApiConstant.getDailyTackURL() +
                            Variable.UserDB.getArea_Member_Id() + "/" +
                            Variable.getSysLanguage());

                    Variable.NowActivity.setLoginSuccess();
                }else{
                    getIsTakeCourse(baseActivity,Config.getInstance(baseActivity),true);
                    Variable.NowActivity.setGoToTakeCourse();
                }
            }
        });


    }
    /**
     * Ends the progress display and offers a retry. Confirming reruns setSynchronize without
     * logging out again; cancelling abandons the course the same way as the first dialog.
     */
    public void setShowUpdateFail(Activity baseActivity){
        Variable.setCompletingRun();
        MyAlert.showAccountNeedSynchronize(baseActivity,
                baseActivity.getResources().getString(R.string.textAccountSynchronizingFailTitle),
                baseActivity.getResources().getString(R.string.textAccountSynchronizingFailMsg));

        MyAlert.setOnDialogClickListener(new MyAlert.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view, boolean isConfirm) {
                if(isConfirm){
                    setSynchronize(baseActivity);
                }else{
                    setCancelSynchronizeUpdate(baseActivity);
                    baseActivity.finish();
                }
            }
        });


    }
    /**
     * Blanks TrainingAPP and clears the flag so no app picks up the course. It returns false only
     * when the file is missing or unreadable, and true even when the JSON fails to parse.
     */
    public boolean setCancelSynchronizeUpdate(Activity activity){
        File file = checkCSVIsExists(activity);
        if(file == null) return false;

        String content = readCSV(file);
        if(content == null) return false;
        try {
            JSONObject jObject = new JSONObject(content);
            jObject.put(paramTrainingAPP,"");
            setUpdateOpenCourseState(jObject,file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * The one place a hand-off is marked consumed: it sets OpenCourse to 0 on the caller's object,
     * leaves every other key as it was, and overwrites the file.
     */
    private void setUpdateOpenCourseState(JSONObject jObject,File file){
        try {
            jObject.put(paramCourse,0);
            String newTable = jObject.toString();
            writeCSV(file,newTable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of getHaveOpenContractInTable: ExistTurn_On means the table is valid and the app is
     * permitted, ExistTurn_Off means it is valid but the app is absent, and NoExist means there is
     * no table or it is malformed.
     */
    public enum ShareCSV{
        ExistTurn_On,
        ExistTurn_Off,
        NoExist
    }

    /**
     * Checks whether app may be opened according to the table, creating the file from the Config
     * copy when missing and re-caching the content in Config. The table must hold the Table array
     * and both SPOZ keys, or the result is NoExist.
     */
    public ShareCSV getHaveOpenContractInTable(Activity activity, String app, Config config){

        File file = checkCSVIsExists(activity);

        String content;
        try {
            if(file == null){
                // init table //
                content = config.getDalritoTableString();
                if(content.contentEquals("")) return ShareCSV.NoExist;

                setBuildTableCSV(content);
            }else{
                // read table //
                content = readCSV(file);
                if(content == null) return ShareCSV.NoExist;
            }


            JSONObject jObject = new JSONObject(content);
            config.setDalritoTableString(content);

            JSONArray tableList = jObject.getJSONArray(paramTable);

            // both keys must exist, otherwise the table counts as missing
            jObject.getInt(paramMoreSPOZ);
            jObject.getInt(paramPresetSPOZ);

            boolean isHaveOpen = false;
            for(int i = 0; i < tableList.length();i++){
                //loop 搜尋有無Open的APP
                String packageName = tableList.getString(i);
                // The community and multiplayer packages are accepted on the first pass, but only
                // when Table has at least one entry; an empty Table gives ExistTurn_Off even for
                // them.
                if(app.contentEquals("com.dalrito.spoz.community") || app.contentEquals("com.dalrito.spoz.multiplayer")){
                    //可任選一個開啟
                    isHaveOpen = true;
                    break;

                }else{
                    if(app.contentEquals(packageName)){
                        isHaveOpen = true;
                        break;
                    }
                }

            }
            if(isHaveOpen == false){
                return ShareCSV.ExistTurn_Off;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return ShareCSV.NoExist;
        }
        return ShareCSV.ExistTurn_On;
    }

    /**
     * Records a pending course for pObject's target, and only in community mode. A target other
     * than the community package must appear in Table. The community target is resolved through
     * moreSPOZ, and the chosen package is written back into pObject.finalNextPageName. It returns
     * true after the table is written, and false with ErrorMessage set otherwise.
     */
    public boolean writeGoToCourseTableCSV(Activity activity, CourseProjectObject pObject,Config config){
        if(!Global.IsCommunity) return false;

        if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 writeGoToCourseTableCSV");
        //First， read Table
        File file = checkCSVIsExists(activity);
        String content;
        try {
            if(file == null){
                if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 找不到csv-2");
                // init table //
                content = config.getDalritoTableString();
                if(content.contentEquals("")) return false;

                setBuildTableCSV(content);
                file = checkCSVIsExists(activity);
            }else{
                // read table //
                content = readCSV(file);
                if(content == null){
                    if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 csv 檔沒資料，content="+content);
                    return false;
                }
            }
            JSONObject jObject = new JSONObject(content);
            config.setDalritoTableString(content);

            JSONArray tableList = jObject.getJSONArray(paramTable);

            int spozCount = jObject.getInt(paramMoreSPOZ);
            int presetSPOZ = jObject.getInt(paramPresetSPOZ);

            String nowNextPageName = pObject.finalNextPageName;
            if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 spozCount="+spozCount+"presetSPOZ"+presetSPOZ+"nextGoPageName"+nowNextPageName);
            boolean isHaveOpen = false;
            if(false == nowNextPageName.contentEquals("com.dalrito.spoz.community")) {
                // find the page name in the opened list
                for(int i = 0;i < tableList.length();i++){
                    String packageName = tableList.getString(i);
                    if(nowNextPageName.contentEquals(packageName)){
                        isHaveOpen = true;
                        break;
                    }
                }
            }else{
                //need open spozCommunity or spozMultiPlayer
                if(spozCount == 1){

                    // 檢察是否有一個spoz開課
                    for(int i = 0;i < tableList.length();i++){
                        String packageName = tableList.getString(i);
                        if(packageName.contentEquals("com.dalrito.spoz.community")){

                            nowNextPageName = "com.dalrito.spoz.community";
                            pObject.finalNextPageName = nowNextPageName;
                            isHaveOpen = true;
                            break;
                        }else if(packageName.contentEquals("com.dalrito.spoz.multiplayer")){
                            nowNextPageName = "com.dalrito.spoz.multiplayer";
                            pObject.finalNextPageName = nowNextPageName;
                            isHaveOpen = true;
                            break;
                        }
                    }

                }else if(spozCount == 2){

                    isHaveOpen = true;
                    if(presetSPOZ == 1 ){
                        nowNextPageName = "com.dalrito.spoz.community";
                        pObject.finalNextPageName = nowNextPageName;
                    }else{
                        nowNextPageName = "com.dalrito.spoz.multiplayer";
                        pObject.finalNextPageName = nowNextPageName;
                    }
                }else{
                    isHaveOpen = false;
                }
            }
            if(Variable.DEBUG_MODE) Log.d(TAG,"haveOpenTable"+isHaveOpen);
            if(isHaveOpen == true){
                // Stored before finalJson is parsed, so it is kept even when that parse then
                // fails.
                myCourseProjectObject = pObject;

                JSONObject newJObject = new JSONObject(pObject.finalJson);
                String account = newJObject.getString(paramAccount);
                String memberCode = newJObject.getString(paramMemberCode);
                JSONArray dailyData = newJObject.getJSONArray(paramData);

                // Blank account or member values in the course JSON fall back to the current
                // session account and member code.
                if(account.contentEquals("")) account = Variable.NowSystem.account;
                if(memberCode.contentEquals("")) memberCode = Parameter.getMemCode();

                jObject.put(paramCourse,1);
                jObject.put(paramAccount,account);
                jObject.put(paramMemberCode,memberCode);
                jObject.put(paramTodayCourse,dailyData);
                // The table's presetSPOZ, used above for the choice, is replaced by the current
                // Config setting for the next reader.
                jObject.put(paramPresetSPOZ,config.getSPOZType());

                jObject.put(paramTrainingAPP,pObject.finalNextPageName);

                writeCSV(file,jObject.toString());
                if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 取得下一項課程 pObject.finalNextPageName="+pObject.finalNextPageName);
                return true;
            }else{
                ErrorMessage = activity.getResources().getString(R.string.textTableNotOpen);
                return false;
            }
        } catch (JSONException e) {
            ErrorMessage = e.getMessage();
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Records a pending personal course. It needs an existing file (with no Config fallback), an
     * exact match of mObject.packageName in Table, and no SPOZ resolution. The account and member
     * are copied as given, and presetSPOZ is left unchanged. It returns false if the package is
     * absent or the JSON is malformed.
     */
    public boolean writeGoToPersonalCourseTableCSV(Activity activity,AIExerciseObject mObject){
        if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 writeGoToPersonalCourseTableCSV =");
        //First， read Table
        File file = checkCSVIsExists(activity);
        String content;
        try {
            if(file == null)  {
                if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 無法開啟csv");
                return false;
            }
            content = readCSV(file);
            if(content == null) {
                if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 無法開啟csv-2");
                return false;
            }
            JSONObject jObject = new JSONObject(content);

            JSONArray tableList = jObject.getJSONArray(paramTable);


            for(int i = 0;i < tableList.length();i++){
                String packageName = tableList.getString(i);
                if(mObject.packageName.contentEquals(packageName)){
                    JSONObject nowJson = (new JSONObject(mObject.json));
                    String account = nowJson.getString(paramAccount);
                    String  memberCode = nowJson.getString(paramMemberCode);


                    JSONArray nowJsonArray = nowJson.getJSONArray(paramData);

                    jObject.put(paramCourse,1);
                    jObject.put(paramAccount,account);
                    jObject.put(paramMemberCode,memberCode);
                    jObject.put(paramTodayCourse,nowJsonArray);

                    //標記要開啟的app
                    jObject.put(paramTrainingAPP,mObject.packageName);

                    writeCSV(file,jObject.toString());
                    if(Variable.DEBUG_MODE) Log.d(TAG,"測試0910 成功寫入csv");
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Like the CourseProjectObject overload, it resolves the target package through Table and the
     * SPOZ keys. It also launches that package, writing the table just before startActivity. The
     * fixed account string in the course JSON is replaced by the current session account.
     */
    public boolean writeGoToCourseTableCSV(Activity activity, AIExerciseObject aObject,Config config){

        if(!Global.IsCommunity) return false;

        //First， read Table
        File file = checkCSVIsExists(activity);
        String content;
        // 0 means success, 1 means the target is not in the table, and 2 means the package has no
        // launch intent, which ErrorMessage reports as not installed.
        int fromType = 0;
        try {
            if(file == null){
                // init table //
                content = config.getDalritoTableString();
                if(content.contentEquals("")) return false;

                setBuildTableCSV(content);
                file = checkCSVIsExists(activity);
            }else{
                // read table //
                content = readCSV(file);
                if(content == null) return false;
            }

            JSONObject jObject = new JSONObject(content);
            config.setDalritoTableString(content);

            JSONArray tableList = jObject.getJSONArray(paramTable);

            int spozCount = jObject.getInt(paramMoreSPOZ);
            int presetSPOZ = jObject.getInt(paramPresetSPOZ);

            String nowNextPageName = aObject.packageName;
            boolean isHaveOpen = false;
            if(false == nowNextPageName.contentEquals("com.dalrito.spoz.community")) {
                // find the page name in the opened list
                for(int i = 0;i < tableList.length();i++){
                    String packageName = tableList.getString(i);
                    if(nowNextPageName.contentEquals(packageName)){
                        isHaveOpen = true;
                        break;
                    }
                }
            }else{
                //need open spozCommunity or spozMultiPlayer
                if(spozCount == 1){

                    // 檢察是否有一個spoz開課
                    for(int i = 0;i < tableList.length();i++){
                        String packageName = tableList.getString(i);
                        if(packageName.contentEquals("com.dalrito.spoz.community")){

                            nowNextPageName = "com.dalrito.spoz.community";
                            aObject.packageName = nowNextPageName;
                            isHaveOpen = true;
                            break;
                        }else if(packageName.contentEquals("com.dalrito.spoz.multiplayer")){
                            nowNextPageName = "com.dalrito.spoz.multiplayer";
                            aObject.packageName = nowNextPageName;
                            isHaveOpen = true;
                            break;
                        }
                    }

                }else if(spozCount == 2){

                    isHaveOpen = true;
                    if(presetSPOZ == 1 ){
                        nowNextPageName = "com.dalrito.spoz.community";
                        aObject.packageName = nowNextPageName;
                    }else{
                        nowNextPageName = "com.dalrito.spoz.multiplayer";
                        aObject.packageName = nowNextPageName;
                    }
                }else{
                    isHaveOpen = false;
                }
            }
            if(isHaveOpen == true){

                // Stored whenever the target resolves, even when the package turns out to have no
                // launch intent.
                myAIExerciseObject = aObject;
                Intent newIntent = activity.getPackageManager().getLaunchIntentForPackage(aObject.packageName);

                // With no launch intent the table is left unwritten, so no hand-off stays pending
                // for an app that cannot start.
                if (null != newIntent) {
                    JSONObject newJObject = new JSONObject(aObject.json);
                    String account = newJObject.getString(paramAccount);
                    if(account.contentEquals("tW+BGVQzY9Mcj2YA0lUDgg==") == true) account = Variable.NowSystem.account;
                    String memberCode = newJObject.getString(paramMemberCode);
                    JSONArray dailyData = newJObject.getJSONArray(paramData);

                    jObject.put(paramCourse,1);
                    jObject.put(paramAccount,account);
                    jObject.put(paramMemberCode,memberCode);
                    jObject.put(paramTodayCourse,dailyData);
                    jObject.put(paramPresetSPOZ,config.getSPOZType());

                    //標記要開啟的app
                    jObject.put(paramTrainingAPP,aObject.packageName);

                    writeCSV(file,jObject.toString());

                    // The launched app receives the raw course JSON under "data" and an empty
                    // "url" extra, alongside the table entry written above.
                    newIntent.putExtra("data",aObject.json);
                    newIntent.putExtra("url", "");
                    newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    activity.startActivity(newIntent);
                }else{
                    fromType = 2;
                }

            }else{
                fromType = 1;
            }

            switch (fromType){
                case 1:
                    ErrorMessage = activity.getResources().getString(R.string.textTableNotOpen);
                    return false;

                case 2:
                    ErrorMessage = activity.getResources().getString(R.string.textTableNotInstall);
                    return false;
            }


        } catch (JSONException e) {
            ErrorMessage = e.getMessage();
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Returns the object from the most recent AIExerciseObject write that resolved an open target,
     * with its rewritten packageName, or null before any.
     */
    public AIExerciseObject getChangeAIExerciseObject(){
        return myAIExerciseObject;
    }
    /**
     * Returns the object from the most recent CourseProjectObject write that resolved an open
     * target, or null before any.
     */
    public CourseProjectObject getChangeCourseProjectObject(){
        return myCourseProjectObject;
    }
    /**
     * Returns the last failure text, or the initial value if no write has failed yet.
     */
    public String getErrorMessage(){
        return ErrorMessage;
    }
}
