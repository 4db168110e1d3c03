/*
 * Declares an empty abstract class with no members.
 */
package com.lorrinor.otml;

public abstract class OtmlMarkerBase {
}
