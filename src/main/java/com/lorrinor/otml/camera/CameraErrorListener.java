package com.lorrinor.otml.camera;

/**
 * This listener is for getting informed when an error occurs while trying to
 * load the CameraView.
 */
public interface CameraErrorListener {
    public void onCameraError();
}
