/*
 * Lazily loads the AppAuth state JSON on the first getCurrent and caches it in a process-wide
 * singleton that holds the application context. Later calls return the same object without
 * rereading preferences. Both methods are synchronized, so concurrent first calls create one
 * instance and parse only once.
 */
package com.dalrito.library;

import android.content.Context;

import net.openid.appauth.AuthState;

import org.json.JSONException;

/**
 * 保存 AppAuth 的 AuthState, 與 GoogleToken 共用同一個 SharedPreferences ("AuthStatePreference" / "AUTH_STATE")。
 */
public class AuthStateManager {
    private static AuthStateManager instance;
    private final Context context;
    private AuthState current;

    private AuthStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (instance == null) instance = new AuthStateManager(context);
        return instance;
    }

    /** 不會是 null: 沒存過或讀不出來時是空的 AuthState */
    public synchronized AuthState getCurrent() {
        if (current == null) {
            String json = context.getSharedPreferences("AuthStatePreference", Context.MODE_PRIVATE).getString("AUTH_STATE", null);
            try {
                current = json == null ? new AuthState() : AuthState.jsonDeserialize(json);
            } catch (JSONException e) {
                current = new AuthState();
            }
        }
        return current;
    }
}
