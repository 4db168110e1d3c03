/*
 * Builds a LinearGradient for a ShapeDrawable each time its size changes. With orientation "lr"
 * the gradient runs left to right along the vertical middle; any other value makes it run top to
 * bottom along the horizontal middle. Colors and positions are passed unchanged, with MIRROR
 * tiling.
 */
package com.lorrinor.otml.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {

    public final String orientation;
    public final int[] colors;
    public final float[] positions;

    public GradientShaderFactory(String orientation, int[] colors, float[] positions) {
        this.orientation = orientation;
        this.colors = colors;
        this.positions = positions;
    }

    @Override public final Shader resize(int width, int height) {
        float x0, y0, x1, y1;
        if (orientation.equals("lr")) {
            x1 = width;
            x0 = 0;
            // height / 2 is integer division, so a height of 5 puts the line at y = 2.
            y1 = y0 = height / 2;
        } else {
            x1 = x0 = width / 2;
            y1 = height;
            y0 = 0;
        }
        int [] c = colors;
        float [] p = positions;

        return new LinearGradient(x0, y0, x1, y1, c, p, Shader.TileMode.MIRROR);
    }

}
