/*
 * Builds and shows the shared orange dialog. Every public method funnels into showDialog with a
 * title, an HTML message, one or two button texts, a text gravity and an optional click callback.
 * The two account-sync methods pass staticListener, which reads onDialogClickListener only at
 * click time, so setOnDialogClickListener may be called after the dialog is already showing and
 * the latest value wins. showErrorMessage passes no callback, so its button only closes the
 * dialog.
 */
package com.dalrito.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrito.mesoda.R;

/**
 * 共用的橘色對話框 (dialog_orange_common)。帳號同步類的對話框在顯示之後才設定監聽器，
 * 所以監聽器存在靜態欄位，按下時才讀取。
 */
public class MyAlert {
    /**
     * Shared by every dialog that uses staticListener. It stays set until replaced, so a listener
     * set for one sync dialog also receives clicks from the next sync dialog unless it is reset.
     */
    private static OnDialogClickListener onDialogClickListener;

    /**
     * isConfirm 為 true 代表按下確認鍵。
     */
    public interface OnDialogClickListener {
        void onDialogClick(View view, boolean isConfirm);
    }

    public interface OnDialogCommonClickListener {
        void onDialogClick(View v, boolean isConfirm);
    }

    /**
     * Forwards to whatever onDialogClickListener holds at the moment of the click. When the field
     * is null the click is dropped, and the dialog has already closed by then.
     */
    private static final OnDialogCommonClickListener staticListener = new OnDialogCommonClickListener() {
        @Override
        public void onDialogClick(View v, boolean isConfirm) {
            if (onDialogClickListener != null) onDialogClickListener.onDialogClick(v, isConfirm);
        }
    };

    public static void setOnDialogClickListener(OnDialogClickListener listener) {
        onDialogClickListener = listener;
    }

    public static void showAccountNeedSynchronize(Activity activity, String title, String message) {
        showDialog(activity, title, message, activity.getString(R.string.msg_sure),
                activity.getString(R.string.msg_cancel), Gravity.CENTER, staticListener);
    }

    public static void showAccountSynchronizeFinish(Activity activity, String title, String message) {
        showDialog(activity, title, message, activity.getString(R.string.msg_sure), null, Gravity.CENTER, staticListener);
    }

    public static void showErrorMessage(Activity activity, String title, String message) {
        showDialog(activity, title, message, activity.getString(R.string.msg_sure), null, Gravity.CENTER, null);
    }

    /**
     * 簡化版介面結束訓練後顯示，請使用者掃描 QR code 查詢結果。
     */
    public static void showNMNS_QRCode_dialog(Activity activity, final OnDialogClickListener listener) {
        // Adapts the caller's OnDialogClickListener to the common interface and forwards the same
        // view and confirm flag.
        showDialog(activity, "QR Code", "請掃描機台上的 QR Code 查詢訓練結果", activity.getString(R.string.msg_sure),
                null, Gravity.CENTER, new OnDialogCommonClickListener() {
                    @Override
                    public void onDialogClick(View v, boolean isConfirm) {
                        listener.onDialogClick(v, isConfirm);
                    }
                });
    }

    public static void showCommonOneButtonOrangeDialog(Activity activity, String title, String message, String buttonText,
                                                       int gravity, OnDialogCommonClickListener listener) {
        showDialog(activity, title, message, buttonText, null, gravity, listener);
    }

    public static void showCommonTwoButtonDialog(Activity activity, String title, String message, String confirmText,
                                                 String cancelText, int gravity, OnDialogCommonClickListener listener) {
        showDialog(activity, title, message, confirmText, cancelText, gravity, listener);
    }

    /**
     * cancelText 為 null 時只有一個按鈕。返回鍵不可關閉。
     */
    private static void showDialog(Activity activity, String title, String message, String confirmText, String cancelText,
                                   int gravity, final OnDialogCommonClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.FullNoBackgroundDialogStyle).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_orange_common, null);
        ((TextView) view.findViewById(R.id.title_tv)).setText(title);
        TextView messageText = view.findViewById(R.id.dialog_message);
        messageText.setGravity(gravity);
        // The message is parsed as HTML, so tags in it are rendered rather than shown as text.
        messageText.setText(Html.fromHtml(message));
        TextView agreeButton = view.findViewById(R.id.dialog_agree);
        TextView cancelButton = view.findViewById(R.id.dialog_cancel);
        agreeButton.setText(confirmText);
        // With a null cancelText the cancel view is GONE rather than left empty, so only the
        // confirm button is visible.
        if (cancelText == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
        // One handler serves both buttons. It closes the dialog first, then derives isConfirm from
        // the clicked view's id, which is true only for dialog_agree. The listener therefore
        // always runs after the dialog is gone.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) listener.onDialogClick(v, v.getId() == R.id.dialog_agree);
            }
        };
        agreeButton.setOnClickListener(click);
        cancelButton.setOnClickListener(click);
        dialog.setView(view);
        // The dialog is not cancelable, so back presses and outside touches do nothing and a
        // button click is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
