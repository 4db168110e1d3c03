package com.lorrinor.otml.component;

/**
 * It schedules itself and animates the view
 */
public final class FrameAnimator
        implements Runnable {
    /**
     * Shows one frame per run and reschedules itself after durationMs.
     */
    public final OtmlAnimatedImage.LoadingCustom owner;


    public int frameIndex;

    public FrameAnimator(final OtmlAnimatedImage.LoadingCustom owner) {
        this.owner = owner;
        frameIndex = 0;
    }

    @Override
    public final void run() {
        if (OtmlAnimatedImage.LoadingCustom.isStopped(owner)) {
            return;
        }
        owner.setImageDrawable(owner.owner.frames.get(frameIndex));
        // Wraps to frame 0 after the last one.
        if (++frameIndex > owner.owner.frames.size() - 1) {
            frameIndex = 0;
        }
        // Without looping, stops once counter reaches frames.size() - 1, so every frame is shown
        // once.
        if (!(owner.owner.loopAnimation || owner.owner.counter < owner.owner.frames.size() - 1)) {
            OtmlAnimatedImage.LoadingCustom.stopFromOuter(owner);
        } else {
            owner.owner.counter++;
            OtmlAnimatedImage.LoadingCustom.getHandler(owner).postDelayed(this, owner.owner.durationMs);
        }
    }
}
