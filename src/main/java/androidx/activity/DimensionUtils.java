package androidx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Size, colour, view and dialog helpers under their readable names (the same work as {@link h0_2}).
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dpToPx(float dp) {
        return h0_2.F(dp);
    }

    /**
     * Gives the same result as dpToPx.
     */
    public static int DPToPX(float dp) {
        return h0_2.F(dp);
    }

    /** The colour in the text (see {@link h0_2#X}); an unreadable colour throws IllegalArgumentException. */
    public static int parseColor(String text) {
        // h0_2.X returns null for text it cannot read, and this turns that null into an exception.
        Integer color = h0_2.X(text);
        if (color == null) {
            throw new IllegalArgumentException("Unknown color: " + text);
        }
        return color;
    }

    public static String getBundleString(String key, String def, Bundle bundle) {
        return h0_2.x(key, def, bundle);
    }

    public static Dialog showLoadingDialog(Context context, CharSequence title, CharSequence message,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return h0_2.j0(context, title, message, cancelable, cancelListener);
    }

    public static void hideSoftKeyboard(Activity activity) {
        h0_2.P(activity);
    }

    public static void scrollChildIntoView(View child, ScrollView scrollView, boolean smooth) {
        h0_2.f0(child, scrollView, smooth);
    }

    /** Enables or disables the view and everything inside it. */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Cuts width x height out of the bitmap around the point (centerX, centerY), kept inside the
     * bitmap; the bitmap itself when it already has that size.
     */
    public static Bitmap crop(Bitmap bitmap, int width, int height, int centerX, int centerY) {
        // A requested size larger than the bitmap is clamped to the bitmap's size.
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        // Returns the same instance, not a copy, when nothing needs cutting.
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        // Centres the window on the point, then keeps it inside the bitmap. Example: width 100, w
        // 40, centerX 90 gives 90 - 20 = 70, and min(60, 70) = 60.
        int left = Math.max(0, Math.min(bitmap.getWidth() - w, centerX - w / 2));
        int top = Math.max(0, Math.min(bitmap.getHeight() - h, centerY - h / 2));
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }
}
