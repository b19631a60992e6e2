/*
 * onCreate and onResume store this screen in Variable.NowActivity, which IM_Service and the link
 * check use to reach the visible screen, and onCreate also fixes the shared scale factors. Link
 * loss arrives as "TimeOut" or "ConnectionEND" through UpdatedInterface and produces at most one
 * reconnect dialog per screen. Voices are queued and played one at a time on the UI thread, and a
 * serial number discards completions that arrive after a stop. Most public methods are empty hooks
 * that subclasses override.
 */
package com.dalrito.library;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalrito.base.DetectionDialog;
import com.dalrito.base.DialogDetectionNote;
import com.dalrito.base.GetSystemTable;
import com.dalrito.data.DailyData;
import com.dalrito.data.SoundObject;
import com.dalrito.im.IM_Service;
import com.dalrito.mesoda.R;
import com.dalrito.protocol.Global;
import com.dalrito.service.DetectStateService;
import com.dalrito.sodahome.BluetoothActivity;

import java.util.ArrayList;

/**
 * 所有畫面的基底。子類別在自己的 onCreate 呼叫 InitParmeter、InitIntenerface、InitTouch；
 * 這裡只處理共用的部分：目前畫面、縮放比例、返回鍵、燈板斷線、語音佇列與檢測倒數。
 */
public class MRAActivity extends Activity {
    private static final String TAG = "MRAActivity";
    // 設計稿的解析度 (橫向)，版面上的數值以它為準
    private static final float DESIGN_WIDTH = 1280f, DESIGN_HEIGHT = 800f;

    /**
     * Static and shared by every screen and by game code such as Game.TipRunnable; each onCreate
     * overwrites them.
     */
    public static float ScalingW = 1f, ScalingH = 1f;
    public GetSystemTable getSystemTable = new GetSystemTable();

    public enum DetectStates {
        CouldRecord, UploadRecord, FirstLogin
    }

    private final ArrayList<SoundObject> waitPlayVoice = new ArrayList<>();
    /**
     * playNextVoice keeps this equal to whether the queue held a voice when it last ran.
     */
    private boolean isPlayingVoice = false;
    // 每次播放或停止時加一，過時的播放完成通知就不處理
    private int voiceSerial = 0;
    private AlertDialog connectionDialog;
    private final Handler checkBluetoothHandler = new Handler(Looper.getMainLooper());
    private final Runnable checkBluetoothState = new Runnable() {
        @Override
        public void run() {
            // Polls once a second. When the link is broken and this is the current screen, it
            // reports once and stops, because it does not post itself again. While another screen
            // is current it keeps polling.
            if (IM_Service.connectStatus > 1 && Variable.NowActivity == MRAActivity.this) {
                UpdatedInterface("ConnectionEND");
            } else {
                checkBluetoothHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Variable.NowActivity = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.ScreenWidth = dm.widthPixels;
        // Dividing the longer side by 1280 and the shorter by 800 makes the factors independent of
        // orientation: a 1920 × 1200 screen gives 1.5 for both.
        ScalingW = Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
        ScalingH = Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores this screen as current after returning from another one, since the link check
        // compares against NowActivity.
        Variable.NowActivity = this;
    }

    // 顯示中的網頁由 UpdateWebViewPage 處理返回鍵，其餘交給 setBackKeyClick
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, so the system default of finishing the activity
            // never runs; subclasses decide in setBackKeyClick.
            if (haveShownWebView(getWindow().getDecorView())) UpdateWebViewPage();
            else setBackKeyClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean haveShownWebView(View view) {
        // An invisible parent hides its whole subtree, so the walk stops there. A WebView counts
        // only if it and every ancestor are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof WebView) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (haveShownWebView(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    public void InitParmeter() {
    }

    public void InitIntenerface() {
    }

    public void InitTouch() {
    }

    public void setBackKeyClick() {
    }

    public void UpdateWebViewPage() {
        setBackKeyClick();
    }

    public void startDetection(DailyData dailyData) {
    }

    public void setLoginSuccess() {
    }

    public void setGoToTakeCourse() {
    }

    public void setUpdateAccount(Account account) {
    }

    public void setGiveUpGoogleLogin() {
    }

    public void onCompletionPlay(SoundObject soundObject) {
    }

    /**
     * 可由任何執行緒呼叫。"TimeOut" 與 "ConnectionEND" 表示燈板沒有回應或連線中斷，
     * 詢問是否到 BluetoothActivity 重新連線。
     */
    public void UpdatedInterface(String message) {
        if (Variable.DEBUG_MODE) Log.d(TAG, "UpdatedInterface " + message);
        // Only these two messages are handled here; others do nothing unless a subclass overrides
        // this method. The dialog is built on the UI thread, so the caller's thread does not
        // matter.
        if (message.equals("TimeOut") || message.equals("ConnectionEND")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips a finishing screen or a dialog that is already showing, so a poll and
                    // a worker report arriving together produce a single dialog.
                    if (isFinishing() || (connectionDialog != null && connectionDialog.isShowing())) return;
                    connectionDialog = new AlertDialog.Builder(MRAActivity.this)
                            .setCancelable(false)
                            .setTitle("機台連線中斷")
                            .setMessage("請確認機台電源與藍牙，再重新連線。")
                            .setPositiveButton("重新連線", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Records the current page as LastPage before NowPage becomes
                                    // BluetoothActivity; this screen finishes right after starting
                                    // it.
                                    Variable.LastPage = Variable.NowPage;
                                    Variable.NowPage = Variable.Page.BluetoothActivity;
                                    startActivity(new Intent(MRAActivity.this, BluetoothActivity.class));
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.msg_cancel, null)
                            .show();
                }
            });
        }
    }

    // 燈板連線的監看，需要燈板的畫面開始時啟動、結束時停止
    public void setStartCheckBluetoothState() {
        // Removing first keeps only one pending check, even when this is called repeatedly.
        checkBluetoothHandler.removeCallbacks(checkBluetoothState);
        checkBluetoothHandler.postDelayed(checkBluetoothState, 1000);
    }

    public void setStopCheckBluetoothState() {
        checkBluetoothHandler.removeCallbacks(checkBluetoothState);
    }

    /**
     * 語音依加入順序播放，每段播完呼叫 onCompletionPlay。可由任何執行緒呼叫。
     */
    public void addWaitPlayVoice(final SoundObject soundObject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitPlayVoice.add(soundObject);
                if (!isPlayingVoice) playNextVoice();
            }
        });
    }

    private void playNextVoice() {
        // The flag is set from the queue itself, so an empty queue ends playback and the next
        // addWaitPlayVoice starts it again.
        isPlayingVoice = !waitPlayVoice.isEmpty();
        if (!isPlayingVoice) return;
        final SoundObject soundObject = waitPlayVoice.remove(0);
        final int serial = ++voiceSerial;
        Variable.sound.playVoice(soundObject, new Runnable() {
            @Override
            public void run() {
                // A completion whose serial is stale, because a newer voice started or
                // addStopPlayVoice ran, is dropped. For example, with serial 3 playing, stopping
                // makes it 4 and the late callback for 3 does nothing.
                if (serial != voiceSerial) return;
                onCompletionPlay(soundObject);
                playNextVoice();
            }
        });
    }

    // 停止語音並清空佇列，語音不會延續到下一個畫面
    public void addStopPlayVoice() {
        // Changes the queue directly, so it must run on the UI thread like the code posted by
        // addWaitPlayVoice.
        waitPlayVoice.clear();
        voiceSerial++;
        isPlayingVoice = false;
        Variable.sound.setStop();
    }

    // 舊 (CYUT) 檢測：倒數後開始下一項
    public void showDetectionCountDown(DailyData dailyData) {
        DetectionDialog.setNowTraining(dailyData);
        new DetectionDialog().showDialog(this);
    }

    /**
     * 新 (IDEABus) 檢測：第一項 (反應) 前先有 30 秒準備說明，再 30 秒反應說明；之後各項 30 秒說明，
     * 倒數結束由 DialogDetectionNote 呼叫 startDetection。
     */
    public void showNewDetectionCountDown(DailyData dailyData, int step) {
        int[][] text = {{R.string.title_reaction, R.string.dialogReaction}, {R.string.title_attention, R.string.dialogAttention},
                {R.string.title_coordination, R.string.dialogCoordination}, {R.string.title_memory, R.string.dialogMemory}};
        // item indexes the text rows and must be 0 to 3. Item 0 uses the prescription introduction
        // with the difficulty and 60 seconds; the others use their own title and text with 30
        // seconds.
        int item = Parameter.getTrainingType(dailyData.getTrainingType());
        if (Variable.DEBUG_MODE) Log.d(TAG, "showNewDetectionCountDown step=" + step + " item=" + item);
        DialogDetectionNote note = new DialogDetectionNote(this);
        note.setNowTraining(dailyData);
        note.showDialog();
        if (item == 0) {
            note.setDialogParam(getString(R.string.title_detection_new), getString(R.string.detection_new_Prescription_Introduction_1, dailyData.getDifficulty()), 60);
        } else {
            note.setDialogGameParam(getString(text[item][0]), getString(text[item][1]), 30);
        }
    }

    public void callDetectStatesService(DetectStates detectStates) {
        String doing;
        // CouldRecord and UploadRecord map to their own DOING values; FirstLogin takes the
        // default.
        switch (detectStates) {
            case CouldRecord:
                doing = "DalritoCouldDetection";
                break;
            case UploadRecord:
                doing = "CheckUnUpload";
                break;
            default:
                doing = "DetectionStatus";
                break;
        }
        startService(new Intent(this, DetectStateService.class).putExtra("DOING", doing));
    }

    // DetectStateService 存入 Global 的檢測提醒
    public void setShowDetectDialog() {
        // The flag is checked on the calling thread; only the dialog moves to the UI thread, and a
        // finishing screen shows none.
        if (!Global.getNeedShowDetectToast()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                new AlertDialog.Builder(MRAActivity.this)
                        .setMessage(Global.getDetectStringMessage())
                        .setPositiveButton(R.string.msg_sure, null)
                        .show();
            }
        });
    }

    public void showDialogCloseApp() {
        new AlertDialog.Builder(this)
                .setTitle("確定要離開程式嗎？")
                .setPositiveButton(R.string.msg_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the protocol's background task before finishAffinity closes this
                        // screen and every activity below it in the task.
                        Variable.protocol_App.setCloseAsyncTask();
                        finishAffinity();
                    }
                })
                .setNegativeButton(R.string.msg_cancel, null)
                .show();
    }

    // 以設計稿尺寸寫的版面，依 ScalingW/H 縮放每個 View 的寬高與邊距
    public void LayoutScanner(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes are scaled, so MATCH_PARENT, WRAP_CONTENT and 0 stay as they
            // are; a width of 200 at ScalingW 1.5 becomes 300. The current values are multiplied,
            // so running this twice on the same tree scales it twice.
            if (lp.width > 0) lp.width = (int) (lp.width * ScalingW);
            if (lp.height > 0) lp.height = (int) (lp.height * ScalingH);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins((int) (mp.leftMargin * ScalingW), (int) (mp.topMargin * ScalingH),
                        (int) (mp.rightMargin * ScalingW), (int) (mp.bottomMargin * ScalingH));
            }
            view.setLayoutParams(lp);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LayoutScanner(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public boolean checkHaveInstallAPP(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Config getConfig() {
        // Goes through Config.getInstance, which keeps the application context rather than this
        // activity.
        return Config.getInstance(this);
    }
}
