/*
 * Interface for any object that reports a height as an int.
 */
package com.lorrinor.otml.component.view;

public interface HeightProvider {
    int getHeight();
}
