/*
 * Turns an animator's start, end and cancel callbacks into the triggers "lottie_trigger_start",
 * "lottie_trigger_end" and "lottie_trigger_cancel" on the owning AnimatedImageComponent, run with
 * that component's own inflater. Each trigger runs before the adapter's callback.
 * onAnimationRepeat is not overridden, so repeats fire no trigger.
 */
package com.lorrinor.otml.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class LottieAnimatorListener extends AnimatorListenerAdapter {
    public final AnimatedImageComponent component;

    public LottieAnimatorListener(AnimatedImageComponent animatedImageComponent) {
        this.component = animatedImageComponent;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.component.executeTrigger(this.component.getInflater(), "lottie_trigger_cancel");
        super.onAnimationCancel(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.component.executeTrigger(this.component.getInflater(), "lottie_trigger_end");
        super.onAnimationEnd(animator);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.component.executeTrigger(this.component.getInflater(), "lottie_trigger_start");
        super.onAnimationStart(animator);
    }
}
