/*
 * Fills MenuActivity's two title arrays from resources. Each constructor ends in the Context one,
 * which reads the prescription title array and its English counterpart. unbind has nothing to
 * release because no views are held.
 */
package com.dalrito.sodahome;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

public class MenuActivity_ViewBinding implements Unbinder {
    public MenuActivity_ViewBinding(MenuActivity menuActivity) {
        this(menuActivity, menuActivity);
    }

    @Deprecated
    public MenuActivity_ViewBinding(MenuActivity menuActivity, View view) {
        this(menuActivity, view.getContext());
    }

    public MenuActivity_ViewBinding(MenuActivity menuActivity, Context context) {
        Resources res = context.getResources();
        menuActivity.titleStr = res.getStringArray(R.array.title_prescription_array);
        menuActivity.titleStr_en = res.getStringArray(R.array.title_en_prescription_array);
    }

    @Override
    public void unbind() {
    }
}
