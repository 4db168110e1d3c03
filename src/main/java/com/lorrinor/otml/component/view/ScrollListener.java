/*
 * Callback interface told when a scroll position changes.
 */
package com.lorrinor.otml.component.view;

public interface ScrollListener {

    void onScrollChanged();

}
