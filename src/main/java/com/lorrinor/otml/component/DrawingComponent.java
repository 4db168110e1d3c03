/*
 * Finger-drawing component backed by a FingerPaint view, configured from the stroke_width and
 * stroke_color attributes. Parameter reads return the drawing as Base64 image data, optionally
 * scaled to bitmap_width, or report whether anything has been drawn. The "reset" trigger clears
 * the canvas.
 */
package com.lorrinor.otml.component;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.FingerPaint;
import com.lorrinor.otml.component.view.OverlayMarker;

import androidx.activity.h0_2;

import java.util.List;

public final class DrawingComponent extends OtmlComponent3 implements OverlayMarker {

    public float strokeWidth;
    public int strokeColor;
    public int bitmapWidth;

    public DrawingComponent() {
    }

    @Override
    public final void handleMapAttribute_(String name, String value) {
        if("stroke_width".equals(name)) {
            // stroke_width must be an integer string; a non-numeric value makes parseInt throw
            // NumberFormatException.
            strokeWidth = h0_2.F(Integer.parseInt(value));
        } else if("stroke_color".equals(name)) {
            strokeColor = h0_2.X(value);
        } else if("bitmap_width".equals(name)) {
            bitmapWidth = h0_2.X(value);
        }
    }

    @Override
    public final void executeTrigger_(OtmlParameterResolver ml, String trigger) {
        // Matched case-insensitively, so "Reset" also clears the canvas; other triggers are
        // ignored here.
        if("reset".equalsIgnoreCase(trigger)) {
            ((FingerPaint)getView()).reset();
        }
    }

    @Override
    public final View getComponentView(OtmlParameterResolver ml, ViewGroup parent) {
        FingerPaint fp = new FingerPaint(ml.activity);
        fp.setStrokeColor(strokeColor);
        fp.setStrokeWidth(strokeWidth);
        fp.setOnPaintStartListener(this);
        return fp;
    }

    @Override
    public final String getParametrizationValue(String key) {
        if("drawing".equals(key)) {
            Bitmap bitmap = ((FingerPaint)getView()).getDrawing();
            // Scales to bitmapWidth and keeps the aspect ratio, rounding the height down. For an
            // 800x600 drawing and a bitmap_width of 400, the height is 600*400/800 = 300. A zero
            // or negative width keeps the original size.
            if(bitmapWidth > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmap.getHeight() * bitmapWidth / bitmap.getWidth(), false);
            }
            byte[] data = h0_2.q0(bitmap, 70);
            // With the DEFAULT flag, the encoded text contains line breaks.
            return Base64.encodeToString(data, Base64.DEFAULT);
        } else if("has_drawing".equals(key)) {
            // Returned as the string "true" or "false".
            return Boolean.toString(((FingerPaint)this.getView()).hasPaint());
        } else {
            return super.getParametrizationValue(key);
        }
    }

    @Override
    public final void declareHandledParameterNames(List<String> names) {
        names.add("stroke_width");
        names.add("stroke_color");
        names.add("bitmap_width");
    }
}
