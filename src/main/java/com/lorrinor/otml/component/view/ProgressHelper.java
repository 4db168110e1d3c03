package com.lorrinor.otml.component.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lorrinor.otml.component.OtmlComponent3;

/**
 * Progress animation listeners; kind tells them apart. Kind 2 fires a progress timer component's
 * "did_start" when its run starts and "did_finish" when it runs out (not when it is stopped).
 */
public final class ProgressHelper extends AnimatorListenerAdapter {

    public final Object target;
    public final int kind;
    private boolean cancelled;

    public ProgressHelper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
        if (kind == 2) {
            ((OtmlComponent3) target).manageTrigger("did_start");
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 2 && !cancelled) {
            ((OtmlComponent3) target).manageTrigger("did_finish");
        }
    }
}
