/*
 * Callback that receives the preview's width and height when preview starts.
 */
package com.lorrinor.otml.component.view;

public interface PreviewStartListener {

    void onPreviewStart(int previewWidth, int previewHeight);

}
