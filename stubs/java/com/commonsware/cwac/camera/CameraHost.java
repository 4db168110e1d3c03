package com.commonsware.cwac.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * Stands in for cwac-camera's CameraHost (not served by the registry): what a CameraView asks of
 * its host.
 */
public interface CameraHost extends Camera.AutoFocusCallback {

    enum FailureReason {
        NO_CAMERAS_REPORTED,
        UNKNOWN
    }

    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters);

    Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

    void onCameraFail(FailureReason reason);

    /**
     * cwac-camera's host also declares a byte[] saveImage.
     */
    void saveImage(PictureTransaction xact, Bitmap bitmap);

    boolean useSingleShotMode();

    boolean useFrontFacingCamera();

    boolean mirrorFFC();

    g_2 getDeviceProfile();
}
