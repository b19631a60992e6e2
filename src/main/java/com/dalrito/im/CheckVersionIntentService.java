/*
 * Checks at most once per GatDate value, and only over Wi-Fi, whether a newer app version exists,
 * and reports the outcome as a local broadcast. onCreate gets the LocalBroadcastManager that every
 * report uses. onHandleIntent runs for each start and decides whether to skip, report newest
 * directly, or call checkAppVersion, whose listener maps the API result to a state. Every report
 * carries action "CheckVersionIntentService" and a "states" extra; only "needUpdate" adds a "URL"
 * extra.
 */
package com.dalrito.im;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrito.api.ApiConnection;
import com.dalrito.library.Config;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;

public class CheckVersionIntentService extends IntentService {

    /**
     * Also the broadcast action, so receivers must filter on this exact string.
     */
    private String TAG = "CheckVersionIntentService";
    private LocalBroadcastManager mLocalBroadcastManager;
    private Config myConfig;

    public CheckVersionIntentService() {
        super("CheckVersion");
    }

    @Override
    public void onCreate()
    {
        if (Variable.DEBUG_MODE) Log.d("ActivityCreate", "CheckVersionIntentService onCreate");
        super.onCreate();
        // Broadcasts sent from onHandleIntent depend on mLocalBroadcastManager being set here.
        init();
    }

    private void init() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Exceptions while broadcasting are printed and not rethrown, so a failed report does not end
     * the work.
     */
    private void sendBroadcast(String states) {
        try {
            if (Variable.DEBUG_MODE) Log.d(TAG, "sendBroadcast states=" + states);
            Intent intent = new Intent();
            intent.putExtra("states", states);
            intent.setAction(TAG);
            mLocalBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendUpdateBroadcast(String states, String URL) {
        try {
            if (Variable.DEBUG_MODE) Log.d(TAG, "sendBroadcast states=" + states);
            Intent intent = new Intent();
            intent.putExtra("states", states);
            intent.putExtra("URL" , URL);
            intent.setAction(TAG);
            mLocalBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These lifecycle overrides only log and hand over to IntentService, which queues each intent
     * for onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Variable.DEBUG_MODE) Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (Variable.DEBUG_MODE) Log.d(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Variable.DEBUG_MODE) Log.d(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
        if (Variable.DEBUG_MODE) Log.d(TAG, "setIntentRedelivery");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Variable.DEBUG_MODE) Log.d(TAG, "確認版本號 onHandleIntent");
        if (Variable.getWifiState(CheckVersionIntentService.this)) {
            myConfig = Config.getInstance(CheckVersionIntentService.this);
            // A match means an isNewest result was already recorded with the same GatDate string,
            // so no request is made until that string changes.
            if (myConfig.getLastCheckVersion().contentEquals(Variable.GatDate())) {
                 sendBroadcast("NoNeedCheck");
            } else {
                // A MeSODA machine in community mode reports isNewest without querying and without
                // recording the date.
                if (Global.MachineType == Global.MachineMeSODA && Global.IsCommunity) {
                    sendBroadcast("isNewest");
                } else {
                    checkAppVersion();
                }
            }
        } else {
            // No Wi-Fi gives the same state as a failed request.
            sendBroadcast("noNetworkOrFail");
        }
    }

    private void checkAppVersion() {
        // Stays 0 if the package lookup fails, and 0 is then sent to the API.
        int VersionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            VersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApiConnection.getAppVersion("me-soda", VersionCode, new ApiConnection.OnGetAppVersionListener() {
            @Override
            public void needUpdate(String newUrl) {
                sendUpdateBroadcast("needUpdate", newUrl);
            }

            @Override
            public void isNewest() {
                // Only this outcome records the date; needUpdate and both failures leave it
                // unchanged, so the next run queries again.
                myConfig.setLastCheckVersion(Variable.GatDate());
                sendBroadcast("isNewest");
            }

            @Override
            public void onRequestFail(String error) {
                sendBroadcast("noNetworkOrFail");
            }

            @Override
            public void onNetworkOrServerFailed(String error) {
                sendBroadcast("noNetworkOrFail");
            }
        });
    }

    @Override
    public void onDestroy() {
        if (Variable.DEBUG_MODE) Log.d("ActivityCreate", "onDestroy");
        super.onDestroy();
    }
}
