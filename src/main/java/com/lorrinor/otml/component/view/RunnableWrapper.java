/*
 * Wraps a Runnable and runs it when run is called; both branches do the same thing, so the mode
 * value does not change what happens.
 */
package com.lorrinor.otml.component.view;

public final class RunnableWrapper implements Runnable {
    public final int mode;
    public final Runnable runnable;
    public RunnableWrapper(Runnable rn, int bits) { mode = bits; runnable = rn; }

    @Override
    public final void run() {
        switch ( mode ) {
            case 0:
                runnable.run();
                return;
            default:
                runnable.run();
                return;
        }
    }
}
