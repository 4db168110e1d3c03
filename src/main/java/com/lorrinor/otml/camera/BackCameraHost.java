/*
 * Camera host for the back camera. It builds preview parameters that prefer continuous-picture
 * focus and automatic flash where the device offers them. It also records on the component whether
 * continuous focus was chosen, so take_picture can skip the separate autofocus step.
 */
package com.lorrinor.otml.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import com.lorrinor.otml.OtmlActivity;

public final class BackCameraHost extends OtmlCameraHost {
    public final CameraComponent component;

    public BackCameraHost(final CameraComponent component, OtmlActivity activity) {
        super(component, activity);
        this.component = component;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        // This override does not call the base adjustPreviewParameters, so
        // continuousFocusSupported is not cleared here; it only becomes true when the device
        // supports the mode.
        Camera.Parameters result = super.adjustPictureParameters(null, parameters);
        result.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

        if (result.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            result.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            this.component.continuousFocusSupported = true;
        }

        // getSupportedFlashModes returns null on cameras without flash, hence the null check
        // before contains.
        if (result.getSupportedFlashModes() != null &&
                result.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            result.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }

        return result;
    }

    @Override
    public final boolean useFrontFacingCamera() {
        return false;
    }
}
