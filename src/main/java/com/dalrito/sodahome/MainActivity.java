/*
 * Home screen. onCreate first redirects to the guide or the simplified screen without inflating a
 * layout; otherwise it registers for the version-check broadcast and starts the version and course
 * services. Button taps route through one listener to other pages, and each route finishes this
 * activity. Detection and the daily course start by setting shared state in Variable, Global and
 * Parameter before their activity opens, and the detect prompt from DetectStateService is shown
 * once through setShowDetectDialog.
 */
package com.dalrito.sodahome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrito.api.ApiConnection;
import com.dalrito.base.MyAlert;
import com.dalrito.data.CoursePathCSVData;
import com.dalrito.data.DailyData;
import com.dalrito.im.CheckVersionIntentService;
import com.dalrito.library.Config;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Global;
import com.dalrito.service.DownloadAiOfflineCoursesService;
import com.dalrito.util.DownloadUtil;

/**
 * 首頁: 訓練 (MenuActivity)、每日課程、檢測 (SODADetectActivity)、結果、個人資料、燈板。
 * 第一次開啟先看操作引導; 簡易版 (SimplifyStyle != 0) 改到 SimplifyActivity。
 */
public class MainActivity extends MRAActivity {

    private String TAG = "MainActivity";

    // 是否為這天的第一次進入程式, 原樣交給 SODADetectActivity (它離開時再交回來)
    private boolean TodayFirstOpen;

    // CheckVersionIntentService 的結果 (action = "CheckVersionIntentService", extra "states")
    private BroadcastReceiver versionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // States other than "needUpdate" are only logged.
            String states = intent.getStringExtra("states");
            if (Variable.DEBUG_MODE) Log.d(TAG, "CheckVersion states=" + states);
            // The download address arrives in the same intent as the extra "URL".
            if ("needUpdate".equals(states)) showUpdateDialog(intent.getStringExtra("URL"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config config = Config.getInstance(this);
        // Checked before the simplify style, so a first run always sees the guide.
        if (config.getIsFirstLoadingPage()) {
            // 操作引導看完會清掉旗標, 經由 BluetoothActivity 再回到首頁
            goPage(FirstGuideActivity.class);
            // Returning before setContentView also skips the receiver and the services below.
            return;
        }
        if (config.getSimplifyStyle() != 0) {
            goPage(SimplifyActivity.class);
            return;
        }
        setContentView(R.layout.activity_main);

        InitParmeter();
        InitIntenerface();
        InitTouch();

        // Registered before the service starts so an early result is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(versionReceiver, new IntentFilter("CheckVersionIntentService"));
        startService(new Intent(this, CheckVersionIntentService.class));
        // The same service is started twice, and the "DOING" extra tells the two requests apart.
        startService(new Intent(this, DownloadAiOfflineCoursesService.class).putExtra("DOING", "DownloadAndUpload"));
        // 課程做到一半回首頁時不再讀課表檔, 免得做完的項目又變回未完成
        if (Parameter.dailyData == null) startService(new Intent(this, DownloadAiOfflineCoursesService.class).putExtra("DOING", "readItem"));
        // DetectStateService 的提醒可能在首頁出現前就已經要求了
        setShowDetectDialog();
    }

    @Override
    public void InitParmeter() {
        Variable.NowPage = Variable.Page.MainActivity;
        Variable.NextPage = Variable.Page.MainActivity;
        // Reset every time the home page opens, so a daily or detect flow that ends by coming back
        // here is cleared.
        Parameter.IsDetectionMode = false;
        Variable.webPageType = Variable.WebPageType.NotWeb;
        // false when the activity is started without the extra.
        TodayFirstOpen = getIntent().getBooleanExtra("FirstOpen", false);
    }

    @Override
    public void InitIntenerface() {
    }

    @Override
    public void InitTouch() {
        // One listener serves all six buttons, switched on the view id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnTraining:
                        goPage(MenuActivity.class);
                        break;
                    case R.id.btnDaily:
                        GoDaily();
                        break;
                    case R.id.btnDetect:
                        GoDetect();
                        break;
                    case R.id.btnResults:
                        goPage(ResultsActivity.class);
                        break;
                    case R.id.btnInfo:
                        goPage(InfoActivity.class);
                        break;
                    case R.id.btnBluetooth:
                        goPage(BluetoothActivity.class);
                        break;
                }
            }
        };
        findViewById(R.id.btnTraining).setOnClickListener(click);
        findViewById(R.id.btnDaily).setOnClickListener(click);
        findViewById(R.id.btnDetect).setOnClickListener(click);
        findViewById(R.id.btnResults).setOnClickListener(click);
        findViewById(R.id.btnInfo).setOnClickListener(click);
        findViewById(R.id.btnBluetooth).setOnClickListener(click);
    }

    @Override
    public void setBackKeyClick() {
        // Back on the home page asks to close the app instead of leaving for a previous page.
        showDialogCloseApp();
    }

    /**
     * DetectStateService 經 Global.setNeedShowDetectToast 要求 (可能不在主執行緒)。
     */
    @Override
    public void setShowDetectDialog() {
        // Cheap check before posting; it is checked again on the UI thread because another call
        // may have shown and cleared the prompt in between.
        if (!Global.getNeedShowDetectToast()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returning before the clear below keeps the request pending for a later call.
                if (isFinishing() || !Global.getNeedShowDetectToast()) return;
                String message = Global.getDetectStringMessage();
                // Cleared before the dialog opens, so the prompt appears once even if this method
                // is called again.
                Global.setNeedShowDetectToast(false, "");
                MyAlert.showCommonTwoButtonDialog(MainActivity.this, getString(R.string.title_detection), message,
                        getString(R.string.detect_enter_pre), getString(R.string.detect_next_time), Gravity.CENTER,
                        new MyAlert.OnDialogCommonClickListener() {
                            @Override
                            public void onDialogClick(View v, boolean isConfirm) {
                                if (isConfirm) GoDetect();
                            }
                        });
            }
        });
    }

    // 與選單的 IDEABus 記憶判讀相同: 從檢測首頁開始
    public void GoDetect() {
        // Starts a fresh detect status record and puts the flow at DetectHome before
        // SODADetectActivity opens.
        Variable.DetectStatusDB.setInitNewData();
        Global.nowDetectPageType = Global.DetectPageType.DetectHome;
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.SODADetectActivity;
        Intent intent = new Intent(this, SODADetectActivity.class);
        intent.putExtra("FirstOpen", TodayFirstOpen);
        startActivity(intent);
        finish();
    }

    // 每日課程: 從第一個未完成的項目開始, 之後由 GameResultsActivity 接到下一項; 還沒有課表就先向伺服器要今天的
    public void GoDaily() {
        if (Parameter.dailyData == null) {
            // A successful request calls GoDaily again to use what was loaded; the two failure
            // callbacks do nothing.
            ApiConnection.getAiTrainingDay("all", false, new ApiConnection.OnGetAiTrainingDay() {
                @Override
                public void onRequestSuccess() {
                    GoDaily();
                }

                @Override
                public void onRequestFail(String error) {

                }

                @Override
                public void onNetworkOrServerFailed(String error) {

                }
            });
            return;
        }
        DailyData item = Parameter.getNowItem();
        // A null item shows the FinishApp toast and stays on this page.
        if (item == null) {
            Toast.makeText(this, R.string.FinishApp, Toast.LENGTH_SHORT).show();
            return;
        }
        // 與 GameResultsActivity.GoNextDaily 相同的開始方式
        Variable.webPageType = Variable.WebPageType.DailyPage;
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.GameActivity;
        Variable.protocol_App.InitReseateTableNumber();
        // Maps the schedule's training type to the item number that GameActivity switches on.
        Variable.nowItem = Parameter.getTrainingType(item.getTrainingType());
        Bundle bundle = new Bundle();
        // GameActivity reads "Time" as minutes and clamps "Level" to 1–10.
        bundle.putInt("Type", 0);
        bundle.putInt("Time", item.getTrainingTime());
        bundle.putInt("Level", item.getDifficulty());
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
        finish();
    }

    /**
     * finish removes the home page from the back stack.
     */
    private void goPage(Class<?> page) {
        startActivity(new Intent(this, page));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void showUpdateDialog(final String url) {
        MyAlert.showCommonTwoButtonDialog(this, getString(R.string.main_update_title), getString(R.string.main_update_msg),
                getString(R.string.msg_sure), getString(R.string.msg_cancel), Gravity.CENTER,
                new MyAlert.OnDialogCommonClickListener() {
                    @Override
                    public void onDialogClick(View v, boolean isConfirm) {
                        if (isConfirm) downloadApk(url);
                    }
                });
    }

    // 下載到外部快取 (安裝程式要讀得到), 完成後交給系統安裝
    private void downloadApk(String url) {
        final String dir = getExternalCacheDir().getAbsolutePath();
        Variable.setStartingRun(getString(R.string.main_update_downloading), true, false, this);
        // Saved as "me-soda.apk" in that folder; the name returned by the callback is joined to
        // dir for the installer.
        DownloadUtil.get().downloadOfflineCourses(url, dir, "me-soda.apk", null, new DownloadUtil.OnDownloadOfflineCourseListener() {
            @Override
            public void onDownloadSuccess(String fileName, CoursePathCSVData mItem) {
                Variable.setCompletingRun();
                Global.startSystemInstallApk(dir + "/" + fileName);
            }

            @Override
            public void onDownloading(int progress, String fileName) {
            }

            @Override
            public void onDownloadFileSize(long filesize) {
            }

            @Override
            public void onDownloadFailed() {
                // The progress shown by setStartingRun is closed on failure as well as on success.
                Variable.setCompletingRun();
                MyAlert.showErrorMessage(MainActivity.this, getString(R.string.errorMessage), getString(R.string.main_update_fail));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionReceiver);
    }
}
