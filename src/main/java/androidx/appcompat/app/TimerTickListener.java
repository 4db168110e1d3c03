package androidx.appcompat.app;

import com.lorrinor.otml.component.OtmlComponent3;

/**
 * Timer tick callbacks; kind tells them apart. Kind 3 fires a progress timer component's "tick".
 */
public final class TimerTickListener implements Runnable {

    public final Object target;
    public final int kind;

    public TimerTickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((OtmlComponent3) target).manageTrigger("tick");
                break;
            default:
                // Only kind 3 is handled. Any other kind throws on the first tick instead of
                // silently doing nothing, and for kind 3 target must be an OtmlComponent3.
                throw new IllegalStateException("TimerTickListener kind " + kind);
        }
    }
}
