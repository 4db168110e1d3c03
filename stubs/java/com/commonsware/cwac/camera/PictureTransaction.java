package com.commonsware.cwac.camera;

/**
 * Stands in for cwac-camera's PictureTransaction: one picture request and its host.
 */
public class PictureTransaction {

    public final CameraHost host;
    boolean needBitmap = true;
    boolean needByteArray;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }
}
