/*
 * Runnable posted to the UI thread after a capture, switching the component into its picture
 * state.
 */
package com.lorrinor.otml.camera;

import android.graphics.Bitmap;

public final class PictureReadyTask implements Runnable {
    public final String encodedImage;
    public final OtmlCameraHost host;
    public final Bitmap bitmap;

    public PictureReadyTask(final OtmlCameraHost host,
                            final Bitmap bitmap,
                            final String encodedImage) {
        this.host = host;
        this.bitmap = bitmap;
        this.encodedImage = encodedImage;
    }

    @Override
    public final void run() {
        // The image and its Base64 text are stored before did_take_picture fires, so handlers can
        // read the picture parameter.
        host.owner.pictureTaken = true;
        host.owner.imageView.setImageBitmap(bitmap);
        host.owner.pictureData = encodedImage;
        host.owner.setOtmlParametersChanged();
        host.owner.manageTrigger("did_take_picture");
    }
}
