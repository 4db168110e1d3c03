package com.lorrinor.otml;

/**
 * Empty marker interface.
 */
public interface OtmlCallbackMarker {
}
