package com.jalrevel.mobiletoken.util;

/**
 * Names used in mobile token traces.
 */
public final class MtTrace {

    public enum MtEvent {
        /**
         * Names are lowercase, so name() gives them as written, e.g. otp_gen.
         */
        activation, sync, otp_gen, auto_sync, reset, change_pin, set_status, init
    }

    public enum MtSyncType {
        simple, deep
    }
}
