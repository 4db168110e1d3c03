/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.lorrinor.otml.component.view;

public interface EventMarker {
}
