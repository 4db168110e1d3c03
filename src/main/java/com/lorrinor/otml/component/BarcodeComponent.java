/*
 * Reads a barcode from an image given as a URI string and exposes the decoded text as the "text"
 * parameter. The source comes from a "source" map attribute or a "source" bundle parameter, and
 * each marks the parameters changed. When custom parameters are applied to the view, the image is
 * loaded, decoded as a QR code and optionally checked by the validator, and then "barcode_read" or
 * "invalid_barcode_read" fires. The view itself is an empty placeholder, so the component's result
 * lives only in barcodeText and the triggers.
 */
package com.lorrinor.otml.component;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlParameterResolver;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import text.StringUtils;

public final class BarcodeComponent extends OtmlComponent3 {
    /**
     * URI string of the image to read; when it is null or empty, no read happens.
     */
    public String source;
    /**
     * Holds the last decoded text, or "" after a failed read; it stays null until a read is
     * attempted.
     */
    public String barcodeText;
    /**
     * Non-null only when the "validator" attribute equals "bollettino"; while it is null, every
     * decoded text is treated as valid.
     */
    public kotlinx.coroutines.b0_2 validator;

    /**
     * Copies every pixel row by row (the stride equals the width) into an int array, wraps it as a
     * luminance source, binarizes it with HybridBinarizer and returns the decoded text; it throws
     * NotFoundException when no code is located.
     */
    public static String decodeBitmap(Bitmap bitmap, MultiFormatReader reader,
                                      EnumMap<DecodeHintType, Object> hints) throws FormatException, NotFoundException {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Needs one int per pixel, so a 1000x800 image allocates 800000 ints.
        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
    }

    /**
     * Loads the bitmap through the activity's content resolver and decodes it with a hint limited
     * to QR codes, making one retry at reduced size.
     */
    public static String readBarcode(OtmlActivity activity, String url) throws FormatException, NotFoundException, IOException {
        Uri uri = Uri.parse(url);
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
        MultiFormatReader reader = new MultiFormatReader();

        EnumMap<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> possible = Arrays.asList(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);

        try {
            // If decoding the full image throws anything, one retry runs at half size using
            // integer division, so 1001x600 becomes 500x300; an exception from the retry
            // propagates to the caller.
            return decodeBitmap(bitmap, reader, hints);
        } catch (Exception e) {
            // Retry on a half-size copy of the image
            return decodeBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true), reader, hints);
        }
    }

    @Override
    public final View getComponentView(OtmlParameterResolver resolverValue, ViewGroup parent) {
        // The view is a bare placeholder created with the activity as context.
        return new View(resolverValue.activity);
    }

    @Override
    public final String getParametrizationValue(String key) {
        // The "text" key resolves to the decoded text, and every other key falls through to the
        // superclass.
        if (key.equals("text"))
           return barcodeText;
        return super.getParametrizationValue(key);
    }

    @Override
    public final void handleMapAttribute_(String key, String value) {
        if ("validator".equals(key)) {
            // Any value other than "bollettino" clears a previously set validator.
            validator = value.equals("bollettino") ? new kotlinx.coroutines.b0_2() : null;
            setOtmlParametersChanged();
        }
        if ("source".equals(key)) {
            source = value;
            setOtmlParametersChanged();
        }
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver resolverValue, Bundle parameters) {
        // A bundle without "source" leaves the current source and the changed flag untouched.
        if (parameters.getString("source") != null) {
            source = parameters.getString("source");
            setOtmlParametersChanged();
        }
    }

    @Override
    public final void setCustomParametersToView(View componentView) {
        if (!StringUtils.isEmpty(source)) {
            try {
                // Reading runs synchronously each time custom parameters are applied to the view.
                barcodeText = readBarcode(getOtmlActivity(), source);
                // A rejected text fires the invalid trigger, but barcodeText keeps the rejected
                // value.
                if (validator != null && !validator.a(barcodeText)) {
                    executeTrigger(getInflater(), "invalid_barcode_read");
                } else {
                    executeTrigger(getInflater(), "barcode_read");
                }
            } catch (Exception e) {
                // A failure in loading or in both decode attempts resets the text, so "text" never
                // reports a value from an earlier read.
                barcodeText = "";
                executeTrigger(getInflater(), "invalid_barcode_read");
            }
        }
    }
}
