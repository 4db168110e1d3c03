/*
 * Network-action exception with no message, cause or fields, so catching code can tell it apart
 * only by its type.
 */
package com.jalrevel.mobiletoken.util;

import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;

public class MtSyncNeededException extends OtmlAbstractNetworkAction.ActionException {

    private static final long serialVersionUID = 934618135410839193L;

    public MtSyncNeededException() {
        super();
    }
}
