/*
 * Shared bar, timer and cancelled flag that RingCountdownTimer checks on every callback.
 */
package com.lorrinor.otml.component.view;

public final class RingTimerState {
    public final RingProgressBar bar;
    public RingCountdownTimer timer;
    public boolean cancelled;

    public RingTimerState(RingProgressBar inst) {
        bar = inst;
    }
}
