/*
 * Empty marker interface; implementing it only tags a type, adding no methods.
 */
package com.lorrinor.otml.component.view;

public interface CollapsableViewMarker {

}
