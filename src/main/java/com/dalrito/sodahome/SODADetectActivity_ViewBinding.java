/*
 * Connects SODADetectActivity to its layout: each annotated field is filled with the view whose id
 * it names, and the four clickable views forward clicks to onViewClicked. References to those four
 * views are kept so that unbind can detach their listeners and clear every field.
 */
package com.dalrito.sodahome;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SODADetectActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private SODADetectActivity target;

    /**
     * Kept only so unbind can remove the click listeners; the activity's own fields are cleared
     * separately.
     */
    private View btnBackView;
    private View btnDetectResultView;
    private View txtStartView;
    private View txtSkipView;

    public SODADetectActivity_ViewBinding(SODADetectActivity target) {
        // Binding an activity uses its window's decor view as the root to search for the ids.
        this(target, target.getWindow().getDecorView());
    }

    public SODADetectActivity_ViewBinding(final SODADetectActivity target, View source) {
        this.target = target;

        View view;
        // A missing id fails with an exception whose message uses this description string.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", Button.class);
        btnBackView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap does not launch two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDetectResult, "field 'btnDetectResult' and method 'onViewClicked'");
        target.btnDetectResult = Utils.castView(view, R.id.btnDetectResult, "field 'btnDetectResult'", Button.class);
        btnDetectResultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imgDetectIcon = Utils.findRequiredViewAsType(source, R.id.imgDetectIcon, "field 'imgDetectIcon'", ImageView.class);
        target.txtDetectName = Utils.findRequiredViewAsType(source, R.id.txtDetectName, "field 'txtDetectName'", TextView.class);
        target.txtDetectInfo = Utils.findRequiredViewAsType(source, R.id.txtDetectInfo, "field 'txtDetectInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txtStart, "field 'txtStart' and method 'onViewClicked'");
        target.txtStart = Utils.castView(view, R.id.txtStart, "field 'txtStart'", TextView.class);
        txtStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtSkip, "field 'txtSkip' and method 'onViewClicked'");
        target.txtSkip = Utils.castView(view, R.id.txtSkip, "field 'txtSkip'", TextView.class);
        txtSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.detectProject = Utils.findRequiredViewAsType(source, R.id.detectProject, "field 'detectProject'", LinearLayout.class);
        target.step_ll = Utils.findRequiredViewAsType(source, R.id.step_ll, "field 'step_ll'", LinearLayout.class);
        target.step01 = Utils.findRequiredViewAsType(source, R.id.step01, "field 'step01'", TextView.class);
        target.step02 = Utils.findRequiredViewAsType(source, R.id.step02, "field 'step02'", TextView.class);
        target.step03 = Utils.findRequiredViewAsType(source, R.id.step03, "field 'step03'", TextView.class);
    }

    @Override
    public void unbind() {
        SODADetectActivity target = this.target;
        // Unbinding twice throws instead of failing on null references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.btnBack = null;
        target.btnDetectResult = null;
        target.imgDetectIcon = null;
        target.txtDetectName = null;
        target.txtDetectInfo = null;
        target.txtStart = null;
        target.txtSkip = null;
        target.detectProject = null;
        target.step_ll = null;
        target.step01 = null;
        target.step02 = null;
        target.step03 = null;

        // Listeners are removed as well, so a stray click after unbinding cannot reach the
        // activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnDetectResultView.setOnClickListener(null);
        btnDetectResultView = null;
        txtStartView.setOnClickListener(null);
        txtStartView = null;
        txtSkipView.setOnClickListener(null);
        txtSkipView = null;
    }
}
