/*
 * LinearLayout that routes alpha and translationY reads and writes to a NineOldAndroids
 * AnimatorProxy wrapping this view whenever AnimatorProxy.NEEDS_PROXY holds, and to the native
 * View properties otherwise. The proxy doubles as the view's Animation: setVisibility installs it
 * on VISIBLE and removes it on GONE or INVISIBLE before passing the value on.
 */
package com.lorrinor.otml.component.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nineoldandroids.view.animation.AnimatorProxy;

public class NineLinearLayout extends LinearLayout {
    /**
     * Built once per instance and null when the flag is false. The overrides below branch on
     * NEEDS_PROXY, so they depend on this field being set whenever that flag is true.
     */
    private final AnimatorProxy mProxy = AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(this) : null;

    public NineLinearLayout(Context context) {
        super(context);
    }

    public NineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument LinearLayout super constructor exists only from API level 11, hence the
     * Honeycomb target here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public float getAlpha() {
        return AnimatorProxy.NEEDS_PROXY ? mProxy.getAlpha() : super.getAlpha();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public float getTranslationY() {
        return AnimatorProxy.NEEDS_PROXY ? mProxy.getTranslationY() : super.getTranslationY();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setAlpha(float alpha) {
        if (AnimatorProxy.NEEDS_PROXY) {
            mProxy.setAlpha(alpha);
        } else {
            super.setAlpha(alpha);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setTranslationY(float translationY) {
        if (AnimatorProxy.NEEDS_PROXY) {
            mProxy.setTranslationY(translationY);
        } else {
            super.setTranslationY(translationY);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A visibility value other than the three listed constants changes no animation state but
        // is still passed to the superclass.
        if (mProxy != null) {
            if (visibility == GONE || visibility == INVISIBLE) {
                clearAnimation();
            } else if (visibility == VISIBLE) {
                setAnimation(mProxy);
            }
        }
        super.setVisibility(visibility);
    }
}
