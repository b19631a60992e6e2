/*
 * Runs every backend call as an asynchronous form POST whose reply is read on the main thread and
 * handed to one listener method. Each public method passes its path, listener, a Parser and
 * alternating field names and values to post, which builds the request and enqueues it on the
 * shared OkHttp client. Every outcome, including a failure while building the request, goes
 * through answer. answer posts to the main looper, sorts the reply into success, refusal or
 * failure, and runs the Parser there, so parsers can write to the databases and globals in
 * Variable and Parameter. Form values, such as the account and current member in Variable, are
 * read when the call is made, not when the reply arrives.
 */
package com.dalrito.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dalrito.data.CoursePathCSVData;
import com.dalrito.data.DailyData;
import com.dalrito.data.DetectionStatusData;
import com.dalrito.data.MemberData;
import com.dalrito.data.OfflineCourseData;
import com.dalrito.data.PersonalData;
import com.dalrito.data.RecordData;
import com.dalrito.data.RecordDetectData;
import com.dalrito.data.RecordSampleInfoData;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 後台 API: 每個呼叫以 POST (form 欄位) 送到 api_url + "/spoz/" + 路徑, 不阻塞呼叫端。
 * 回應一律是 {"status":true,"data":...} (成功) 或 {"status":false,"message":"..."} (伺服器拒絕)。
 * 每次呼叫只回呼一次, 在主執行緒: 成功 / onRequestFail(拒絕) / onNetworkOrServerFailed(連不上、非 2xx、看不懂)。
 */
public class ApiConnection {
    private static final String TAG = "ApiConnection";
    /**
     * One client for all calls, so requests share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Shared Gson that maps data into the data classes and also serializes MemberData for
     * editMember.
     */
    private static final Gson gson = new Gson();

    /**
     * Base of every listener. onRequestFail gets the server's message when status is false, or an
     * empty string if it sent none. onNetworkOrServerFailed gets an exception text for no
     * connection, a non-2xx status, an unreadable reply or a parser error.
     */
    public interface OnFailListener {
        void onRequestFail(String msg);

        void onNetworkOrServerFailed(String msg);
    }

    public interface OnGetUserListener extends OnFailListener {
        void onRequestSuccess(PersonalData data);
    }

    public interface OnGetMemberListener extends OnFailListener {
        void onRequestSuccess(ArrayList<MemberData> list);

        /**
         * Called instead of onRequestSuccess when the data array is empty.
         */
        void onRequestNoUser();
    }

    public interface OnGetAppVersionListener extends OnFailListener {
        /**
         * Called with the server's url when its version_code is greater than the one sent.
         */
        void needUpdate(String newUrl);

        void isNewest();
    }

    public interface OnDetectionStatus extends OnFailListener {
        void onRequestSuccess(DetectionStatusData data);
    }

    public interface OnDetectionTraining extends OnFailListener {
        void onRequestSuccess(RecordSampleInfoData data);
    }

    public interface OnGetAiOfflineCourse extends OnFailListener {
        void onRequestSuccess(ArrayList<CoursePathCSVData> list);
    }

    public interface OnSetAiOfflineCourse extends OnFailListener {
        void onRequestSuccess();
    }

    public interface OnSetAiTrainingDay extends OnFailListener {
        void onRequestSuccess();
    }

    /**
     * Success carries nothing; getAiTrainingDay stores the day's list in Parameter before calling
     * it.
     */
    public interface OnGetAiTrainingDay extends OnFailListener {
        void onRequestSuccess();
    }

    /**
     * Does not extend OnFailListener; editMember adapts it, and the network failure loses its
     * error text.
     */
    public interface OnEditMember {
        void onSuccess();

        void onRequestFail(String msg);

        void onNetworkOrServerFailed();
    }

    /** 在主執行緒把 data 轉成資料, 回傳成功時要執行的回呼; 丟出例外即當作看不懂的回應 */
    private interface Parser {
        /**
         * Returning null means nothing runs after the success, as in getTraingRecordAPI.
         */
        Runnable parse(JsonElement data) throws Exception;
    }

    /**
     * Ignores both kinds of failure. Used by calls whose only effect is the work done in their
     * parser or success Runnable.
     */
    private static final OnFailListener NO_LISTENER = new OnFailListener() {
        @Override
        public void onRequestFail(String msg) {
        }

        @Override
        public void onNetworkOrServerFailed(String msg) {
        }
    };

    // 個人登入: 取得個人資料
    public static void getUserAPI(final OnGetUserListener l) {
        // Sends the account under the field name email; read throws on missing or JSON-null data,
        // which is reported as onNetworkOrServerFailed.
        post(null, ApiConstant.GET_MEMBER_P, l, new Parser() {
            @Override
            public Runnable parse(JsonElement data) throws Exception {
                final PersonalData user = read(data, PersonalData.class);
                return new Runnable() {
                    @Override
                    public void run() {
                        l.onRequestSuccess(user);
                    }
                };
            }
        }, "email", Variable.NowSystem.account, "password", Variable.NowSystem.password);
    }

    // 院舍登入: 取得院舍所有會員, 沒有會員時 onRequestNoUser
    public static void getMember(final OnGetMemberListener l) {
        post(null, ApiConstant.GET_MEMBER, l, new Parser() {
            @Override
            public Runnable parse(JsonElement data) throws Exception {
                final ArrayList<MemberData> list = new ArrayList<>();
                // data must be an array of objects; anything else throws and is reported as a
                // network or server failure.
                for (JsonElement e : data.getAsJsonArray()) {
                    // member_status 是 org.json 物件, 不給 Gson, 交給 MemberData 自己解析
                    JsonElement status = e.getAsJsonObject().remove("member_status");
                    MemberData member = gson.fromJson(e, MemberData.class);
                    // A missing or non-object member_status is never passed to setMember_status.
                    if (status != null && status.isJsonObject()) member.setMember_status(status.toString());
                    list.add(member);
                }
                return new Runnable() {
                    @Override
                    public void run() {
                        if (list.isEmpty()) l.onRequestNoUser();
                        else l.onRequestSuccess(list);
                    }
                };
            }
        }, "account", Variable.NowSystem.account, "password", Variable.NowSystem.password);
    }

    // 同步目前選取會員 (Variable.UserDB) 的訓練紀錄到 RecordDB, 以訓練時間 (毫秒) 為 Training_Code, 重複同步只會覆蓋
    public static void getTraingRecordAPI() {
        // 呼叫端在迴圈中逐一 SelectByMember, 所以會員要在這裡先記下
        final String key = Variable.getRecordKey();
        // Refusals and failures are silent. The records are written inside parse on the main
        // thread, and parse returns null, so nothing runs afterwards.
        post(null, ApiConstant.GET_TRAINING_RECORDS, NO_LISTENER, new Parser() {
            @Override
            public Runnable parse(JsonElement data) throws Exception {
                ArrayList<RecordData> list = read(data, new TypeToken<ArrayList<RecordData>>() {}.getType());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                for (RecordData r : list) {
                    // The position in the list is the item code, so "memory" gives 3; any other
                    // type, including null, gets 12.
                    int item = Arrays.asList("reaction", "attention", "coordination", "memory", "rhythm").indexOf(r.gettraining_type());
                    // ans_time 為 "題號,時間;..." , Correct_Time 只留時間
                    String times = "";
                    // Example: "1,2.5;2,3.1" gives "2.5,3.1". Pairs without a comma are skipped,
                    // and a null ans_time gives an empty string.
                    if (r.getans_time() != null) for (String pair : r.getans_time().split(";")) {
                        if (pair.contains(",")) times += (times.isEmpty() ? "" : ",") + pair.split(",")[1];
                    }
                    // The fields go on the shared Variable.RecordDB object and InsertData saves
                    // them, so each record overwrites the previous record's fields before its
                    // insert.
                    Variable.RecordDB.Member_Code = key;
                    // Parsed in the device's default time zone. An unparseable date throws and
                    // ends the loop, and the records before it stay inserted.
                    Variable.RecordDB.Training_Code = format.parse(r.gettraining_date()).getTime();
                    Variable.RecordDB.Training_Item = item < 0 ? 12 : item;
                    Variable.RecordDB.Training_Date = r.gettraining_date();
                    Variable.RecordDB.Training_Level = r.getdifficulty();
                    Variable.RecordDB.Training_Time = r.gettraining_time();
                    Variable.RecordDB.Training_Number = r.gettotal_number();
                    Variable.RecordDB.Correct_Number = r.getanswer_number();
                    Variable.RecordDB.Correct_Level = "";
                    Variable.RecordDB.Correct_Time = times;
                    Variable.RecordDB.Score = r.getfraction();
                    Variable.RecordDB.InsertData();
                }
                return null;
            }
        }, "account", Variable.NowSystem.account, "member_code", Variable.UserDB.Member_Code, "email", Variable.UserDB.User_Account);
    }

    /**
     * Sends the installed versionCode; the branch is chosen on the main thread from the server's
     * version_code.
     */
    public static void getAppVersion(String appName, final int versionCode, final OnGetAppVersionListener l) {
        post(null, ApiConstant.GET_APP_VERSION, l, new Parser() {
            @Override
            public Runnable parse(JsonElement data) {
                JsonObject version = data.getAsJsonObject();
                // A missing version_code or url makes get return null and throws here, which is
                // reported as a failure.
                final int newest = version.get("version_code").getAsInt();
                final String url = version.get("url").getAsString();
                return new Runnable() {
                    @Override
                    public void run() {
                        // Example: server 12 and app 11 calls needUpdate; server 11 and app 11, or
                        // any lower server value, calls isNewest.
                        if (newest > versionCode) l.needUpdate(url);
                        else l.isNewest();
                    }
                };
            }
        }, "app_name", appName, "version_code", String.valueOf(versionCode));
    }

    public static void getDetectionStatus(String email, String machineType, final OnDetectionStatus l) {
        post(null, ApiConstant.GET_DETECTION_STATUS, l, new Parser() {
            @Override
            public Runnable parse(JsonElement data) throws Exception {
                final DetectionStatusData status = read(data, DetectionStatusData.class);
                status.IsNeedDetect(); // detect_mode 不是數字就當作看不懂
                return new Runnable() {
                    @Override
                    public void run() {
                        l.onRequestSuccess(status);
                    }
                };
            }
        }, "email", email, "app_name", machineType);
    }

    // 雲端的檢測結果 (MMSE 等); 讀取端以 (UserDB.Member_Code, 檢測模式) 查詢
    public static void getDetectionTraining(String account, String memberCode, final String version, final OnDetectionTraining l) {
        // The member is read from Variable.UserDB when the call is made, not taken from
        // memberCode, and is stored on the result.
        final String member = Variable.UserDB.Member_Code;
        post(null, ApiConstant.GET_DETECTION_TRAINING_UPLOAD, l, new Parser() {
            @Override
            public Runnable parse(JsonElement data) throws Exception {
                final RecordSampleInfoData info = read(data, RecordSampleInfoData.class);
                info.setMember_Code(member);
                // A non-numeric version throws only after the server has answered, so the request
                // is still sent and the listener gets onNetworkOrServerFailed.
                info.setDetect_mode(Integer.parseInt(version));
                return new Runnable() {
                    @Override
                    public void run() {
                        l.onRequestSuccess(info);
                    }
                };
            }
        }, "account", account, "member_code", memberCode, "version", version);
    }

    // 成功後標記已上傳, CheckUnUpload 不再重送
    public static void setDetectionTrainingUpload(String email, String memberCode, final RecordDetectData data) {
        // Any refusal or failure is silent and leaves the record unmarked.
        post(null, ApiConstant.SET_DETECTION_TRAINING_UPLOAD, NO_LISTENER, done(new Runnable() {
            @Override
            public void run() {
                Variable.RecordDetectDB.setUploaded(data.getTraining_Code());
            }
        }), "email", email, "member_code", memberCode,
                "training_code", String.valueOf(data.getTraining_Code()), "training_date", data.getTraining_Date(),
                "detect_mode", String.valueOf(data.getDetect_mode()), "data", data.getPostData());
    }

    /**
     * When ctx is given, it supplies api_url in place of Variable.NowActivity.
     */
    public static void getAiOfflineCourse(Context ctx, String appName, final OnGetAiOfflineCourse l) {
        post(ctx, ApiConstant.GET_AI_OFFLINE_COURSE, l, new Parser() {
            @Override
            public Runnable parse(JsonElement data) throws Exception {
                final ArrayList<CoursePathCSVData> list = read(data, new TypeToken<ArrayList<CoursePathCSVData>>() {}.getType());
                // 後台給原始 member_id, 本地一律存 Base64 形式
                for (CoursePathCSVData item : list) item.setMember_Id_decode(item.getMember_id());
                return new Runnable() {
                    @Override
                    public void run() {
                        l.onRequestSuccess(list);
                    }
                };
            }
        }, "account", Variable.NowSystem.account, "app_name", appName);
    }

    public static void SetAiOfflineCourse(Context ctx, String appName, ArrayList<OfflineCourseData> data, final OnSetAiOfflineCourse l) {
        JSONArray records = new JSONArray();
        try {
            for (OfflineCourseData d : data) {
                // Each entry becomes one record whose training_list holds four items in a fixed
                // order: reaction, attention, coordination, memory.
                records.put(new JSONObject().put("member_code", d.getMemberCode()).put("training_date", d.getTrainingDate())
                        .put("training_list", new JSONArray().put(d.getJSONObjectReaction()).put(d.getJSONObjectAttention())
                                .put(d.getJSONObjectCoordination()).put(d.getJSONObjectMemory())));
            }
        } catch (Exception e) {
            // A build failure skips the request. The null text becomes an IOException in answer,
            // so the listener gets onNetworkOrServerFailed on the main thread.
            answer(ApiConstant.SET_AI_OFFLINE_COURSE, l, null, null, e.toString());
            return;
        }
        // done ignores data, so any reply with status true counts as success.
        post(ctx, ApiConstant.SET_AI_OFFLINE_COURSE, l, done(new Runnable() {
            @Override
            public void run() {
                l.onRequestSuccess();
            }
        }), "account", Variable.NowSystem.account, "app_name", appName, "data", records.toString());
    }

    // 今日 AI 課程的一項完成
    public static void setAiTrainingDay(String appName, String trainingType, final OnSetAiTrainingDay l) {
        // The member code comes from Parameter and the date from Variable.GatDate, both read when
        // the call is made.
        post(null, ApiConstant.SetAITrainingRecords, l, done(new Runnable() {
            @Override
            public void run() {
                l.onRequestSuccess();
            }
        }), "account", Variable.NowSystem.account, "member_code", Parameter.getMemCode(), "app_name", appName,
                "training_type", trainingType, "training_date", Variable.GatDate());
    }

    // 取得今日 AI 課程, 存到 Parameter
    public static void getAiTrainingDay(String trainingType, boolean isFinished, final OnGetAiTrainingDay l) {
        post(null, ApiConstant.GetAITrainingRecords, l, new Parser() {
            @Override
            public Runnable parse(JsonElement data) throws Exception {
                final ArrayList<DailyData> list = read(data, new TypeToken<ArrayList<DailyData>>() {}.getType());
                return new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread before the listener, so the listener can already
                        // read the new list.
                        Parameter.setDailyDate(list);
                        l.onRequestSuccess();
                    }
                };
            }
        }, "account", Variable.NowSystem.account, "member_code", Parameter.getMemCode(), "training_type", trainingType,
                "training_date", Variable.GatDate(), "is_finished", isFinished ? "1" : "0");
    }

    // 會員資料編輯 (新增會員後上傳)
    public static void editMember(Context ctx, MemberData data, final OnEditMember l) {
        // The whole MemberData goes as one JSON string in the data field.
        post(ctx, ApiConstant.SET_MEMBER, new OnFailListener() {
            @Override
            public void onRequestFail(String msg) {
                l.onRequestFail(msg);
            }

            @Override
            public void onNetworkOrServerFailed(String msg) {
                l.onNetworkOrServerFailed();
            }
        }, done(new Runnable() {
            @Override
            public void run() {
                l.onSuccess();
            }
        }), "account", Variable.NowSystem.account, "data", gson.toJson(data));
    }

    /** 不看 data 的成功回應 */
    private static Parser done(final Runnable success) {
        return new Parser() {
            @Override
            public Runnable parse(JsonElement data) {
                return success;
            }
        };
    }

    /**
     * Gson returns null for missing or JSON-null data. Turning that into an IOException sends it
     * to onNetworkOrServerFailed instead of passing null to a listener.
     */
    private static <T> T read(JsonElement data, Type type) throws IOException {
        T t = gson.fromJson(data, type);
        if (t == null) throw new IOException("no data");
        return t;
    }

    /** form 為欄位名稱與值交替 */
    private static void post(Context ctx, final String path, final OnFailListener l, final Parser parser, String... form) {
        Request request;
        try {
            FormBody.Builder body = new FormBody.Builder();
            // Names and values alternate. Example: "email","a","password",null sends email=a and
            // an empty password. An odd length throws out of bounds here and is reported as a
            // failure.
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1] == null ? "" : form[i + 1]);
            // With a null ctx the current activity supplies api_url. If that is also null, the
            // NullPointerException is caught below just like a bad URL.
            String url = (ctx != null ? ctx : Variable.NowActivity).getString(R.string.api_url) + ApiConstant.API_URL + path;
            if (Variable.DEBUG_MODE) Log.d(TAG, "post " + url);
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (RuntimeException e) {
            answer(path, l, parser, null, e.toString());
            return;
        }
        // enqueue returns at once. One of the two callbacks runs later on an OkHttp thread, and
        // both forward to answer.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(path, l, parser, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // For a non-2xx reply the body is not read, so text stays null and error stays
                // "HTTP <code>".
                String text = null, error = "HTTP " + response.code();
                // try-with-resources closes the body on every path, which releases the connection.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) text = body.string();
                } catch (IOException e) {
                    error = e.toString();
                }
                answer(path, l, parser, text, error);
            }
        });
    }

    /** 在主執行緒判讀回應並回呼一次; text 為 null 表示連線或 HTTP 失敗 */
    private static void answer(final String path, final OnFailListener l, final Parser parser, final String text, final String error) {
        // The Handler is bound to the main looper, so parsing and every listener call run on the
        // main thread, whichever thread called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Runnable success = null;
                String refusal = null;
                try {
                    // Null text sends connection and HTTP failures down the same exception path as
                    // bad JSON.
                    if (text == null) throw new IOException(error);
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    // A non-object reply or a missing or non-boolean status throws and counts as a
                    // failure, as does any exception from the parser.
                    if (json.get("status").getAsBoolean()) success = parser.parse(json.get("data"));
                    else refusal = json.has("message") ? json.get("message").getAsString() : "";
                } catch (Exception e) {
                    if (Variable.DEBUG_MODE) Log.d(TAG, path + " failed: " + e);
                    l.onNetworkOrServerFailed(e.toString());
                    return;
                }
                // Refusal and success never both hold. A null Runnable after status true runs
                // nothing.
                if (refusal != null) l.onRequestFail(refusal);
                else if (success != null) success.run();
            }
        });
    }
}
