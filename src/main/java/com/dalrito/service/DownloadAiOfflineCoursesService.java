/*
 * Keeps offline training courses on the device in step with the server and sends finished offline
 * course records back. Each incoming intent picks one of four actions. The download path asks the
 * server for per-member course files, or reuses the stored list of members not yet downloaded. It
 * then fetches each member's file and parses it into the fourteen-day course table. The read path
 * loads today's training from the current member's file into Parameter, and the upload path sends
 * unsent records in batches. The pending list, its countdown and the save path are shared by the
 * service's methods and the download callbacks.
 */
package com.dalrito.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrito.api.ApiConnection;
import com.dalrito.api.ApiEncrypt;
import com.dalrito.data.CoursePathCSVData;
import com.dalrito.data.DailyData;
import com.dalrito.data.FourteenDayCourseData;
import com.dalrito.library.Config;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.util.DownloadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an IntentService, so intents are handled one at a time on a worker thread, but the API
 * and download callbacks may arrive after onHandleIntent returns.
 */
public class DownloadAiOfflineCoursesService extends IntentService {
    private String TAG = "DownloadAiOfflineCourses";
    /**
     * Members whose course file still needs fetching; it is replaced by the server list or the
     * stored pending list before each download round.
     */
    private ArrayList<CoursePathCSVData> waitDownloadItem = new ArrayList<>();
    /**
     * Counts down as each pending item is skipped or finishes downloading; reaching zero is what
     * pushes the next full refresh fourteen days out.
     */
    private int waitDownloadCount = 0;
    private final String appPageName = "com.dalrito.mesoda";
    /**
     * Starts as the shared external storage root and is replaced by the app-specific external
     * files directory on API 29 and above.
     */
    private String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    //path=>/SDCard/Android/data/com.dalrito.mesoda/files/OfflineCourses
    private final String path = "/Android/data/" + appPageName + "/files/OfflineCourses/";
    /**
     * Folder that holds the downloaded member files; it is rebuilt on every intent because the
     * community name can change.
     */
    private String savePath;
    private String now_app_name = "";
    private Config config;
    /**
     * Copied from config after a successful server fetch and stored with each member once that
     * member's file is parsed.
     */
    private long nextUpdateTimestamps = 0;
    public DownloadAiOfflineCoursesService() {
        super("DownloadAiOfflineCourses");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The "DOING" extra chooses the action: "download", "readItem", "uploadItem" or
        // "DownloadAndUpload"; any other value does nothing.
        String action = intent.getStringExtra("DOING");
        if (Build.VERSION.SDK_INT >= 29) {
            SDCardRoot = getExternalFilesDir(null).getAbsolutePath();
        }
        // Files for each community go in their own subfolder, named with the decrypted community
        // name.
        savePath = SDCardRoot + path + ApiEncrypt.decryptData(Variable.NowSystem.community_name);
        buildPathCheck();
        // Selects which app_name entry is read from the downloaded JSON: "soda" when ProtectMode
        // is 0, "me-soda" otherwise.
        now_app_name = (Variable.ProtectMode == 0) ? "soda" : "me-soda";
        config = Config.getInstance(this);
        // When the refresh time has passed, the whole member list is fetched again; otherwise only
        // members still pending in the local table are downloaded.
        if (action.contentEquals("download")) {
            if (getNeedDownloadNewestCourse()) {
                setDownloadCourse(now_app_name);
                config.setLastOfflineDays(true);
            } else {
                setCheckCourseDownloadState();
            }
        }  else if (action.contentEquals("readItem")) {
            // Reading records false as the last-offline-days flag, while a fresh server fetch
            // records true.
            config.setLastOfflineDays(false);
            readUserCourse(now_app_name);
        } else if (action.contentEquals("uploadItem")) {
            setUploadOfflineCourse(now_app_name);
        } else if (action.contentEquals("DownloadAndUpload")) {
            // Same choice as the "download" branch.
            if (getNeedDownloadNewestCourse()) {
                setDownloadCourse(now_app_name);
                config.setLastOfflineDays(true);
            } else {
                setCheckCourseDownloadState();
            }
            // The upload starts right after the download request is issued, without waiting for it
            // to finish.
            setUploadOfflineCourse(now_app_name);
        }
    }

    /**
     * Creates the three folder levels one at a time. The result is that of the last mkdirs call
     * made, so it is false when all three already existed.
     */
    private boolean buildPathCheck() {
        File dir = new File(SDCardRoot + "/Android/data/" + appPageName);
        boolean createdSuccess = false;
        if (!dir.exists()) {
            createdSuccess = dir.mkdirs();
        }

        File dir2 = new File(SDCardRoot + "/Android/data/" + appPageName + "/files");
        if (!dir2.exists()) {
            createdSuccess = dir2.mkdirs();
        }

        File dir3 = new File(SDCardRoot + "/Android/data/" + appPageName + "/files/OfflineCourses");
        if (!dir3.exists()) {
            createdSuccess = dir3.mkdirs();
        }
        return createdSuccess;
    }

    public void setDownloadCourse(String protect) {
        if (Variable.DEBUG_MODE) Log.d("202108", "DownloadCourse");
        // The success callback replaces the pending list with the server's list; the two failure
        // callbacks only log in debug mode.
        ApiConnection.getAiOfflineCourse(this, protect, new ApiConnection.OnGetAiOfflineCourse() {
            @Override
            public void onRequestSuccess(ArrayList<CoursePathCSVData> mData) {
                if (Variable.DEBUG_MODE) Log.d("202108", "CoursePathCSVData size : " + mData.size());
                waitDownloadItem = mData;
                waitDownloadCount = mData.size();
                // The stored next-call time is set to the current moment, so the refresh check
                // will pass again until all downloads in this round finish and push it forward.
                long nextDownloadTimestamp = System.currentTimeMillis(); //下一次call API 更新的時間
                config.setNextCallDownloadOfflineDays(nextDownloadTimestamp);
                nextUpdateTimestamps = config.getNextCallDownloadOfflineDays();
                // Saves the list with that timestamp so unfinished members can be found again by
                // setCheckCourseDownloadState.
                Variable.CoursePathCSVDB.insertMultipleData(mData,nextDownloadTimestamp);
                setDownloadOfflineCourses();
            }

            @Override
            public void onRequestFail(String err) {
                if (Variable.DEBUG_MODE) Log.d("202108", "getAiOfflineCourse fail : " + err);
            }

            @Override
            public void onNetworkOrServerFailed(String err) {
                if (Variable.DEBUG_MODE) Log.d("202108", "getAiOfflineCourse Network fail : " + err);
            }
        });
    }

    public void setCheckCourseDownloadState() {
        // Pending members are looked up against the current time; with an empty result nothing is
        // downloaded and the refresh time stays unchanged.
        waitDownloadItem = Variable.CoursePathCSVDB.getUnDownloadCourseCSV(System.currentTimeMillis());
        waitDownloadCount = waitDownloadItem.size();
        if (waitDownloadCount > 0) {
            Log.d("202110","Member_id decode:" + waitDownloadItem.get(0).getMember_id_decode());
            setDownloadOfflineCourses();
        }
    }

    /**
     * 這段邏輯是看有沒有到抓最新14個檔的時間
     * 去判斷時間 >>> return true;
     */
    private boolean getNeedDownloadNewestCourse() {
        long currentTimeMillis = System.currentTimeMillis();
        long nextCallDownloadOfflineDays = config.getNextCallDownloadOfflineDays();
        Log.d("202110","now:" + currentTimeMillis + "  record:" + nextCallDownloadOfflineDays);

        // The comparison is inclusive, so a refresh happens only once the current time is strictly
        // past the stored time.
        if (currentTimeMillis <= nextCallDownloadOfflineDays) {
            return false;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 14);
            long afterAddDays = calendar.getTimeInMillis();
            if(Variable.DEBUG_MODE)Log.d("currentTimeMillis", "now:"+currentTimeMillis + "  after:" + afterAddDays);
            return true;
        }
    }

    /**
     * Schedules the next full refresh for the same time of day fourteen days ahead, for example a
     * finish on 1 March at 10:00 gives 15 March at 10:00.
     */
    private void setDownloadFinishThanUpdateDownloadTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        long afterAddDays = calendar.getTimeInMillis();
        config.setNextCallDownloadOfflineDays(afterAddDays);
    }

    /**
     * The member's file is named after the decrypted member code and holds JSON text despite its
     * .csv extension.
     */
    public void readUserCourse(String protect) {
        Variable.fourteenDayCourseDB.getTodayOfflineCourse(Variable.UserDB.Member_Code,
                config.getLastOfflineDays());
        boolean findToday = false;
        String filename = ApiEncrypt.decryptData(Variable.UserDB.getMemberCode()) + ".csv";
        File readFile = new File(savePath + "/" + filename);
                if (readFile.exists()) {
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        // The whole file is read line by line into one string before parsing; the
                        // reader is closed even when a read fails.
                        BufferedReader reader = new BufferedReader(new FileReader(readFile));
                        String line = null;
                        try {
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line).append("\n");
                            }
                        } finally {
                            reader.close();
                        }
                        String jsonCsvStr = stringBuilder.toString();
                        JSONArray topFile = new JSONArray(jsonCsvStr);
                        // Only the first top-level element's "data" array is searched here.
                        JSONArray data = topFile.getJSONObject(0).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject nameObj = data.getJSONObject(i);
                            // Only the entry whose app_name matches the current protect value is
                            // used.
                            if (nameObj.getString("app_name").contentEquals(protect)) {
                                JSONArray daily = nameObj.getJSONArray("daily_training_list");
                                for (int j = 0; j < daily.length(); j++) {
                                    JSONObject todayCourse = daily.getJSONObject(j);
                                    String todayDate = todayCourse.getString("prescription_date");
                                    // Matches the prescription date against the date string from
                                    // Variable.GatDate(); the first match wins.
                                    if (todayDate.contentEquals(Variable.GatDate())) {
                                        JSONArray dailyItem = todayCourse.getJSONArray("daily_training_data");
                                        Gson gson = new Gson();
                                        // Today's daily_training_data array is turned into
                                        // DailyData objects with Gson.
                                        ArrayList<DailyData> dailyData = gson.fromJson(dailyItem.toString(), new TypeToken<ArrayList<DailyData>>() {
                                        }.getType());
                                        //放到Parameter
                                        findToday = true;
                                        Parameter.dailyData = dailyData;
                                        break;
                                    }
                                }
                            }
                            // Stops scanning further app entries once today's course has been
                            // found.
                            if (findToday) break;
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The preset course is used when the file exists but today's date was not
                    // found or parsing failed; a missing file leaves Parameter unchanged.
                    if (!findToday)
                        Parameter.setPresetCourse();
                }
    }

    public void setDownloadOfflineCourses() {
        /*' *   1.下載 */
        final ArrayList<CoursePathCSVData> mData = waitDownloadItem;
        long now = System.currentTimeMillis();
        for (int i = 0; i < mData.size(); i++) {
            CoursePathCSVData mTempData = mData.get(i);
            // Items with an empty path, and members whose own next update time is still in the
            // future, are skipped and counted as done, like a finished download. The time
            // comparison is strict, so a time equal to now is downloaded.
            if (mTempData.getCourse_csv_path().contentEquals("")
                    || Variable.CoursePathCSVDB.getNextUpdateTimestamps(mTempData.getMember_id()) > now) {
                waitDownloadCount--;
                if (waitDownloadCount == 0) setDownloadFinishThanUpdateDownloadTime();
                continue;
            }
            // The saved file name is the decrypted member code plus ".csv", which
            // FourteenDayCourseWriteSQL turns back into the member code.
            String filename = mTempData.getMember_code_decode() + ".csv";
            // Each download runs through DownloadUtil, and the callbacks decide when the round
            // counts as finished.
            DownloadUtil.get().downloadOfflineCourses(mTempData.getCourse_csv_path(), savePath, filename, mTempData, new DownloadUtil.OnDownloadOfflineCourseListener() {
                @Override
                public void onDownloadSuccess(String fileName, CoursePathCSVData mItem) {
                    waitDownloadCount--;
                    //加入14天課表到scl
                    FourteenDayCourseWriteSQL fourteenDayCourseWriteSQL = new FourteenDayCourseWriteSQL(fileName);
                    boolean written = fourteenDayCourseWriteSQL.setWriteSQL();

                    //更新CSVPath 的 nextUpdateTimestamps (檔案讀不了時不標記, 下次再下載)
                    if (written) Variable.CoursePathCSVDB.downloadFinishUpdateTimestamps(mItem.getMember_id_decode(), nextUpdateTimestamps);

                    // Successful downloads and skipped items decrement the count, so one failed item
                    // leaves it above zero and the 14-day push never happens for this batch.
                    if (waitDownloadCount == 0) {
                        setDownloadFinishThanUpdateDownloadTime();
                    }
                }

                @Override
                public void onDownloading(int progress, String fileName) {}

                @Override
                public void onDownloadFileSize(long filesize) {}

                @Override
                public void onDownloadFailed() {}
            });
        }
    }

    /**
     * Sends every record not yet uploaded. After the server accepts a batch and the local rows are
     * marked, it calls itself again for any records added since, and it stops when none are left.
     * It also stops when the marking or the request fails, and it does nothing when the offline
     * course table is null.
     */
    private void setUploadOfflineCourse(final String protect){
        if (Variable.offlineCourseDB == null)return;
        final ArrayList mData = Variable.offlineCourseDB.getUnUploadItem();
        if (mData.size() > 0) {
            ApiConnection.SetAiOfflineCourse(this, protect, mData, new ApiConnection.OnSetAiOfflineCourse() {
                @Override
                public void onRequestSuccess() {
                    boolean finish = Variable.offlineCourseDB.setUpdateMultipleOfflineCourse(mData);
                    if (finish){
                        setUploadOfflineCourse(protect);
                    }
                }

                @Override
                public void onRequestFail(String err) {

                }

                @Override
                public void onNetworkOrServerFailed(String err) {

                }
            });
        }
    }
    /**
     * Inner class, so it reads savePath and now_app_name from the service and clears the shared
     * pending list.
     */
    public class FourteenDayCourseWriteSQL {
        private String memCode = "";
        private String fileName = "";

        public FourteenDayCourseWriteSQL(String fileName) {
            this.fileName = fileName;
            // The member code is taken back from the file name by removing ".csv".
            memCode = fileName.replace(".csv", "");
        }
        // 檔案讀取並解析成功時回傳 true
        public boolean setWriteSQL(){
            File readFile = new File(savePath + "/" + fileName);
            if (readFile.exists()) {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new FileReader(readFile));
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                        }
                    } finally {
                        reader.close();
                    }
                    String jsonCsvStr = stringBuilder.toString();
                    JSONArray topFile = new JSONArray(jsonCsvStr);
                    String pre_training_content = "";
                    // Unlike readUserCourse, every top-level element is scanned, and each matching
                    // app entry is written.
                    for (int i = 0; i < topFile.length(); i++) {
                        JSONObject topOneObj = topFile.getJSONObject(i);
                        /**
                         * {"data":[{"app_name":"me-soda","daily_training_list" >>>
                         */
                        JSONArray data = topOneObj.getJSONArray("data");
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject appNameObj = data.getJSONObject(j);
                            // App entries for the other protect value are ignored.
                            if (appNameObj.getString("app_name").contentEquals(now_app_name)) {
                                //確認protect version一致  再往下取 daily_training_list 寫入Info
                                /**
                                 * {"data":[{"app_name":"me-soda","daily_training_list":[{"prescription_date":"2021-09-26","daily_training_data":[{"course_key":"629c6031c07d97cd2a1e367e5b5cb95f",
                                 * "course_type_id":"5",
                                 * "course_name_id":"10",
                                 * "training_description":"35\/15;预备怒张期:0;高强度怒张;中等强度怒张:6",
                                 * "completed":"FALSE",
                                 * "training_description_view":"",
                                 * "intensity":"0","Ready_to_contract_stage":"0","High_strength_to_contract":"6","Medium_strength_to_contract":"6","Low strength to contract":"6","Stimulation_stage":"15","run_time":"35","training_mode":"4","training_mode_param":"0\/0\/0\/0\/0","paraSource":1},
                                 */
                                JSONArray daily_training_list = appNameObj.getJSONArray("daily_training_list");
                                //只寫入最後15筆的課表
                                int startNum = (daily_training_list.length() - 15) < 0 ? 0 : (daily_training_list.length() - 15);
                                // Rows are numbered from 1 in date order. For example, a list of
                                // 20 days starts at index 5 and writes indexes 5 to 19 as sort 1
                                // to 15, while a list of 10 days writes all of them as sort 1 to
                                // 10.
                                int record_i = 1;
                                for (int k = startNum; k < daily_training_list.length(); k++) {
                                    JSONObject thisDayCourse = daily_training_list.getJSONObject(k);
                                    String prescription_date = thisDayCourse.getString("prescription_date");
                                    JSONArray daily_training_data = thisDayCourse.getJSONArray("daily_training_data");
                                    FourteenDayCourseData mData = new FourteenDayCourseData();
                                    mData.setTraining_Date(prescription_date);
                                    mData.setTraining_Sort(record_i);
                                    // The member code is stored encrypted, matching how other
                                    // tables keep it.
                                    mData.setMember_Code(ApiEncrypt.encryptData(memCode));
                                    mData.setTraining_Content(daily_training_data.toString());
                                    // pre_training_content is the previous day's content; the
                                    // first row written from a list of more than 15 entries gets "".
                                    if (k == 0) {
                                        pre_training_content = mData.getTraining_Content();
                                    } else {
                                        mData.setPreTraining_Content(pre_training_content);
                                        pre_training_content = daily_training_data.toString();
                                    }
                                    //加到SQL
                                    Variable.fourteenDayCourseDB.InsertData(mData);
                                    record_i++;
                                }
                            }
                        }
                    }
                    // True is returned only after every matching day has been inserted; a JSON
                    // error partway through can leave the rows already inserted.
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and after any caught exception, so the shared pending list
                    // is emptied after every parse attempt.
                    waitDownloadItem.clear();
                }
            }
            // False when the file does not exist or any read or parse exception was caught, so the
            // member is not marked as downloaded.
            return false;
        }
    }
}
