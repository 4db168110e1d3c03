/*
 * Empty marker interface; it declares nothing and only tags implementing types.
 */
package com.lorrinor.otml.component.view;

public interface ResizeableViewMarker {

}
