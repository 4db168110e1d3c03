/*
 * Shows an indeterminate progress spinner centred in a horizontal LinearLayout. The spinner's size
 * comes from the "native_animation_size" attribute through the OTMLSize enum, and defaults to
 * medium in the no-argument constructor.
 */
package com.lorrinor.otml.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;

import token.MobileTokenService;

public final class LoadingComponent extends OtmlComponent3 {
    public OTMLSize size;

    public LoadingComponent() {
        this.size = OTMLSize.medium;
    }

    @Override
    public final OtmlComponent3 clone() {
        LoadingComponent loadingComponent = new LoadingComponent(this);
        // A clone keeps the size this instance has.
        loadingComponent.size = this.size;
        return loadingComponent;
    }

    @Override
    public final View getComponentView(OtmlParameterResolver otmlParameterResolver, ViewGroup viewGroup) {
        OtmlActivity otmlActivity = otmlParameterResolver.activity;
        LinearLayout linearLayout = new LinearLayout(otmlActivity);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Only two platform styles are used. Large and medium both get progressBarStyleLarge and
        // small gets progressBarStyleSmall, so switching between large and medium changes nothing
        // on screen.
        ProgressBar progressBar = (this.size == OTMLSize.large || this.size == OTMLSize.medium) ? new ProgressBar(otmlActivity, null, android.R.attr.progressBarStyleLarge) : new ProgressBar(otmlActivity, null, android.R.attr.progressBarStyleSmall);
        // The colour is the application-wide progress bar colour, not a per-component setting.
        MobileTokenService.applyProgressColor(otmlActivity, progressBar, OtmlApplication.getApplication().getProgressBarColor());
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(progressBar);
        return linearLayout;
    }

    @Override
    public final void handleMapAttribute_(String name, String value) {
        if (name.equals("native_animation_size")) {
            // valueOf needs the exact lowercase constant name, e.g. "large". Any other text, such
            // as "Large", throws IllegalArgumentException.
            this.size = OTMLSize.valueOf(value);
        }
    }

    /**
     * This constructor does not set size itself, which is why clone assigns it after calling it.
     */
    public LoadingComponent(OtmlComponent3 otmlComponent) {
        super(otmlComponent);
    }

    public enum OTMLSize {
        small,
        medium,
        large
    }
}
