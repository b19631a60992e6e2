/*
 * Starts the board connection as soon as the screen opens, after setting the Bluetooth disconnect
 * countdown. It then reacts only to messages passed to UpdatedInterface: "Connection" switches to
 * the main countdown and opens the home screen, while "TimeOut" or "ConnectionEND" asks whether to
 * retry or skip. Skipping, pressing back and connecting all leave through GoMain, which finishes
 * this screen.
 */
package com.dalrito.sodahome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.dalrito.base.MyAlert;
import com.dalrito.library.MRAActivity;
import com.dalrito.library.Variable;
import com.dalrito.protocol.Protocol_App;

/**
 * 連接燈板: IM_Service 連上第一台已配對的燈板後自己開始握手 (InitTranslationTableNum 送 0A),
 * 燈板的 0D 回覆以 "Connection" 通知, 然後進首頁; "TimeOut" 或連線失敗時提示並可重試。
 */
public class BluetoothActivity extends MRAActivity {

    private String TAG = "BluetoothActivity";
    // 逾時可能連續通知兩次, 只問一次
    private boolean isAsking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);

        InitParmeter();
        InitIntenerface();
        InitTouch();

        // Runs after InitParmeter, so NowPage is already this screen when connection messages
        // arrive.
        setConnect();
    }

    @Override
    public void InitParmeter() {
        Variable.NowPage = Variable.Page.BluetoothActivity;
        Variable.NextPage = Variable.Page.BluetoothActivity;
        if (Variable.DEBUG_MODE) Log.d(TAG, "CommunityFirstLogin=" + getIntent().getBooleanExtra("CommunityFirstLogin", false));
    }

    @Override
    public void InitIntenerface() {
    }

    @Override
    public void InitTouch() {
    }

    private void setConnect() {
        // Reset so a timeout after a retry can show the dialog again.
        isAsking = false;
        // The countdown is set before Connect, so it already applies while the connection is being
        // made.
        Variable.protocol_App.setDisConnectCountdown(Protocol_App.countdownInBluetooth);
        Variable.im_Service.Connect();
    }

    @Override
    public void UpdatedInterface(String message) {
        if (Variable.DEBUG_MODE) Log.d(TAG, "UpdatedInterface " + message);
        if (message.equals("Connection")) {
            // Whatever thread calls UpdatedInterface, the page change runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops a second GoMain once this screen is already closing.
                    if (isFinishing()) return;
                    Variable.protocol_App.setDisConnectCountdown(Protocol_App.countdownInMain);
                    GoMain();
                }
            });
        } else if (message.equals("TimeOut") || message.equals("ConnectionEND")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isAsking) return;
                    isAsking = true;
                    MyAlert.showCommonTwoButtonDialog(BluetoothActivity.this, getString(R.string.bt_timeout_title),
                            getString(R.string.bt_timeout_msg), getString(R.string.bt_retry), getString(R.string.bt_skip),
                            Gravity.CENTER, new MyAlert.OnDialogCommonClickListener() {
                                @Override
                                public void onDialogClick(View v, boolean isConfirm) {
                                    // Retry starts the whole connect sequence again; skip opens
                                    // the home screen without a connection.
                                    if (isConfirm) setConnect();
                                    else GoMain();
                                }
                            });
                }
            });
        } else {
            // Any other message is handled by the base screen.
            super.UpdatedInterface(message);
        }
    }

    @Override
    public void setBackKeyClick() {
        GoMain();
    }

    public void GoMain() {
        // LastPage must take NowPage before NowPage changes.
        Variable.LastPage = Variable.NowPage;
        Variable.NowPage = Variable.Page.MainActivity;
        Variable.NextPage = Variable.Page.MainActivity;
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes this screen, so going back from the home screen does not return here.
        finish();
    }
}
