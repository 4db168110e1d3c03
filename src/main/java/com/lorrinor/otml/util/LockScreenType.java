package com.lorrinor.otml.util;

/**
 * Whether the device has a secure lock screen.
 */
public final class LockScreenType {

    public enum BooleanUnknown {
        TRUE, FALSE, UNKNOWN
    }
}
