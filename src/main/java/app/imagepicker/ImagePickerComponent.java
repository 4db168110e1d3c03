/*
 * Lets an OTML screen pick an image and exposes it as Base64 text under the "picture" parameter. A
 * trigger opens a system chooser for image content, and the result returns through
 * onActivityResult. processPickedImage reads the image bounds, decodes it with a power-of-two
 * sample size, rescales it to scaleToWidth and compresses it with h0_2.q0 at quality. The Base64
 * text is then handed to a task run on the UI thread. scaleToWidth and quality come from map
 * attributes or parameters and must be set before a pick, because the scaling uses them directly.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.h0_2;
import androidx.appcompat.widget.l_2;
import androidx.lifecycle.d0_2;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.OtmlParameterResolver;

import java.io.IOException;
import java.io.InputStream;

public final class ImagePickerComponent extends OtmlComponent3 {

    /**
     * The target width in pixels; it must be positive, because Bitmap.createScaledBitmap rejects a
     * width of zero or less.
     */
    public int scaleToWidth;
    /**
     * Passed unchanged to h0_2.q0 as the compression setting.
     */
    public int quality;
    public String pictureBase64;

    @Override
    public void executeTrigger_(OtmlParameterResolver parRes, String trigger) {
        if ("take_picture".equalsIgnoreCase(trigger)) {
            openImageChooser();
        } else if ("reset".equalsIgnoreCase(trigger)) {
            // Clearing first means "picture" reads as empty until a new pick completes.
            pictureBase64 = "";
            openImageChooser();
        }
        // The superclass also sees every trigger, including ones not recognised here.
        super.executeTrigger_(parRes, trigger);
    }

    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = Intent.createChooser(intent, "Galleria");
        // This request code is matched in onActivityResult, with the component registered to
        // receive the result.
        getOtmlActivity().startActivityForResult(10011, chooser, this);
    }

    public void processPickedImage(Intent data) throws IOException {
        // data is used without a null check; onActivityResult calls this only for RESULT_OK.
        Uri uri = data.getData();
        Bitmap bm;
        int sampleSize = 1;

        // read the image bounds only
        Context context = OtmlApplication.getContext();
        InputStream stream = null;
        Rect imageSize;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            stream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(stream, null, options);
            imageSize = new Rect(0, 0, options.outWidth, options.outHeight);
        } finally {
            d0_2.a(stream);
        }

        // decode with a power-of-two sample size that keeps the image within the requested size
        Context context1 = OtmlApplication.getContext();
        // The requested size is scaleToWidth wide, with the height keeping the bounds' ratio from
        // the first pass.
        int reqWidth = scaleToWidth;
        // Example: a 4000x3000 image with scaleToWidth 800 gives 3000*800/4000 = 600; integer
        // division truncates any remainder.
        int reqHeight = imageSize.height() * scaleToWidth / imageSize.width();
        stream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            stream = context1.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(stream, null, options);
            // The bounds pass has consumed the stream, so it is closed and the Uri is opened again
            // for the real decode.
            stream.close();
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            if (outHeight > reqHeight || outWidth > reqWidth) {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                // Sampling doubles while both halved sides still exceed the target. For 4000x3000
                // against 800x600, the halves are 2000x1500: size 1 passes and becomes 2, size 2
                // gives 1000 and 750 and becomes 4, and size 4 stops because 375 is not above 600.
                // The image is decoded near 1000x750, never below the target.
                while (halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth) {
                    sampleSize *= 2;
                }
            }
            // Stays 1 when the image already fits within the requested size.
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            stream = context1.getContentResolver().openInputStream(uri);
            bm = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            d0_2.a(stream);
        }

        // Example: a 1000x750 decode gives a height of 750*800/1000 = 600 and is scaled to
        // 800x600. Narrower images are scaled up the same way. The source bitmap is recycled once
        // the copy exists.
        if (bm.getWidth() != scaleToWidth) {
            int height = bm.getHeight() * scaleToWidth / bm.getWidth();
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bm, scaleToWidth, height, false);
            bm.recycle();
            bm = bitmap1;
        }

        byte[] byteArray = h0_2.q0(bm, quality);

        final Bitmap finalBm = bm;
        // Base64.DEFAULT inserts line breaks into the encoded text.
        final String b64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        getOtmlActivity().runOnUiThread(new l_2(6, this, b64));
    }

    @Override
    public View getComponentView(OtmlParameterResolver parRes, ViewGroup containerView) {
        // The component has no view of its own.
        return null;
    }

    @Override
    public String getParametrizationValue(String paramECodeU2) {
        // Matched case-insensitively; the value is null until a pick completes or a reset sets it
        // to empty.
        if (paramECodeU2.equalsIgnoreCase("picture")) {
            return pictureBase64;
        }
        return super.getParametrizationValue(paramECodeU2);
    }

    @Override
    public boolean needsAndroidId() {
        return false;
    }

    @Override
    public void handleMapAttribute_(String key, String value) {
        if ("scale_to_width".equals(key)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text.
            scaleToWidth = Integer.parseInt(value);
        } else if ("quality".equals(key)) {
            this.quality = Integer.parseInt(value);
        }
    }

    @Override
    public void handleParameters__(OtmlParameterResolver parRes, Bundle parameters) {
        // Only keys present in the bundle override the current values.
        String string = parameters.getString("scale_to_width");
        if (string != null) {
            scaleToWidth = Integer.parseInt(string);
        }
        string = parameters.getString("quality");
        if (string != null) {
            quality = Integer.parseInt(string);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // native_camera (10097) gets back the output Uri it asked the camera app to write to, as
        // the request data; native_photo_gallery (10098) gets the picked image as 10011 does.
        if (requestCode == 10097 && data != null) {
            data.setData((Uri) data.getParcelableExtra(OtmlActivity.OTML_ACTION_REQUEST_DATA));
        }
        // Other request codes, or a result other than RESULT_OK, go straight to the superclass.
        if ((requestCode == 10011 || requestCode == 10097 || requestCode == 10098) && resultCode == Activity.RESULT_OK) {
            try {
                // Any failure while processing is caught here, so a failed pick leaves
                // pictureBase64 as it was.
                processPickedImage(data);
            } catch (Throwable tr) {
            }
        }
        // The superclass receives every result, whether processed here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
