/*
 * Shows a non-cancelable prompt to move on to the next item of the day's course, with one button
 * that reports clicks to a static listener. The shown dialog is kept in a static field so
 * closeAlertDialog can dismiss it from anywhere, and the back key also closes it. A second
 * showDialog replaces the stored reference without closing the first dialog.
 */
package com.dalrito.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrito.data.CourseProjectObject;
import com.dalrito.mesoda.R;

/**
 * 每日課程進入下一項的提示。sameApp 為 false 時提示到另一台設備 (App) 繼續課程。
 * 監聽器與對話框是靜態的，如同 GameFinishDialog。
 */
public class GameNextDialog {
    private static AlertDialog myDialog;
    /**
     * Static, so setOnDialogClickListener on any instance replaces it for every dialog, and it
     * carries over between dialogs.
     */
    private static OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {
        void onDialogClick(View view);
    }

    public static void showDialog(Context context, boolean sameApp, CourseProjectObject next) {
        View alert_view = LayoutInflater.from(context).inflate(R.layout.dialog_orange_common, null);
        ((TextView) alert_view.findViewById(R.id.title_tv)).setText(R.string.Daily_Next);
        TextView message = alert_view.findViewById(R.id.dialog_message);
        // next is read only when sameApp is false, so it may be null otherwise.
        if (sameApp) {
            message.setVisibility(View.GONE);
        } else {
            message.setText("請到 " + next.finalNextPageName + " 繼續今日課程");
        }
        alert_view.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        TextView nextButton = alert_view.findViewById(R.id.dialog_agree);
        nextButton.setText(R.string.Daily_Next_OK);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does not close the dialog itself.
                if (onDialogClickListener != null) onDialogClickListener.onDialogClick(view);
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.FullNoBackgroundDialogStyle)
                .setView(alert_view)
                .setCancelable(false)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) closeAlertDialog();
                // Returning false leaves the back event unconsumed after closing.
                return false;
            }
        });
        dialog.show();
        myDialog = dialog;
    }

    public static void closeAlertDialog() {
        if (myDialog != null) {
            if (myDialog.isShowing()) {
                // Unwraps the dialog's theme wrapper to reach the context the dialog was built
                // with.
                Context context = ((ContextWrapper) myDialog.getContext()).getBaseContext();
                if (!(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
                    myDialog.cancel();
                }
            }
            // Cleared even when cancel was skipped, so a later call does nothing.
            myDialog = null;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        GameNextDialog.onDialogClickListener = onDialogClickListener;
    }
}
