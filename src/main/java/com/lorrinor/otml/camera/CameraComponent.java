/*
 * UI component that shows a live camera preview under a crop overlay, takes a picture on the
 * take_picture trigger and then shows the captured image in place of the preview. Attributes and
 * dynamic parameters set the facing, output quality, scale width and crop rectangle, with -1
 * meaning unset. setCustomParametersToView switches between the two states: while pictureTaken is
 * false it rebuilds the preview with a back or front host, and once it is true it removes the
 * preview and reveals the image view. The hosts write into its public fields, and camera failures
 * reach it through onCameraError, which fires the error_camera trigger.
 */
package com.lorrinor.otml.camera;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.OtmlComponent3;

public final class CameraComponent extends OtmlComponent3 implements CameraErrorListener {
    /**
     * The facing keys are compared ignoring case, while the size, quality and crop keys must match
     * exactly.
     */
    public static final String USE_BACK_CAMERA = "use_back_camera";
    public static final String USE_FRONT_CAMERA = "use_front_camera";
    public static final String PICTURE = "picture";
    public static final String TRIGGER_TAKE_PICTURE = "take_picture";
    public static final String TRIGGER_SWITCH_CAMERA = "switch_camera";
    private static final String SCALE_TO_WIDTH = "scale_to_width";
    private static final String QUALITY = "quality";
    private static final String CROP_CENTER_Y_PERCENTAGE = "crop_center_y_percentage";
    private static final String CROP_CENTER_X_PERCENTAGE = "crop_center_x_percentage";
    private static final String CROP_TO_HEIGHT = "crop_to_height";
    private static final String CROP_TO_WIDTH = "crop_to_width";
    private static final String TRIGGER_ERROR_CAMERA = "error_camera";
    private static final String RESET = "reset";

    /**
     * Set by BackCameraHost when continuous-picture focus is available and cleared by the base
     * host's preview adjustment; when false, take_picture autofocuses first.
     */
    public boolean continuousFocusSupported;

    @Override
    public final void executeTrigger_(OtmlParameterResolver inflater, final String trigger) {

        // Without continuous focus the picture is taken in two steps: autoFocus starts focusing,
        // and focusPending tells OtmlCameraHost.onAutoFocus to shoot when focusing completes. With
        // continuous focus the picture is taken at once. Nothing happens while cameraView is null.
        if (TRIGGER_TAKE_PICTURE.equalsIgnoreCase(trigger)) {
            if (!this.continuousFocusSupported && this.cameraView != null) {
                this.cameraView.autoFocus();
                this.focusPending = true;
            } else if (this.cameraView != null) {
                this.cameraView.takePicture(true, false);
            }
        } else if (TRIGGER_SWITCH_CAMERA.equalsIgnoreCase(trigger)) {
            // Toggle the facing
            if (this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            else this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // The new facing only takes effect when setCustomParametersToView rebuilds the preview
            // with the matching host.
            this.setOtmlParametersChanged();
        } else if (RESET.equalsIgnoreCase(trigger)) {
            // With pictureTaken false, the next setCustomParametersToView goes back to the preview
            // branch; pictureData becomes the empty string rather than null.
            this.pictureData = "";
            this.pictureTaken = false;
            this.imageView.setImageBitmap(null);
            this.setOtmlParametersChanged();
        }

    }

    @Override
    public final View getComponentView(OtmlParameterResolver resolver, ViewGroup parent) {
        captureOverlay = new OtmlCameraCaptureOverlay(getOtmlActivity());
        cameraContainer = new FrameLayout(getOtmlActivity());
        FrameLayout large_camera_container_background = new FrameLayout(getOtmlActivity());
        large_camera_container_background.setBackgroundColor(Color.BLACK);

        // Add a ImageView to the container for the saved images
        this.imageView = new ImageView(getOtmlActivity());
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Children stack in add order: the captured image at the bottom, the preview container
        // above it and the crop overlay on top, so the overlay covers whichever of the two is
        // visible.
        large_camera_container_background.addView(this.imageView);
        large_camera_container_background.addView(cameraContainer);
        large_camera_container_background.addView(captureOverlay);

        return large_camera_container_background;
    }

    @Override
    public final String getParametrizationValue(String parameterName) {
        // Null before any picture or reset, the empty string after reset, otherwise the Base64
        // text of the last picture.
        if (parameterName.equalsIgnoreCase(PICTURE)) {
            return this.pictureData;
        }
        return super.getParametrizationValue(parameterName);
    }

    @Override
    public final void handleMapAttribute_(String key, String value) {
        // A facing key only applies when its value parses as true; "false" leaves the current
        // facing. Numeric values go through Integer.parseInt, which throws NumberFormatException
        // on non-numeric text.
        if (USE_BACK_CAMERA.equalsIgnoreCase(key) && Boolean.parseBoolean(value)) {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (USE_FRONT_CAMERA.equalsIgnoreCase(key) && Boolean.parseBoolean(value)) {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else if (SCALE_TO_WIDTH.equals(key)) {
            this.scaleToWidth = Integer.parseInt(value);
        } else if (QUALITY.equals(key)) {
            this.quality = Integer.parseInt(value);
        } else if (CROP_CENTER_Y_PERCENTAGE.equals(key)) {
            this.cropCenterYPercentage = Integer.parseInt(value);
        } else if (CROP_TO_HEIGHT.equals(key)) {
            this.cropToHeight = Integer.parseInt(value);
        } else if (CROP_CENTER_X_PERCENTAGE.equals(key)) {
            this.cropCenterXPercentage = Integer.parseInt(value);
        } else if (CROP_TO_WIDTH.equals(key)) {
            this.cropToWidth = Integer.parseInt(value);
        }
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver inflater, final Bundle dynamicAttributeIdList) {
        String value;

        // Only keys present in the bundle override current values. use_front_camera is read after
        // use_back_camera, so if both are true the front camera wins.
        value = dynamicAttributeIdList.getString(CROP_CENTER_Y_PERCENTAGE);
        if (value != null) this.cropCenterYPercentage = Integer.parseInt(value);
        value = dynamicAttributeIdList.getString(CROP_CENTER_X_PERCENTAGE);
        if (value != null) this.cropCenterXPercentage = Integer.parseInt(value);
        value = dynamicAttributeIdList.getString(CROP_TO_HEIGHT);
        if (value != null) this.cropToHeight = Integer.parseInt(value);
        value = dynamicAttributeIdList.getString(CROP_TO_WIDTH);
        if (value != null) this.cropToWidth = Integer.parseInt(value);
        value = dynamicAttributeIdList.getString(SCALE_TO_WIDTH);
        if (value != null) this.scaleToWidth = Integer.parseInt(value);
        value = dynamicAttributeIdList.getString(USE_BACK_CAMERA);
        if (value != null && Boolean.parseBoolean(value)) {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        value = dynamicAttributeIdList.getString(USE_FRONT_CAMERA);
        if (value != null && Boolean.parseBoolean(value)) {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        value = dynamicAttributeIdList.getString(QUALITY);
        if (value != null) this.quality = Integer.parseInt(value);
    }

    @Override
    public final void onActivityPause() {
        // paused lets setCustomParametersToView resume a newly built preview only while the
        // activity is in the foreground.
        paused = true;
        super.onActivityPause();
        if (null != cameraView) {
            this.cameraView.onPause();
        }
    }

    @Override
    public final void onActivityResume() {
        paused = false;
        super.onActivityResume();
        // The preview is not resumed while a picture is shown, because that state has detached it
        // from the container.
        if (null != cameraView && !pictureTaken) {
            this.cameraView.onResume();
        }
    }

    @Override
    public final void setCustomParametersToView(View layout) {
        super.setCustomParametersToView(layout);

        // Picture state: the overlay switches to opaque colour around the image, and the preview
        // is detached and paused.
        if (this.pictureTaken) {

            this.captureOverlay.setVisibility(View.VISIBLE);
            this.captureOverlay.setColorXPreview(true);
            this.imageView.setVisibility(View.VISIBLE);

            // Remove the camera preview if it's active
            if (null != this.cameraView) {
                cameraContainer.removeView(this.cameraView);
                this.cameraView.onPause();
            }
        } else {

            this.captureOverlay.setVisibility(View.VISIBLE);
            this.captureOverlay.setColorXPreview(false);
            this.imageView.setVisibility(View.GONE);

            // Preview state: a fresh CameraViewCustom is built on every call, with a host chosen
            // by cameraFacing. The old view is removed and paused before the new one resumes, so
            // the two do not run together.
            CameraViewCustom c = null;
            // Recreate the camera preview for the selected facing
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraContainer.removeView(this.cameraView);
                OtmlActivity otmlActivity = this.getOtmlActivity();
                // If construction throws, onCameraError reports it and c stays null, so no host is
                // attached and no view is added.
                try { c = new CameraViewCustom(otmlActivity, this);
                } catch (Throwable e) {
                    onCameraError();
                }
                if (c != null)
                {
                    c.setHost(new BackCameraHost(this, this.getOtmlActivity()));
                    // While the activity is paused the new view is added without resuming;
                    // onActivityResume resumes it later.
                    if (!paused) {
                        if (this.cameraView != null) {
                            this.cameraView.onPause();
                        }
                        c.onResume();
                    }
                    cameraContainer.addView(c);
                    this.cameraView = c;
                }
            } else {
                cameraContainer.removeView(this.cameraView);
                OtmlActivity otmlActivity = this.getOtmlActivity();
                try { c = new CameraViewCustom(otmlActivity, this);
                } catch (Throwable e) {
                    onCameraError();
                }
                if (c != null) {
                    c.setHost(new FrontCameraHost(this, this.getOtmlActivity()));
                    if (!paused) {
                        if (this.cameraView != null) {
                            this.cameraView.onPause();
                        }
                        c.onResume();
                    }
                    cameraContainer.addView(c);
                    this.cameraView = c;
                }

            }

        }

        // Crop settings are pushed on every call in both states; the overlay applies them at its
        // next measure.
        this.captureOverlay.setCaptureCropRect(this.scaleToWidth,
                this.cropToWidth,
                this.cropToHeight,
                this.cropCenterXPercentage,
                this.cropCenterYPercentage);
    }

    @Override
    public final boolean needsAndroidId() {
        return true;
    }

    @Override
    public final void onCameraError() {
        // The first failure sets errorState to 1 and fires error_camera; later failures are
        // ignored while it stays 1.
        if (this.errorState != 1) {
            this.errorState = 1;
            this.executeTrigger(this.getInflater(), TRIGGER_ERROR_CAMERA);
        }
    }

    public OtmlCameraCaptureOverlay captureOverlay;
    public FrameLayout cameraContainer;
    /**
     * Current preview, replaced on each rebuild; null until the first successful build.
     */
    public CameraViewCustom cameraView;
    /**
     * Set by take_picture when focusing first; cleared by OtmlCameraHost.onAutoFocus just before
     * it shoots.
     */
    public boolean focusPending;
    public ImageView imageView;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Crop centre percentages, crop size and scale width; -1 means unset. The overlay uses 50 for
     * an unset centre when a crop size is given.
     */
    public int cropCenterYPercentage = -1;
    public int cropCenterXPercentage = -1;
    public int cropToHeight = -1;
    public int cropToWidth = -1;
    /**
     * Passed with the bitmap to h0_2.q0 when the picture is encoded.
     */
    public int quality;
    public int scaleToWidth = -1;
    /**
     * Written by PictureReadyTask and read back as the picture parameter.
     */
    public String pictureData;
    /**
     * True from PictureReadyTask until reset; selects the image state in
     * setCustomParametersToView.
     */
    public boolean pictureTaken;
    public boolean paused;
    public int errorState;

}
