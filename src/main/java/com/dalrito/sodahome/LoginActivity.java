/*
 * Runs the login screen: it checks Wi-Fi, loads a login page in a web view, and waits for that
 * page to finish on a URL starting with com.dalrito whose data query holds the login result as
 * JSON. saveLoginData stores that result in Variable.NowSystem and fetches the personal profile
 * into Variable.UserDB and the local user table. It then requests training records for each stored
 * user. goMenuPage sends the user to MainActivity, or to BluetoothActivity when Global.IsCommunity
 * is set, and finishes this screen. Most state lives in shared statics of Variable and Global, so
 * the order in which those flags are set decides the route taken.
 */
package com.dalrito.sodahome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrito.Helper.CustomWebView;
import com.dalrito.LoginPreferences.GuidePreferences;
import com.dalrito.LoginPreferences.LoginPreferences;
import com.dalrito.api.ApiConnection;
import com.dalrito.api.ApiConstant;
import com.dalrito.api.ApiEncrypt;
import com.dalrito.base.BaseApplication;
import com.dalrito.data.PersonalData;
import com.dalrito.library.CSVFile;
import com.dalrito.library.Config;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;
import com.dalrito.protocol.Protocol_App;
import com.dalrito.sql.SerialDB;
import com.dalrito.sql.UserDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends MRAActivity {
    /**
     * Request code checked in onActivityResult; a result carrying it always ends this instance and
     * restarts login only on RESULT_OK.
     */
    private static final int REQUEST_GUIDE = 1002;
    private boolean IsCancelLoading;
    private RelativeLayout titleBar;
    private String community_id;
    /**
     * Decrypted login account, set only in the community branch of saveLoginData and read by
     * LoginMemberListener to strip it from member codes.
     */
    String account;
    /**
     * Shared settings object from Config.getInstance, assigned in initParam and used later by
     * setLoginSuccess and LoginMemberListener to set the SQL table update value.
     */
    Config config;
    private UserDB db;
    private String name;
    private String password;
    private ProgressDialog progress;
    @BindView(R.id.proBar)
    ProgressBar proBar;
    @BindView(R.id.web)
    CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_general_web);
        ButterKnife.bind(this);
        // Publishes this activity in the shared Variable.NowActivity before initParam starts any
        // work.
        Variable.NowActivity = this;
        this.initParam();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key leaves this screen open and only shows the toast.
        Toast.makeText(this, "Back to APP", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UpdateWebViewPage() {
        // Steps back through the web view's history first; the close-app dialog appears only when
        // there is no page to return to.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        this.showDialogCloseApp();
    }

    @Override
    public void InitParmeter() {
        // Marks the login screen as the next page in the shared navigation state.
        Variable.NextPage = Variable.Page.LoginActivity;
    }

    @Override
    public void InitIntenerface() {
    }

    @Override
    public void InitTouch() {
    }

    /**
     * The dialog is not cancelable. Both its button and the back key (once on its release) open
     * the system Wi-Fi settings.
     */
    private void checkWifiState() {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("\u8acb\u6aa2\u5bdf\u7db2\u8def\u9023\u7dda\u72c0\u614b").setPositiveButton(this.getString(R.string.msg_sure), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                LoginActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    LoginActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
                // Returning false leaves the key event unconsumed, and because the dialog is not
                // cancelable it stays open behind the settings screen.
                return false;
            }
        }).show();
    }

    /**
     * Runs on create and again on every restart. The community id is read first, and without Wi-Fi
     * the method shows the settings dialog and returns before the login page loads and before any
     * SerialDB work.
     */
    protected void initParam() {
        this.config = Config.getInstance(this);
        LoginPreferences.getLoginData(this);
        String communityId = BaseApplication.currentCommunityLogin.getCommunityId();
        if (!Variable.getWifiState(this.getApplicationContext())) {
            this.checkWifiState();
            return;
        }
        this.setWebView(communityId);
        // Any value other than 1, including 0, builds the SerialDB table and records 2 as the
        // table update value; the database is closed right after.
        if (this.config.getDefault_SQL_Update_Val() != 1) {
            SerialDB serialDB = new SerialDB(this);
            serialDB.setBuild();
            this.config.setSQL_Update_Table_Val(2);
            serialDB.close();
        }
    }

    @Override
    public void setBackKeyClick() {
        this.showDialogCloseApp();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restart repeats the whole setup, so coming back from the Wi-Fi settings retries the
        // connection check and reloads the login page.
        this.initParam();
    }

    private void checkCommunityIsCourse() {
        this.getSystemTable.getIsTakeCourse(this, this.config, false);
    }

    /**
     * Builds the login URL and wires both web clients. The URL is api_url, then
     * ApiConstant.getPersonLogin(), then communityId, "/", the local time, "/" and the system
     * language; an id of 12 gives <api_url><person-login>12/<time>/<language>.
     */
    private void setWebView(String communityId) {
        String inputTime = this.getInput_time();
        String url = this.getString(R.string.api_url) + ApiConstant.getPersonLogin() + communityId + "/" + inputTime + "/" + Variable.getSysLanguage();
        // Clears the community flag, so the personal branch of saveLoginData and the MainActivity
        // route of goMenuPage apply unless other code sets it again before those run.
        Global.IsCommunity = false;
        if (Variable.DEBUG_MODE) {
            Log.d("LoginActivity", "mira url=" + url);
        }
        this.webView.loadUrl(url);
        this.webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // While IsCancelLoading is set, finished pages are ignored, and that includes the
                // login redirect.
                if (LoginActivity.this.IsCancelLoading) {
                    return;
                }
                // The login page redirects to an app-scheme URL carrying the login data
                if (pageUrl.startsWith("com.dalrito")) {
                    if (Variable.DEBUG_MODE) {
                        Log.d("========", "mira url=" + pageUrl);
                    }
                    // The web view is hidden before the redirect URL is handled.
                    LoginActivity.this.webView.setVisibility(View.INVISIBLE);
                    // Percent escapes are decoded before parsing, so the JSON in the query reaches
                    // saveLoginData with its braces and quotes restored.
                    String decoded = Uri.decode(pageUrl);
                    LoginActivity.this.saveLoginData(decoded);
                }
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar disappears at 100 and shows the progress below that.
                if (progress >= 100) {
                    LoginActivity.this.proBar.setVisibility(View.GONE);
                    return;
                }
                LoginActivity.this.proBar.setVisibility(View.VISIBLE);
                LoginActivity.this.proBar.setProgress(progress);
            }
        });
        if (Global.IsCommunity) {
            this.checkCommunityIsCourse();
        }
    }

    private String getInput_time() {
        // Local device time in the pattern yyyy-MM-dd kk:mm:ss, inserted into the URL path as is,
        // space and colons included.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance().getTime()).toString();
    }

    /**
     * Parses the login redirect and starts synchronization. Any exception while slicing or reading
     * the JSON, such as a missing key, sets IsNoLogin and IsPushError and goes straight to
     * goMenuPage without fetching the profile.
     */
    private void saveLoginData(String value) {
        try {
            String jsonStr;
            JSONObject loginData;
            if (Variable.DEBUG_MODE) {
                Log.d("========", "mira value = " + value);
            }
            // Takes everything after the six-character ?data= marker to the end of the string;
            // without the marker indexOf gives -1, so the slice starts at index 5.
            jsonStr = value.substring(value.indexOf("?data=") + 6, value.length());
            if (Variable.DEBUG_MODE) {
                Log.d("========", "mira jsonStr = " + jsonStr);
            }
            // The payload is an object whose data member holds the login fields.
            loginData = new JSONObject(jsonStr).getJSONObject("data");
            // Community logins carry account and community_id, while personal logins carry email
            // and member_id; both sets go into the same NowSystem account and community_id fields.
            if (Global.IsCommunity) {
                Variable.NowSystem.account = loginData.getString("account");
                Variable.NowSystem.password = loginData.getString("password");
                Variable.NowSystem.community_name = loginData.getString("name");
                Variable.NowSystem.community_id = loginData.getString("community_id");
                Variable.NowSystem.Save();
                // Only this branch sets the decrypted account that LoginMemberListener later
                // strips from member codes.
                this.account = ApiEncrypt.decryptData(Variable.NowSystem.account);
            } else {
                Variable.NowSystem.account = loginData.getString("email");
                Variable.NowSystem.password = loginData.getString("password");
                Variable.NowSystem.community_name = loginData.getString("name");
                Variable.NowSystem.community_id = loginData.getString("member_id");
                Variable.NowSystem.Save();
            }
        }
        catch (Exception e) {
            Variable.IsNoLogin = true;
            Variable.IsPushError = true;
            this.goMenuPage();
            e.printStackTrace();
            return;
        }
        if (Variable.DEBUG_MODE) {
            Log.d("Loginact", "mira account = " + Variable.NowSystem.account);
            Log.d("Loginact", "mira community_name = " + Variable.NowSystem.community_name);
            Log.d("Loginact", "mira community_id = " + Variable.NowSystem.community_id);
        }
        Global.updateCourse = true;
        // Starts the synchronization run that goMenuPage ends through setCompletingRun.
        Variable.setStartingRun(this.getString(R.string.synchronization), false, false, this);
        CSVFile.setActivity(this);
        // Cleared again before the profile request, so goMenuPage from any callback below takes
        // the MainActivity route unless the flag is set elsewhere in the meantime.
        Global.IsCommunity = false;
        ApiConnection.getUserAPI(new ApiConnection.OnGetUserListener(){

            @Override
            public void onRequestSuccess(PersonalData data) {
                Variable.UserDB.User_Name = data.getname();
                // A sex value of 1 gives the first gender string; every other value, including 0,
                // gives the second.
                if (data.getsex() == 1) {
                    Variable.UserDB.User_Gender = "\u7537";
                } else {
                    Variable.UserDB.User_Gender = "\u5973";
                }
                // Elements 0, 1 and 2 of the split birthday fill User_Birth, User_Birth_Month and
                // User_Birth_Day below.
                String[] birthday = Variable.splitBirthday(data.getbirthday());
                Variable.UserDB.setUser_Community("");
                Variable.UserDB.User_Barcode = "null";
                Variable.UserDB.User_Score = 0;
                // The member id fills both User_ID and Member_Code.
                Variable.UserDB.User_ID = data.getmember_id();
                Variable.UserDB.Member_Code = data.getmember_id();
                Variable.UserDB.User_Birth = birthday[0];
                Variable.UserDB.User_Birth_Month = birthday[1];
                Variable.UserDB.User_Birth_Day = birthday[2];
                Variable.UserDB.User_Account = data.getEmail();
                Variable.UserDB.User_Password = data.getPassword();
                Variable.UserDB.Upd_Upload = "";
                Variable.UserDB.Ins_Upload = "";
                Variable.UserDB.Del_Upload = "";
                // Score averages and the sync date start from fixed values for this record.
                Variable.UserDB.Average_Score = "0-0;0-0;0-0;0-0";
                Variable.UserDB.Sync_Date = "2018-01-01 09:00:00";
                Variable.UserDB.member_status = "";
                Variable.UserDB.WEIGHT = data.getweight();
                Variable.UserDB.HEIGHT = data.getheight();
                if (Variable.DEBUG_MODE) {
                    Log.d("Tobi", "member_status:" + Variable.UserDB.member_status);
                }
                // Variable.UserDB is one shared record: the lines above fill its fields, and
                // InsertData writes them as a row.
                Variable.UserDB.InsertData();
                ArrayList arrayList = new ArrayList();
                // The empty list is replaced by every stored user, not only the one just inserted.
                arrayList = Variable.UserDBAPI.SelectAllUser();
                if (Variable.DEBUG_MODE) {
                    Log.d("login", "mira arrayList.size =" + arrayList.size());
                }
                if (arrayList.size() != 0) {
                    for (int i = 0; i < arrayList.size(); ++i) {
                        // SelectByMember loads each user into the shared record, and
                        // getTraingRecordAPI, which takes no arguments, is called right after it.
                        Variable.UserDB.SelectByMember(((HashMap)arrayList.get(i)).get("Member_Code").toString());
                        ApiConnection.getTraingRecordAPI();
                    }
                }
                // new Handler() binds to the calling thread's Looper, and goMenuPage runs on that
                // thread three seconds later.
                new Handler().postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        LoginActivity.this.goMenuPage();
                    }
                }, 3000L);
            }

            @Override
            public void onRequestFail(String msg) {
                // Failures skip the profile and records and leave for the menu at once.
                LoginActivity.this.goMenuPage();
            }

            @Override
            public void onNetworkOrServerFailed(String msg) {
                LoginActivity.this.goMenuPage();
            }
        });
    }

    /**
     * Ends the synchronization run and leaves login. Without the community flag it opens
     * MainActivity; with it, it opens BluetoothActivity with CommunityFirstLogin set to true. Both
     * routes finish this activity.
     */
    final void goMenuPage() {
        Variable.setCompletingRun();
        if (!Global.IsCommunity) {
            // First-login detection, and loading the last user, run only when the daily task is
            // none of PauseGame, Finish or Course.
            if (!(Variable.getDailyTask() == Variable.DailyCourse.PauseGame || Variable.getDailyTask() == Variable.DailyCourse.Finish || Variable.getDailyTask() == Variable.DailyCourse.Course)) {
                Variable.UserDB.SelectLastUser();
                this.callDetectStatesService(MRAActivity.DetectStates.FirstLogin);
            }
            this.startActivity(new Intent(this, MainActivity.class));
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            this.finish();
            return;
        }
        if (Variable.DEBUG_MODE) {
            Log.d("login", "goMenuPage");
        }
        // Records the page move in the shared navigation state before BluetoothActivity starts.
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.BluetoothActivity;
        // On this route only the Course task skips first-login detection.
        if (Variable.getDailyTask() != Variable.DailyCourse.Course) {
            this.callDetectStatesService(MRAActivity.DetectStates.FirstLogin);
        }
        // Sets the disconnect countdown to the Bluetooth value before that screen opens.
        Variable.protocol_App.setDisConnectCountdown(Protocol_App.countdownInBluetooth);
        Intent intent = new Intent(this, BluetoothActivity.class);
        intent.putExtra("CommunityFirstLogin", true);
        this.startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On OK the guide is marked read and login starts again. This instance finishes either
        // way.
        if (requestCode == REQUEST_GUIDE) {
            if (resultCode == RESULT_OK) {
                GuidePreferences.setReadGuide(this);
                Intent loginIntent = new Intent(this, LoginActivity.class);
                this.startActivity(loginIntent);
            }
            this.finish();
            return;
        }
    }

    /**
     * Posted on the calling thread's Looper. Half a second later it sets the table update value to
     * 2 and leaves through goMenuPage, the same steps LoginMemberDelayRunnable takes.
     */
    @Override
    public void setLoginSuccess() {
        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {
                LoginActivity.this.config.setSQL_Update_Table_Val(2);
                LoginActivity.this.goMenuPage();
            }
        }, 500L);
    }

}
