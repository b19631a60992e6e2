/*
 * Shows a non-cancelable finish dialog with today's date, a finish message and one button, and
 * passes button clicks to a listener together with the Wi-Fi flag. The dialog, listener and flag
 * are static, and the instance setters write them, so values set through any instance apply to the
 * next show and click. closeAlertDialog clears the listener, so it has to be set again before the
 * button can report another click.
 */
package com.dalrito.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrito.mesoda.R;

import java.util.Calendar;
import java.util.Date;

public class GameFinishDialog {
    private static boolean isHaveWifi = true;
    private static AlertDialog myDialog;
    private static OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {
        void onDialogClick(View view, boolean isHaveWifi);
    }

    public static void showDialog(Context context) {
        String text = context.getResources().getString(R.string.FinishApp);

        View alert_view = LayoutInflater.from(context).inflate(R.layout.dialog_daily_finish, null);
        TextView textDate = alert_view.findViewById(R.id.date);
        TextView textDailyText = alert_view.findViewById(butterknife.R.id.text);
        TextView textDaily1 = alert_view.findViewById(R.id.daily_btn_1);
        Date thisDate = Calendar.getInstance().getTime();
        // The yyyy-MM-dd text has its hyphens replaced with slashes, giving year/month/day with a
        // two-digit month and day.
        String dateText = DateFormat.format("yyyy-MM-dd", thisDate).toString();
        dateText = dateText.replaceAll("-", "/");
        textDate.setText(dateText);
        textDailyText.setText(text);

        // The label is chosen when the dialog is built, but a click passes the flag's value at
        // click time.
        if (isHaveWifi) {
        	textDaily1.setText(R.string.QueryTrainingResult);
        } else {
            textDaily1.setText(R.string.Daily_Next_OK);
        }

        // 查詢訓練結果
        textDaily1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The listener is read at click time, and after closeAlertDialog it is null, so
            	// clicks do nothing.
            	if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(view, isHaveWifi);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullWidthDialogStyle);
        AlertDialog dialog = builder
                .setView(alert_view)
                .setCancelable(false)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back closes the dialog through closeAlertDialog because setCancelable(false)
                // blocks the default handling. Returning false leaves the key unconsumed.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    closeAlertDialog();
                }
                return false;
            }

        });
        dialog.show();
        myDialog = dialog;
    }

    public static void closeAlertDialog() {
        if (myDialog != null) {
            if (myDialog.isShowing()) {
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
            }
            // The reference and the listener are cleared even when the dialog was not showing.
            myDialog = null;
            onDialogClickListener = null;
        }
    }

    /**
     * Static with a default of true, so the value carries over to later dialogs until it is
     * changed.
     */
    public void setHaveWifi(boolean isWifi) {
        isHaveWifi = isWifi;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        GameFinishDialog.onDialogClickListener = onDialogClickListener;
    }
}
