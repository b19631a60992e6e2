/*
 * Loads the title_prescription_array string resources into GameActivity's titleStr. No views are
 * bound, so unbind has nothing to clear.
 */
package com.dalrito.sodahome;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class GameActivity_ViewBinding implements Unbinder {
    @UiThread
    public GameActivity_ViewBinding(GameActivity target) {
        // The activity is itself a Context, so this call resolves to the Context overload.
        this(target, target);
    }

    @UiThread
    @Deprecated
    public GameActivity_ViewBinding(GameActivity target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public GameActivity_ViewBinding(GameActivity target, Context context) {

        Resources res = context.getResources();
        target.titleStr = res.getStringArray(R.array.title_prescription_array);
    }

    @Override
    @CallSuper
    public void unbind() {

    }
}
