/*
 * Countdown timer that moves a RingProgressBar's current angle by step every 200 ms, down in
 * countdown mode and up otherwise, then calls the bar's tick listener. On finish it snaps the
 * angle to 0 or 360 and calls the bar's animator end callback with a null animator. A cancelled
 * shared state makes both callbacks do nothing.
 */
package com.lorrinor.otml.component.view;

import android.os.CountDownTimer;

public final class RingCountdownTimer extends CountDownTimer {
    public final RingTimerState state;
    public final float step;

    public RingCountdownTimer(RingTimerState timer, long duration, float action) {
        super(duration,200);
        state = timer;
        step = action;
    }

    @Override
    public final void onFinish() {
        RingProgressBar bar = state.bar;
        if ( !state.cancelled ) {
            if ( RingProgressBar.isCountdown(bar) )
                RingProgressBar.setCurrentAngle(bar, 0);
            else RingProgressBar.setCurrentAngle(bar, 360);
            RingProgressBar.getAnimatorListener(bar).onAnimationEnd(null);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        RingProgressBar bar = state.bar;
        if ( !state.cancelled ) {
            if (RingProgressBar.isCountdown(bar))
                RingProgressBar.setCurrentAngle(bar, RingProgressBar.getCurrentAngle(bar)-step);
            else
                RingProgressBar.setCurrentAngle(bar,RingProgressBar.getCurrentAngle(bar)+step);
            if ( RingProgressBar.getOnTickListener(bar) != null )
                RingProgressBar.getOnTickListener(bar).run();
        }
    }
}
