/*
 * FrameLayout whose alpha and vertical translation go through a NineOldAndroids AnimatorProxy when
 * AnimatorProxy.NEEDS_PROXY is true, and through the platform View methods otherwise. The proxy is
 * created once, with the instance. Visibility changes attach it as the view's animation when the
 * view is shown and clear it when the view is hidden, so proxied transforms follow visibility.
 */
package com.lorrinor.otml.component.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nineoldandroids.view.animation.AnimatorProxy;

public class NineFrameLayout extends FrameLayout {
    /**
     * Null when no proxy is needed. The getters and setters test NEEDS_PROXY instead of null, so
     * they rely on this field being non-null exactly when that flag is true.
     */
    private final AnimatorProxy mProxy = AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(this) : null;

    public NineFrameLayout(Context context) {
        super(context);
    }

    public NineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineFrameLayout(Context context, AttributeSet attrs, int defStyle) {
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
        // Hiding (GONE or INVISIBLE) clears the proxy animation, and VISIBLE reattaches it.
        // Without a proxy, only the superclass call runs.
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
