package com.lorrinor.otml.component;

/**
 * Marker interface without members.
 */
public interface TagInterface {
}
