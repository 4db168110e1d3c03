package com.lorrinor.otml;

/**
 * Marker interface for otml flags
 */
public interface OtmlFlag {
}
