/*
 * Reports a network-action failure through ActionException, built from a message, a message with a
 * cause, or a cause alone, each forwarded unchanged to the superclass constructor.
 */
package com.jalrevel.mobiletoken.util;

import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;

public class MtBrokenException extends OtmlAbstractNetworkAction.ActionException {

    private static final long serialVersionUID = 2585169898408292019L;

    public MtBrokenException(final String message) {
        super(message);
    }

    public MtBrokenException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MtBrokenException(final Throwable cause) {
        super(cause);
    }
}
