/*
 * Confirms that activation completed using only MtResponse's signature and code check, and adds no
 * payload fields.
 */
package com.jalrevel.mobiletoken.network.response;

import app.token.request.BrokenTokenStatusHandler;
import app.token.request.ResponseStatusHandler;

public class CompleteActivationResponse extends MtResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Used by the MtResponse constructor for a nonzero verified code, so failures are routed to
     * BrokenTokenStatusHandler.
     */
    @Override
    public final ResponseStatusHandler createErrorHandlingStrategy() {
        return new BrokenTokenStatusHandler();
    }

    public CompleteActivationResponse(final String response, final byte[] sessionKey, final byte[] transportKey) {
        super(response, sessionKey, transportKey);
    }
}
