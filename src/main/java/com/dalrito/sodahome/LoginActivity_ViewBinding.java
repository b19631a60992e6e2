/*
 * Fills LoginActivity's proBar and webView fields from a view tree and sets them back to null on
 * unbind. The one-argument constructor uses the window's decor view as that tree.
 */
package com.dalrito.sodahome;

import android.view.View;
import android.widget.ProgressBar;

import com.dalrito.Helper.CustomWebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds LoginActivity's progress bar and login web view. No click handlers are bound.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by layout id and casts it to the field type; the quoted text
        // names the field in the lookup's error message.
        target.proBar = Utils.findRequiredViewAsType(source, R.id.proBar, "field 'proBar'", ProgressBar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", CustomWebView.class);
    }

    @Override
    public void unbind() {
        // Held in a local so this.target can be cleared while the fields are still reachable.
        LoginActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.proBar = null;
        target.webView = null;
    }
}
