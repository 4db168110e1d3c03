/*
 * Countdown timer that moves a LinearProgressBar's progress by 200 every 200 ms, down in countdown
 * mode and up otherwise, and calls the bar's tick listener after each step. On finish it calls the
 * bar's animator end callback with a null animator. Both callbacks do nothing once the shared
 * state is cancelled.
 */
package com.lorrinor.otml.component.view;

import android.os.CountDownTimer;

public final class LinearProgressTimer extends CountDownTimer {
    public final LinearProgressState state;

    public LinearProgressTimer(LinearProgressState timer, long duration) {
        super(duration,200);
        state = timer;
    }

    @Override
    public final void onFinish() {
        LinearProgressBar bar = state.bar;
        if ( !state.cancelled )
            LinearProgressBar.getAnimatorListener(bar).onAnimationEnd(null);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        LinearProgressBar bar = state.bar;
        if ( !state.cancelled ) {
            if ( LinearProgressBar.isCountdown(bar) )
                bar.setProgress(bar.getProgress()-200);
            else
                bar.setProgress(bar.getProgress()+200);
            if ( LinearProgressBar.getOnTickListener(bar) != null )
                LinearProgressBar.getOnTickListener(bar).run();
        }
    }
}
