/*
 * Interface for a progress view that counts down or up: callers set color, duration, start time
 * and tick listener, then drive it with start, stop, cancel and restart.
 */
package com.lorrinor.otml.component.view;

public interface CountdownController {
    void setCountdown(boolean isCountdown);
    void setCustomParametersToView();
    void setDuration(int duration);
    void setOnTickListener(Runnable onTickListener);
    void setProgressColor(int color);
    void setStartTime(int startTime);
    void start();
    void stop();
    void stopAndFill();
    void stopAndReset();
    void cancel();
    void restart();
}
