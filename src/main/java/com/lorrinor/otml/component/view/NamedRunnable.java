/*
 * Wraps a Runnable and runs it in every mode; mode 1 also makes toString return the wrapped
 * runnable's text, and other modes keep the default Object text.
 */
package com.lorrinor.otml.component.view;

public final class NamedRunnable implements Runnable {
    public final int mode;
    public final Runnable runnable;

    public NamedRunnable(Runnable rn, int flags) { mode = flags; runnable = rn; }

    @Override
    public final void run() {
        switch ( mode ) {
            case 0:
                runnable.run();
                return;
            default:
                runnable.run();
        }
    }

    @Override
    public String toString() {
        switch ( mode ) {
            case 1:
                return runnable.toString();
        }
        return super.toString();
    }
}
