/*
 * Base camera host shared by the back and front hosts, linking the camera library's callbacks to
 * the owning CameraComponent. It picks the picture size from the scale width and finishes the
 * focus-then-shoot sequence started by take_picture. After capture it passes the bitmap through
 * h0_2, Base64-encodes the result, and hands results and failures to the UI thread.
 */
package com.lorrinor.otml.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Base64;

import androidx.activity.h0_2;
import androidx.recyclerview.widget.CameraSizeAreaComparator;

import com.commonsware.cwac.camera.CameraHost.FailureReason;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import java.util.Collections;
import java.util.List;

public abstract class OtmlCameraHost extends SimpleCameraHost {
    public final CameraComponent owner;

    public OtmlCameraHost(final CameraComponent component, Context context) {
        super(context);
        this.owner = component;
    }

    @Override
    public boolean useSingleShotMode() {
        return true;
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        // Clearing the flag makes take_picture focus before shooting; BackCameraHost overrides
        // this method.
        this.owner.continuousFocusSupported = false;
        return super.adjustPictureParameters(null, parameters);
    }

    @Override
    public final Camera.Size getPictureSize(PictureTransaction xact,
                                            Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

        // The loop takes the first size, in comparator order, that is at least scaleToWidth wide.
        // Example: scaleToWidth 800 and size 1024x768 give a target height of 768*800/1024 = 600,
        // so the size qualifies. With -1 the target height is 0 and the first size is taken.
        Collections.sort(sizes, new CameraSizeAreaComparator(1));

        // Fall back to the last size after sorting
        Camera.Size okay = sizes.get(sizes.size() - 1);

        // Step through each of the sizes, finding the first that fits our needs
        for (Camera.Size size : sizes) {
            int targetWidth = this.owner.scaleToWidth;
            int targetHeight = (size.height * targetWidth) / size.width;
            if (size.width >= targetWidth && size.height >= targetHeight) {
                okay = size;
                break;
            }
        }

        Camera.Size superClassSize = super.getPictureSize(xact, parameters);
        return okay;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        super.onAutoFocus(success, camera);
        // Clearing focusPending first keeps a second focus callback from shooting again; the
        // picture is taken whether or not focusing succeeded.
        if (this.owner.focusPending) {
            this.owner.focusPending = false;
            if (this.owner.cameraView != null) {
                this.owner.cameraView.takePicture(true, false);
            }
        }
    }

    @Override
    public final void onCameraFail(FailureReason failureReason) {
        // Posted to the UI thread so onCameraError and the trigger it fires run there.
        this.owner.getOtmlActivity().runOnUiThread(new CameraCallbackTask(this, failureReason));
    }

    @Override
    public final void saveImage(PictureTransaction xact, final Bitmap bitmap) {
        Bitmap tmp = bitmap;

        // If we need to manually crop the picture...
        if (this.owner.cropToWidth != -1 || this.owner.cropToHeight != -1 ||
                this.owner.cropCenterXPercentage != -1 || this.owner.cropCenterXPercentage != -1) {
            tmp = h0_2.Y(bitmap, this.owner.scaleToWidth,
                    this.owner.cropToWidth,
                    this.owner.cropToHeight,
                    this.owner.cropCenterXPercentage,
                    this.owner.cropCenterYPercentage);
            bitmap.recycle();
        }

        // Base64 encode the cropped/scaled bitmap
        byte[] data = h0_2.q0(tmp, this.owner.quality);
        // Base64.DEFAULT wraps lines in the encoded text.
        final String encodedImage = Base64.encodeToString(data, Base64.DEFAULT);

        this.owner.getOtmlActivity().runOnUiThread(new PictureReadyTask(this, tmp, encodedImage));
    }
}
