/*
 * Runnable that shows the next frame of the owner's animated image and reposts itself through the
 * owner's handler every durationMs until the owner is stopped. frameIndex wraps to 0 after the
 * last frame. Without loopAnimation it stops once the image's counter reaches frames.size() - 1.
 * With three frames and the counter starting at 0, the runs show frames 0, 1 and 2 and then stop.
 */
package com.lorrinor.otml.component;

/**
 * It schedules itself and animates the view
 */
public final class FrameAnimator
        implements Runnable {
    public final AnimatedImageComponent.LoadingCustom owner;


    public int frameIndex;

    public FrameAnimator(final AnimatedImageComponent.LoadingCustom owner) {
        this.owner = owner;
        frameIndex = 0;
    }

    @Override
    public final void run() {
        // A stop between posts ends the cycle here, before any frame is drawn.
        if (AnimatedImageComponent.LoadingCustom.isStopped(owner)) {
            return;
        }
        owner.setImageDrawable(owner.animatedImage.frames.get(frameIndex));
        if (++frameIndex > owner.animatedImage.frames.size() - 1) {
            frameIndex = 0;
        }
        if (!(owner.animatedImage.loopAnimation || owner.animatedImage.counter < owner.animatedImage.frames.size() - 1)) {
            AnimatedImageComponent.LoadingCustom.stopLoading(owner);
        } else {
            owner.animatedImage.counter++;
            AnimatedImageComponent.LoadingCustom.getLoadingHandler(owner).postDelayed(this, owner.animatedImage.durationMs);
        }
    }
}
