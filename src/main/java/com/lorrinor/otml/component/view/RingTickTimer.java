/*
 * Timer that calls the ring bar's tick listener once a second and once more on finish, without
 * changing the angle; if no listener is set, each call does nothing.
 */
package com.lorrinor.otml.component.view;

import android.os.CountDownTimer;

public final class RingTickTimer extends CountDownTimer {
    public final RingProgressBar bar;

    public RingTickTimer(RingProgressBar target, long duration) {
        super(duration, 1000);
        bar = target;
    }

    @Override
    public final void onFinish() {
        if ( RingProgressBar.getOnTickListener(bar) != null )
            RingProgressBar.getOnTickListener(bar).run();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if ( RingProgressBar.getOnTickListener(bar) != null )
            RingProgressBar.getOnTickListener(bar).run();
    }
}
