/*
 * Network-action exception without message, cause or fields, so catching code can tell it apart
 * only by its type.
 */
package com.jalrevel.mobiletoken.util;

import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;

public class MtWrongPinException extends OtmlAbstractNetworkAction.ActionException {

    private static final long serialVersionUID = 3871956912762147510L;

    public MtWrongPinException() {
        super();
    }
}
