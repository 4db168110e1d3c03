package com.lorrinor.mp.android.util.log;

/**
 * Log areas that logging.LogGate switches on and off.
 */
public final class Log {

    /**
     * Separate areas, so network logging can be on while trace logging is off.
     */
    public enum Aspect {
        TRACE,
        NETWORK
    }

    private Log() {
    }
}
