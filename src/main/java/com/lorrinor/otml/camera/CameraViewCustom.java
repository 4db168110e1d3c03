/*
 * CameraView subclass that catches any Throwable from either initPreview overload and reports it
 * to a CameraErrorListener, so the error does not propagate out of preview setup.
 */
package com.lorrinor.otml.camera;

import android.content.Context;

import com.commonsware.cwac.camera.CameraView;

public class CameraViewCustom extends CameraView {

    /**
     * May be null, in which case preview failures are swallowed without any report.
     */
    CameraErrorListener callBackCameraView;

    public CameraViewCustom(Context context, final CameraErrorListener callBackCameraView) {
        super(context);
        setCallBackCameraView(callBackCameraView);
    }

    @Override
    public void initPreview(int w, int h, boolean rotateSurface) {
        try {
            super.initPreview(w, h, rotateSurface);
        } catch (Throwable e) {
            if (callBackCameraView != null) callBackCameraView.onCameraError();
        }
    }

    public void setCallBackCameraView(final CameraErrorListener callBackCameraView) {
        this.callBackCameraView = callBackCameraView;
    }

    @Override
    public void initPreview(int w, int h) {
        try {
            super.initPreview(w, h);
        } catch (Throwable e) {
            if (callBackCameraView != null) callBackCameraView.onCameraError();
        }
    }
}
