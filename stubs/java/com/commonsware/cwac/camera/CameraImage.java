package com.commonsware.cwac.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stands in for the camera's sensor (there is no camera on this host): what the camera sees is the
 * image file that the setting fenlatec.camera.image names, which the host gives it, or else a
 * plain generated frame. Pictures and preview frames are taken from it.
 */
public final class CameraImage {

    /** The system property naming the image file that the camera sees. */
    public static final String SETTING = "fenlatec.camera.image";

    private CameraImage() {
    }

    /**
     * The frame that the camera sees at width x height: the host's image scaled to cover it and
     * centred, or a plain grey frame when the host gives none.
     */
    public static Bitmap frame(int width, int height) {
        String name = System.getProperty(SETTING);
        Bitmap image = null;
        if (name != null && new File(name).isFile()) {
            try {
                byte[] bytes = Files.readAllBytes(new File(name).toPath());
                image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IOException e) {
                image = null;
            }
        }
        int[] pixels = new int[width * height];
        if (image == null) {
            java.util.Arrays.fill(pixels, 0xff7a7f85);
        } else {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] source = new int[w * h];
            image.getPixels(source, 0, w, 0, 0, w, h);
            float scale = Math.max((float) width / w, (float) height / h);
            int left = (int) ((w * scale - width) / 2);
            int top = (int) ((h * scale - height) / 2);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int sx = Math.min(w - 1, (int) ((x + left) / scale));
                    int sy = Math.min(h - 1, (int) ((y + top) / scale));
                    pixels[y * width + x] = source[sy * w + sx];
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** A JPEG of the frame, as the camera hands a picture back. */
    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
