/*
 * Shows a non-cancelable countdown dialog naming the next training type and, unless it is stopped
 * first, starts that detection when the count runs out. showDialog resets the count to 57, shows
 * the dialog and starts a thread that sleeps a second per step, lowers the count and posts a
 * message so the UI thread rewrites the seconds text. At zero the thread calls startDetection on
 * Variable.NowActivity with the data from setNowTraining. The dialog, thread, data, count and run
 * flag are static, so the class tracks one countdown at a time and closeAlertDialog stops
 * whichever one is current.
 */
package com.dalrito.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrito.data.DailyData;
import com.dalrito.library.Parameter;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;

public class DetectionDialog {
    private static AlertDialog myDialog;
    private static DailyData nowDailyData = new DailyData();
    private TextView textCountdownSec;
    private static Thread myThread;
    private static String trainingType = "";

    private static int reciprocal = 57;
    private static boolean InReciprocal = true;

    /**
     * Call this before showDialog, which reads the stored training type for its heading.
     */
    public static void setNowTraining(DailyData dailyData){
        nowDailyData = dailyData;
        trainingType = dailyData.getTrainingType();
    }

    public void showDialog(Context context){
        InReciprocal = true;
        reciprocal = 57;
        View alert_view = LayoutInflater.from(context).inflate(R.layout.dialog_detection_countdown, null);
        TextView textNextDetection = alert_view.findViewById(R.id.textNextDetection);
        textCountdownSec = alert_view.findViewById(R.id.textCountdown);
        textNextDetection.setText(context.getString(R.string.msg_cyut_detect3) + Parameter.getTrainingTypeName(context, trainingType));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullWidthDialogStyle);
        AlertDialog dialog = builder
                .setView(alert_view)
                .setCancelable(false)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The back key closes the dialog here because setCancelable(false) blocks the
                // default dismissal. Returning false leaves the key unconsumed.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    closeAlertDialog();
                }
                return false;
            }

        });
        dialog.show();
        DetectionDialog.myDialog = dialog;

        // Each show starts a new thread and replaces the static reference, so closeAlertDialog
        // interrupts only the latest one.
        myThread = new Thread(new reciprocalThread());
        myThread.start();
    }

    /**
     * Clearing the flag and interrupting the sleep ends the thread while the count is still above
     * zero, so the detection is not started. For example, a dialog closed with 20 seconds left
     * ends its run without calling startDetection.
     */
    public static void closeAlertDialog() {
        if (DetectionDialog.myDialog != null) {
            InReciprocal = false;
            myThread.interrupt();
            if (DetectionDialog.myDialog.isShowing()) {
                // The dialog's context wraps the one given to showDialog, and cancel is skipped
                // when that Activity is finishing or destroyed. myDialog is cleared only when the
                // dialog was showing.
                Context context = ((ContextWrapper) DetectionDialog.myDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        DetectionDialog.myDialog.cancel();
                    }
                } else {
                    DetectionDialog.myDialog.cancel();
                }
                DetectionDialog.myDialog = null;
            }
        }
    }

    private class reciprocalThread implements Runnable {

        @Override
        public void run() {
            while (InReciprocal) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt lands here. The loop exits without counting down, because
                    // InReciprocal is false.
                    e.printStackTrace();
                    continue;
                }
                // After 57 ticks the count is 0, the flag drops, and the last message still shows
                // 0 before the loop ends.
                reciprocal--;

                if (reciprocal == 0) {                              // 當倒數至0時，停止迴圈
                    InReciprocal = false;
                }

                //handler事件，主程式透過另一執行緒更改畫面內容
                Message msg = new Message();
                myHandler.sendMessage(msg);
            }

            if (reciprocal <= 0) {
                // Runs on this background thread, not on the UI thread.
                Variable.NowActivity.startDetection(nowDailyData);
            }
        }

        /**
         * Built when showDialog creates the Runnable, so this Handler binds to the Looper of the
         * thread that calls showDialog, and handleMessage runs there.
         */
        private Handler myHandler = new Handler() {
            //handler事件，主程式透過另一執行緒更改畫面內容
            @Override
            public void handleMessage(Message msg) {
                textCountdownSec.setText(String.valueOf(reciprocal));
            }

        };
    }
}
