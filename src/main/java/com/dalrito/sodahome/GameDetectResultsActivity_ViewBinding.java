/*
 * Connects GameDetectResultsActivity's annotated fields and click handler to its views. The
 * constructor fills backText and recycler and routes backView clicks to onViewClicked, and unbind
 * undoes all of it. unbind works once, and a second call throws IllegalStateException.
 */
package com.dalrito.sodahome;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GameDetectResultsActivity_ViewBinding implements Unbinder {
    private GameDetectResultsActivity target;

    private View backView;

    @UiThread
    public GameDetectResultsActivity_ViewBinding(GameDetectResultsActivity target) {
        // Lookups run in the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GameDetectResultsActivity_ViewBinding(final GameDetectResultsActivity target, View source) {
        this.target = target;

        View view;
        target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.backView, "method 'onViewClicked'");
        backView = view;
        // The debouncing listener drops rapid repeat taps on backView instead of letting each one
        // call onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameDetectResultsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so the null check above rejects any later call.
        this.target = null;

        target.backText = null;
        target.recycler = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
