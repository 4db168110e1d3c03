package com.lorrinor.otml;

import app.storage.ContextHolder;

/**
 * A simple wrap of a Otml string
 */
public final class OtmlKey extends ContextHolder {

    /**
     * Default constructor
     *
     * @param value the inner string value
     */
    public OtmlKey(String value) {
        // The wrapped string goes unchanged to ContextHolder.
        super(value);
    }

}
