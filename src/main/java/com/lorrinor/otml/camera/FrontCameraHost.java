/*
 * Camera host that selects the front camera and asks the library to mirror its images, keeping the
 * base preview settings.
 */
package com.lorrinor.otml.camera;

import android.content.Context;

public final class FrontCameraHost extends OtmlCameraHost {
    public FrontCameraHost(final CameraComponent component, Context context) {
        super(component, context);
    }

    @Override
    public final boolean useFrontFacingCamera() {
        return true;
    }

    @Override
    public final boolean mirrorFFC() {
        return true;
    }
}
