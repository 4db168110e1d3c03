/*
 * Decodes barcode frames with ZXing on the looper thread of a DecodeThread. A decode message
 * carries luminance bytes in obj and width and height in arg1 and arg2. The frame is tried in two
 * rotations, and the outcome goes to the barcode view's capture handler as decode_succeeded with
 * the Result, or as decode_failed. A quit message stops all further handling and ends the thread's
 * looper.
 */
package com.lorrinor.otml.component.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.lorrinor.otml.IdRes;

import java.util.EnumMap;


public final class DecodeHandler extends Handler {
    /**
     * Cleared by the quit message; once it is false, every later message, decode ones included, is
     * ignored.
     */
    public boolean running = true;
    public final MultiFormatReader multiFormatReader;
    public final OtmlBarcodeView barcodeView;

    public DecodeHandler(OtmlBarcodeView view, EnumMap<DecodeHintType,Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        barcodeView = view;
    }

    @Override
    public final void handleMessage(Message message) {
        if ( running ) {
            int what = message.what;
            if ( what == IdRes.decode ) {
                byte[] data = (byte[]) message.obj;
                int width = message.arg1;
                int height = message.arg2;
                MultiFormatReader reader = this.multiFormatReader;

                long begin = System.currentTimeMillis();
                Result result = null;
                // rotate the frame by 90 degrees before each of the two attempts
                for ( int attempt = 0; attempt < 2; ++attempt) {
                    byte[] rotated = new byte[data.length];
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x)
                            rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                    PlanarYUVLuminanceSource source = null;
                    try {
                        // The rotated frame is height wide and width tall, so those become the
                        // data size and the full crop; if the constructor throws, source stays
                        // null and this attempt skips decoding.
                        source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
                    } catch ( Exception ign ) {
                    }
                    if ( source != null ) {
                        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                        try {
                            result = reader.decodeWithState(bitmap);
                            // A successful decode leaves the loop here, so the swap below and the
                            // second attempt are skipped.
                            break;
                        } catch (ReaderException ignored) {
                        } finally {
                            reader.reset();
                        }
                    }
                    // The second pass rotates the already rotated bytes, so it sees the frame
                    // turned 180 degrees from the input.
                    int inputWidth = width;
                    width = height;
                    height = inputWidth;
                    data = rotated;
                }

                // The capture handler is looked up only after decoding; if it is null, the outcome
                // is dropped without a message.
                OtmlBarcodeView.OtmlBarcodeCaptureHandler captureHandler = OtmlBarcodeView.captureHandlerOf(barcodeView);
                if (result != null) {
                    long end = System.currentTimeMillis();
                    if (captureHandler != null)
                        Message.obtain(captureHandler, IdRes.decode_succeeded, result).sendToTarget();
                }
                else if (captureHandler != null)
                    Message.obtain(captureHandler, IdRes.decode_failed).sendToTarget();
            }
            else if ( what == IdRes.quit ) {
                running = false;
                // Runs on this handler's own thread, so this ends the decode thread's loop and
                // lets DecodeThread.run return.
                Looper.myLooper().quit();
            }
        }
    }
}
