/*
 * Network-action exception that passes a message, optionally with a cause, straight to
 * ActionException and adds no state of its own.
 */
package com.jalrevel.mobiletoken.util;

import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;

public class MtGenericException extends OtmlAbstractNetworkAction.ActionException {

    private static final long serialVersionUID = 819494454162243107L;

    public MtGenericException(final String msg) {
        super(msg);
    }

    public MtGenericException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
