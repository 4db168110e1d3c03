package com.lorrinor.otml;

/**
 * Marker interface used internally
 */
public interface OtmlMarker {
}
