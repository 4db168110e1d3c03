package com.lorrinor.otml.component;

/**
 * Base type for closables.
 */
public class Closable {

    // Subclasses provide the behaviour; the base version always throws.
    public void close() {
        throw null;
    }
}
