/*
 * Callback pair for the start and the finish of a progress run.
 */
package com.lorrinor.otml.component.view;

public interface ProgressCallback {
    void onStart();
    void onFinish();
}
