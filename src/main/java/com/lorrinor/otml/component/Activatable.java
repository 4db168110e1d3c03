package com.lorrinor.otml.component;

/**
 * Base type for activatables.
 */
public class Activatable {

    // Subclasses provide the behaviour; the base version always throws.
    public void activate() {
        throw null;
    }
}
