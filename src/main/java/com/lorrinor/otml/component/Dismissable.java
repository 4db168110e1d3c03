/*
 * Interface with a single no-argument close method for implementers to supply.
 */
package com.lorrinor.otml.component;

public interface Dismissable {
    void close();
}
