package com.lorrinor.otml.component.view;

import android.os.CountDownTimer;

/**
 * Runs the tick listener of a linear progress bar once per second while its animator plays, and
 * once more at the end.
 */
public final class AnimatorCountdownTimer extends CountDownTimer {
    public final LinearProgressBar bar;

    public AnimatorCountdownTimer(LinearProgressBar target, long duration) {
        super(duration, 1000);
        bar = target;
    }

    @Override
    public final void onFinish() {
        if (LinearProgressBar.getOnTickListener(bar) != null)
            LinearProgressBar.getOnTickListener(bar).run();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (LinearProgressBar.getOnTickListener(bar) != null)
            LinearProgressBar.getOnTickListener(bar).run();
    }
}
