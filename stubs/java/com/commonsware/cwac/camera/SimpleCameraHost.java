package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * Stands in for cwac-camera's SimpleCameraHost: the defaults (back camera, parameters unchanged,
 * largest picture size, images not kept).
 */
public class SimpleCameraHost implements CameraHost {

    private final Context context;
    private final g_2 profile = new g_2();

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (result == null || size.width * size.height > result.width * result.height) {
                result = size;
            }
        }
        return result;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void onCameraFail(FailureReason reason) {
        android.util.Log.e("CameraHost", "Camera failure: " + reason);
    }

    @Override
    public void saveImage(PictureTransaction xact, Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public boolean mirrorFFC() {
        return false;
    }

    @Override
    public g_2 getDeviceProfile() {
        return profile;
    }
}
