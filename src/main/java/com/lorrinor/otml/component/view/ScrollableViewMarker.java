/*
 * Empty marker interface that tags implementing types without adding methods.
 */
package com.lorrinor.otml.component.view;

public interface ScrollableViewMarker {

}
