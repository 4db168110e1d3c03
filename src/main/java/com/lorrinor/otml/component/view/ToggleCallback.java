package com.lorrinor.otml.component.view;

/**
 * Told the new expanded state when a container toggles.
 */
public interface ToggleCallback {

    void onStateChanged(boolean expanded);

}
