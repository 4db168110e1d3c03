/*
 * Runs one of two actions: mode 0 runs the target as a Runnable, and any other mode counts down
 * the target as a CountDownLatch; a target of the wrong type throws ClassCastException.
 */
package com.lorrinor.otml.component.view;

import java.util.concurrent.CountDownLatch;

public final class DualRunnable implements Runnable {
    public final int mode;
    public final Object who;
    public DualRunnable(Object target, int bitsOffset) { mode = bitsOffset; who = target; }

    @Override
    public final void run() {
        switch ( mode ) {
            case 0: ((Runnable) who).run(); break;
            default: ((CountDownLatch) who).countDown(); break;
        }
    }
}
