package com.lorrinor.otml;

/**
 * How the device screen is locked, as LockTypeDetector reports it.
 */
public final class LockType {

    public enum LockTypeResult {
        PATTERN,
        PIN_OR_PASSWORD,
        NONE_OR_SLIDER,
        /**
         * Kept apart from NONE_OR_SLIDER, for when the lock type cannot be told.
         */
        UNKNOWN
    }
}
