package com.lorrinor.otml.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose frame animation is driven by a Handler and runs only while the window has
 * focus, when the owning image has autoStartStop set.
 */
public class OtmlAnimatedImage$LoadingCustom extends ImageView {
    private Handler handler;

    private boolean startBool = false;
    private boolean stopped;
    final OtmlAnimatedImage animatedImage;
    Runnable runnable = new FrameAnimator(this);

    public OtmlAnimatedImage$LoadingCustom(OtmlAnimatedImage animatedImage, Context context) {
        super(context);
        this.animatedImage = animatedImage;
        // Every constructor loads the frames up front, so the animator never starts on an empty
        // frame list.
        OtmlAnimatedImage.loadFrames(animatedImage);
    }

    public OtmlAnimatedImage$LoadingCustom(OtmlAnimatedImage animatedImage, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.animatedImage = animatedImage;
        OtmlAnimatedImage.loadFrames(animatedImage);
    }

    public OtmlAnimatedImage$LoadingCustom(OtmlAnimatedImage animatedImage, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animatedImage = animatedImage;
        OtmlAnimatedImage.loadFrames(animatedImage);
    }

    public static Handler getLoadingHandler(OtmlAnimatedImage$LoadingCustom custom) {
        return custom.handler;
    }

    public static boolean isStopped(OtmlAnimatedImage$LoadingCustom custom) {
        return custom.stopped;
    }

    public static void stopLoading(OtmlAnimatedImage$LoadingCustom custom) {
        custom.stop();
    }

    private void start() {
        animatedImage.counter = 0;
        // Restarts are refused once stopped is set; setStop(false) must clear it before start can
        // post again. The counter is still reset to 0 even when the start is refused.
        if (!startBool && !stopped && handler == null) {
            startBool = true;
            handler = new Handler();
            // The first frame change waits one full durationMs, not zero.
            handler.postDelayed(runnable, animatedImage.durationMs);
        }
    }
    /**
     * Sets stopped permanently, so a later focus gain does not restart the animation unless
     * setStop(false) is called first.
     */
    private void stop() {
        startBool = false;
        stopped = true;
        if (handler != null)
            handler.removeCallbacks(runnable);
        // Dropping the handler lets start create a new one, since start requires handler to be
        // null.
        handler = null;
    }
    public boolean isStart() {
        return startBool;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (animatedImage.autoStartStop) {
            if (hasFocus) {
                start();
            } else {
                stop();
            }
        }
    }
    public void setStop(boolean stopped) {
        this.stopped = stopped;
    }
    public void startByEstern(){
        this.start();
    }
    public void stopByEstern(){
        this.stop();
    }
}
