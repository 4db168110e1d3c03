/*
 * Camera host that tunes preview parameters for barcode scanning and drives an autofocus loop.
 * adjustPreviewParameters records the preview size on the view. It then picks the barcode scene
 * mode, else EDOF focus with polling off, else auto focus, and stores a zoom index for
 * ZoomHandler. onAutoFocus re-queues a message to the view's AutoFocusHandler, which calls
 * autoFocus again, so focusing repeats for as long as polling stays on.
 */
package com.lorrinor.otml.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;

import com.commonsware.cwac.camera.SimpleCameraHost;

import java.util.Iterator;
import java.util.List;

@SuppressLint("InlinedApi")
public final class BarcodeCameraHost extends SimpleCameraHost {
    public final OtmlBarcodePreviewView previewView;

    public BarcodeCameraHost(final OtmlBarcodePreviewView previewView, final Context context) {
        super(context);
        this.previewView = previewView;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        Camera.Size previewSize = parameters.getPreviewSize();
        OtmlBarcodePreviewView.setCurrPreviewSize(
                this.previewView,
                previewSize);
        // Polling starts on and only the EDOF branch turns it off, since that mode focuses without
        // autoFocus calls.
        OtmlBarcodePreviewView.setAutofocusPolling(this.previewView, true);
        List<String> supportedSceneModes = parameters.getSupportedSceneModes();
        if (supportedSceneModes != null && supportedSceneModes.contains(
                Camera.Parameters.SCENE_MODE_BARCODE)) {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
        } else if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_EDOF)) {
            OtmlBarcodePreviewView.setAutofocusPolling(this.previewView, false);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF);
        } else if (parameters.getSupportedFocusModes().contains(
                android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // Ratios are in hundredths (100 is 1.0x), so counting up from -1 until the first ratio
        // above 120 gives the index of the last ratio up to 1.2x: [100, 110, 125] ends at 1. A
        // null list, or a first ratio above 120, leaves -1, which ZoomHandler treats as no zoom.
        int maxZoomRatio = -1;
        List<Integer> zoomRatios = parameters.getZoomRatios();
        if (zoomRatios!=null) {
            Iterator<Integer> iterator = zoomRatios.iterator();
            while (iterator.hasNext() && iterator.next() <= 120) {
                maxZoomRatio++;
            }
        }
        OtmlBarcodePreviewView.setZoomChosenRatio(this.previewView, maxZoomRatio);
        return parameters;
    }

    @Override
    public void onAutoFocus(final boolean success, final Camera camera) {
        // restart focus after 1.5 seconds
        if (success) {
            OtmlBarcodePreviewView.getAutoFocusHandler(this.previewView).sendEmptyMessageDelayed(
                    0, 1500);
        }
        // restart focus after 0.75 seconds
        else {
            OtmlBarcodePreviewView.getAutoFocusHandler(this.previewView).sendEmptyMessageDelayed(
                    0, 750);
        }
    }
}
