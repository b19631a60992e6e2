/*
 * Reports Home and recent-apps key presses to a listener by catching the system's
 * close-system-dialogs broadcast and reading its reason extra. setOnHomePressedListener must be
 * called before startWatch, because it creates the receiver. startWatch and stopWatch then
 * register and unregister that receiver on the stored context.
 */
package com.dalrito.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public class HomeWatcher {
    static final String TAG = "HomeWatcher";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerRecevier mRecevier;

    public HomeWatcher(Context context) {
        mContext = context;
        // Only ACTION_CLOSE_SYSTEM_DIALOGS is watched; the key press is worked out from the extras
        // of that broadcast.
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // The receiver exists only after a listener is set, so startWatch and stopWatch do nothing
        // before this call.
        mRecevier = new InnerRecevier();
    }

    public void startWatch() {
        if (mRecevier != null) {
            // On API 33 and later the flag keeps the receiver from taking broadcasts from other
            // apps; older versions register without a flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mRecevier, mFilter, Context.RECEIVER_NOT_EXPORTED);
            }else{
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }
    }

    public void stopWatch() {
        if (mRecevier != null) {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so stopWatch must follow a matching startWatch.
            mContext.unregisterReceiver(mRecevier);
        }
    }

    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        static final String TAG = "HomeKeyEvent";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts with no reason extra are ignored.
                if (reason != null) {
                    if(Variable.DEBUG_MODE)Log.e(TAG, "action:" + action + ",reason:" + reason);
                    if (mListener != null) {
                        // 長按Home鍵 或者 activity最近列表鍵
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            if(Variable.DEBUG_MODE)Log.i(TAG, "收到home按键点击");
                            // 短按Home鍵
                            mListener.onHomePressed();
                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            if(Variable.DEBUG_MODE)Log.i(TAG,"收到recent按键点击");
                            mListener.onHomeLongPressed();
                        }
                    }
                }
            }
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

}
