/*
 * Shows a note dialog with a title, an HTML message and a seconds line, driven by one of two
 * per-second Timer countdowns whose ticks post to UI-thread Handlers that rewrite the views.
 * setDialogParam runs a preparation countdown that switches to the reaction text at 30, then at
 * zero starts the detection stored by setNowTraining and closes. setScreenTest with type 1 runs a
 * 40 second screen test whose later sections take their data from Parameter.getDetectionData, and
 * it closes at zero without starting a detection. The dialog, closeTimer, canNotCancelDetect and
 * the stored data are static, so closeDialog reaches whichever dialog and timer are current.
 */
package com.dalrito.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrito.data.DailyData;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogDetectionNote {

    private ViewHolder vh;
    private Context context;
    private View alert_view;
    private static AlertDialog myDialog;
    private Timer mTimer;
    /**
     * Resource template: each update replaces the literal %ds in it with the count, so a template
     * of %ds left shows 12 left at 12. Text without %ds stays as it is.
     */
    private String countSec = "";
    private int countdownSec = 0;
    private static DailyData nowDailyData = new DailyData();
    private static boolean closeTimer = false;
    /**
     * Set when the reaction text is shown and cleared by closeDialog. While it is set, the back
     * key does not close the dialog.
     */
    private static boolean canNotCancelDetect = false;
    /**
     * True once setDialogParam has started the preparation timer, so setDialogGameParam reuses
     * that timer instead of starting a second one.
     */
    private boolean IsPreparation = false;

    class ViewHolder {
        TextView detectTitle;
        TextView detectMessage;
        TextView detectSec;
    }

    /**
     * Created with the instance, so it runs on the Looper of the constructing thread. During a
     * preparation it swaps in the reaction text at 30, and it reads the count when the message is
     * handled, not when it was sent.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //handler事件，主程式透過另一執行緒更改畫面內容
            vh.detectSec.setText(countSec.replace("%ds", String.valueOf(countdownSec)));
            if(countdownSec == 30){
                if(IsPreparation){
                    String title = context.getString(R.string.title_reaction);
                    String message = context.getString(R.string.dialogReaction);
                    setDialogGameParam(title, message, 30);
                }
            }
        }
    };

    private Handler ScreenTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //handler事件，主程式透過另一執行緒更改畫面內容
            vh.detectSec.setText(countSec.replace("%ds", String.valueOf(countdownSec)));
            // arg1 is 0 on ordinary ticks, so only the seconds change. Values 2 to 4 load the next
            // section, using detection data at index arg1 - 1.
            switch (msg.arg1 ){
                case 2:
                    setScreenTest(Parameter.getDetectionData().get(1), 2);
                    break;
                case 3:
                    setScreenTest(Parameter.getDetectionData().get(2), 3);
                    break;
                case 4:
                    setScreenTest(Parameter.getDetectionData().get(3), 4);
                    break;
            }
        }
    };

    /**
     * Inflates the views once, and showDialog wraps them later, so the setters work on the same
     * views before or after it.
     */
    public DialogDetectionNote(Context context) {
        this.context = context;
        vh = new ViewHolder();
        alert_view = LayoutInflater.from(context).inflate(R.layout.dialog_detection_note, null);
        vh.detectTitle = alert_view.findViewById(R.id.detectTitle);
        vh.detectMessage = alert_view.findViewById(R.id.detectMessage);
        vh.detectSec = alert_view.findViewById(R.id.detectSec);
        alert_view.setTag(vh);

        countSec = context.getString(R.string.dialogSec);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullWidthDialogStyle);
        AlertDialog dialog = builder
                .setView(alert_view)
                .setCancelable(false)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if(keyCode == KeyEvent.KEYCODE_BACK && !canNotCancelDetect){
                    closeDialog();
                }
                return false;
            }

        });
        dialog.show();
        // Replaces the static reference, so closeDialog acts on the dialog shown last.
        myDialog = dialog;
    }

    /**
     * With 40 seconds, the preparation text shows for 10 seconds, the handler then switches to the
     * reaction text for the last 30, and the detection starts at zero.
     */
    public void setDialogParam(String title, String message, int countdownSec) {
        IsPreparation = true;
        vh.detectTitle.setText(title);
        vh.detectMessage.setText(Html.fromHtml(message));
        vh.detectSec.setText(countSec.replace("%ds", String.valueOf(countdownSec)));
        this.countdownSec = countdownSec;
        setTimerMode();
    }

    /**
     * Locks the back key. When called directly it starts its own timer. When called from myHandler
     * during a preparation it only changes the text, and the running timer keeps counting.
     */
    public void setDialogGameParam(String title, String message, int countdownSec) {
        canNotCancelDetect = true;
        vh.detectTitle.setText(title);
        vh.detectMessage.setText(Html.fromHtml(message));
        vh.detectSec.setText(countSec.replace("%ds", String.valueOf(countdownSec)));
        this.countdownSec = countdownSec;
        if(!IsPreparation)
            setTimerMode();
    }

    private void setTimerMode() {
        // Delay and period are 1000 ms, so the first decrement comes one second after the call.
        // Each call makes a new Timer and drops the reference to the previous one.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSec--;
                // closeDialog sets this flag, so the next tick stops the timer instead of counting
                // to zero. The flag is consumed here, or cleared at zero, where this timer closes
                // the dialog itself and must not leave it set for the next countdown.
                if(closeTimer){
                    closeTimer = false;
                    mTimer.cancel();
                }else {
                    if (countdownSec == 0) {
                        // Called from the Timer thread, then the timer ends and the dialog closes.
                        Variable.NowActivity.startDetection(nowDailyData);
                        mTimer.cancel();
                        closeDialog();
                        closeTimer = false;
                    }

                    //handler事件，主程式透過另一執行緒更改畫面內容
                    Message msg = new Message();
                    // The views are touched only on the handler's thread. The message carries
                    // nothing because the handler reads countdownSec directly.
                    myHandler.sendMessage(msg);
                }
            }
        }, 1000, 1000);
    }

    public void setScreenTest(DailyData dailyData, int type) {
        String title = "";
        String message = "";
        switch (type) {
            case 1:
                title = context.getString(R.string.title_reaction);
                message = context.getString(R.string.dialogReaction);
                break;
            case 2:
                title = context.getString(R.string.title_attention);
                message = context.getString(R.string.dialogAttention);
                break;
            case 3:
                title = context.getString(R.string.title_coordination);
                message = context.getString(R.string.dialogCoordination);
                break;
            case 4:
                title = context.getString(R.string.title_memory);
                message = context.getString(R.string.dialogMemory);
                break;
        }
        vh.detectTitle.setText(title);
        vh.detectMessage.setText(Html.fromHtml(message));
        // Only type 1 stores the data and starts the timer. Types 2 to 4 arrive from
        // ScreenTestHandler mid-countdown and only change the text.
        if(type == 1){
            vh.detectSec.setText(countSec.replace("%ds", String.valueOf(40)));
            setNowTraining(dailyData);
            countdownSec = 40;
            setScreenTestTimerMode();
        }
    }
    /**
     * 40 s split into 10 s sections: attention at 30, coordination at 20, memory at 10, close at
     * 0. As in setTimerMode, closeTimer stops this timer at its next tick.
     */
    private void setScreenTestTimerMode() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSec--;
                if(closeTimer){
                    closeTimer = false;
                    mTimer.cancel();
                    // Returns before posting, so a stopped run leaves the text unchanged.
                    return;
                }

                //handler事件，主程式透過另一執行緒更改畫面內容
                Message msg = new Message();
                if(countdownSec == 30){
                    //attention
                    msg.arg1 = 2;
                }
                else if(countdownSec == 20){
                    //coordination
                    msg.arg1 = 3;
                }
                else if(countdownSec == 10){
                    //memory
                    msg.arg1 = 4;
                }
                else if(countdownSec == 0){
                    // Unlike setTimerMode, reaching zero here closes the dialog without calling
                    // startDetection.
                    mTimer.cancel();
                    closeDialog();
                    closeTimer = false;
                }
                // At zero arg1 stays 0, so the handler only writes 0 to the seconds line.
                ScreenTestHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Also called from the Timer threads when a countdown ends. It reenables the back key and asks
     * the running timer to stop at its next tick.
     */
    public static void closeDialog() {
        // Cleared even when there is no dialog, while closeTimer is set only when a dialog exists.
        // A flag left set with no timer running stops the next timer at its first tick.
        canNotCancelDetect = false;
        if (myDialog != null) {
            closeTimer = true;
            if(myDialog.isShowing()){
                // Cancel is skipped when the Activity behind the dialog's context is finishing or
                // destroyed.
                Context context = ((ContextWrapper) myDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        myDialog.cancel();
                    }
                } else {
                    myDialog.cancel();
                }
                myDialog = null;
            }else {
                // A dialog that is not showing is dismissed, and its reference is dropped as well.
                myDialog.dismiss();
                myDialog = null;
            }
        }
    }

    /**
     * Static, so the data is shared across instances and read by setTimerMode when it reaches
     * zero.
     */
    public void setNowTraining(DailyData dailyData){
        nowDailyData = dailyData;
    }
}
