package com.lorrinor.otml;

/**
 * The application's build properties.
 */
public interface OtmlCallbackMarker {
    int getAppBuildNumber();

    int getDevBuildNumber();
}
