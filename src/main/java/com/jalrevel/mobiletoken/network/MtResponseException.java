/*
 * Wraps a nonzero response code in a network-action exception together with the
 * ResponseStatusHandler chosen for that response, so the code and the way to react to it travel as
 * one object that callers can catch.
 */
package com.jalrevel.mobiletoken.network;

import androidx.biometric.s0_2;

import app.token.request.ResponseStatusHandler;

import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;
import com.lorrinor.otml.util.TriggerListener;

import app.mobiletoken.event.TraceEvent;

public class MtResponseException extends OtmlAbstractNetworkAction.ActionException {

    private static final long serialVersionUID = 8193304727339975399L;

    public static final s0_2 sharedHelper = new s0_2();

    public final int code;

    private final ResponseStatusHandler errorHandlingStrategy;

    public MtResponseException(final int code, final ResponseStatusHandler errorHandlingStrategy) {
        this.code = code;
        this.errorHandlingStrategy = errorHandlingStrategy;
    }

    /**
     * Passes this exception's code, along with the caller's listener and event tag, to the stored
     * handler and returns whatever handleHttpStatus decides.
     */
    public final boolean handleError(final TriggerListener broadcaster, final TraceEvent eventTag) {
        return this.errorHandlingStrategy.handleHttpStatus(this.code, broadcaster, eventTag);
    }

    @Override
    public final String toString() {
        return "MtResponseException [code=" + this.code + "]";
    }
}
