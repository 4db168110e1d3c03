package com.lorrinor.otml.util;

/**
 * Marker interface.
 */
public interface Marker2 {
}
