/*
 * Connects the activity's layout views to its fields and click handler. The constructor finds each
 * required view in the source view, casts it into the matching activity field, and gives each
 * clickable view a debouncing listener that forwards to onViewClicked. unbind clears the fields
 * and listeners, and may run only once per binding.
 */
package com.dalrito.sodahome;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SODADetectFinishActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    private SODADetectFinishActivity target;

    /**
     * These references are kept only so unbind can remove the listeners; the three image views
     * have no field in the activity.
     */
    private View btnBackView;
    private View btnLeftView;
    private View btnRightView;
    private View btnCenterView;
    private View imageCDRView;
    private View imageBAView;
    private View imageCAAView;

    public SODADetectFinishActivity_ViewBinding(SODADetectFinishActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public SODADetectFinishActivity_ViewBinding(final SODADetectFinishActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and its message names both the field and
        // the handler that needed it.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", Button.class);
        btnBackView = view;
        // Clicks are debounced across all bound views until a posted re-enable runs, so a double
        // tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", Button.class);
        btnLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", Button.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCenter, "field 'btnCenter' and method 'onViewClicked'");
        target.btnCenter = Utils.castView(view, R.id.btnCenter, "field 'btnCenter'", Button.class);
        btnCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views only need typed fields and no click handler.
        target.wExpertReport = Utils.findRequiredViewAsType(source, R.id.wExpertReport, "field 'wExpertReport'", WebView.class);
        target.textCognitiveDeclineRisk = Utils.findRequiredViewAsType(source, R.id.textCognitiveDeclineRisk, "field 'textCognitiveDeclineRisk'", TextView.class);
        target.textBrainAge = Utils.findRequiredViewAsType(source, R.id.textBrainAge, "field 'textBrainAge'", TextView.class);
        target.textCognitiveAbilityAnalysis = Utils.findRequiredViewAsType(source, R.id.textCognitiveAbilityAnalysis, "field 'textCognitiveAbilityAnalysis'", TextView.class);
        target.textCaption = Utils.findRequiredViewAsType(source, R.id.textView35, "field 'textCaption'", TextView.class);
        // The image views only get a click handler, so onViewClicked must tell them apart by id.
        view = Utils.findRequiredView(source, R.id.imageCDR, "method 'onViewClicked'");
        imageCDRView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageBA, "method 'onViewClicked'");
        imageBAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageCAA, "method 'onViewClicked'");
        imageCAAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SODADetectFinishActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.btnBack = null;
        target.btnLeft = null;
        target.btnRight = null;
        target.btnCenter = null;
        target.wExpertReport = null;
        target.textCognitiveDeclineRisk = null;
        target.textBrainAge = null;
        target.textCognitiveAbilityAnalysis = null;
        target.textCaption = null;

        // Removing the listeners stops a late click from reaching an activity whose fields are
        // already null.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;
        btnCenterView.setOnClickListener(null);
        btnCenterView = null;
        imageCDRView.setOnClickListener(null);
        imageCDRView = null;
        imageBAView.setOnClickListener(null);
        imageBAView = null;
        imageCAAView.setOnClickListener(null);
        imageCAAView = null;
    }
}
