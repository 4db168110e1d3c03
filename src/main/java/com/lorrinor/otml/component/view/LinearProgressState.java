/*
 * Shared holder of a bar, its running timer and the cancelled flag that the timer callbacks check.
 */
package com.lorrinor.otml.component.view;

public final class LinearProgressState {
    public final LinearProgressBar bar;
    public LinearProgressTimer timer;
    public boolean cancelled;

    public LinearProgressState(LinearProgressBar inst) {
        bar = inst;
    }
}
