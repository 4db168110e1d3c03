/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.lorrinor.otml.component.view;

public interface DragListenerMarker {

}
