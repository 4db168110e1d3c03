/*
 * Renders a QR code for a QrCodeComponent's text and shows it in the holder's image view;
 * holder.payload is the component and holder.target is the view. onPreExecute_ locks the
 * component, clears the image, shows its progress bar and sets size. doWork renders a size-by-size
 * bitmap, and onCompletion stores and shows it, hides the progress bar and unlocks.
 */
package com.lorrinor.otml.component;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.lorrinor.otml.task.BackgroundTaskWithLoading;

import text.StringUtils;

public final class QrCodeTask extends BackgroundTaskWithLoading {

    public final DeferredTask holder;
    public int size;

    public QrCodeTask(final DeferredTask holder) {
        this.holder = holder;
    }

    @Override
    public final Object doWork(final Object param) {
        if (!StringUtils.isEmpty(((QrCodeComponent) holder.payload).text)) {
            try {
                // Empty text or a failed render gives null, which onCompletion still stores and
                // shows, leaving the view empty.
                return androidx.appcompat.widget.BarcodeUtils.renderBitmap(((QrCodeComponent) holder.payload).text, BarcodeFormat.QR_CODE, size, size);
            } catch (Exception ex) {
            }
        }
        return null;
    }

    @Override
    public final void onCompletion(final Object result) {
        final Bitmap bitmap = (Bitmap) result;
        ((QrCodeComponent) holder.payload).qrBitmap = bitmap;
        ((ImageView) holder.target).setImageBitmap(bitmap);
        ((QrCodeComponent) holder.payload).progressBar.setVisibility(View.INVISIBLE);
        ((QrCodeComponent) holder.payload).locked = false;
    }

    @Override
    public final void onPreExecute_() {
        ((QrCodeComponent) holder.payload).locked = true;
        ((ImageView) holder.target).setImageBitmap(null);
        ((QrCodeComponent) holder.payload).progressBar.setVisibility(View.VISIBLE);
        // The smaller view side sets both dimensions, e.g. a 300x200 view gives a 200x200 code.
        size = Math.min(((ImageView) holder.target).getHeight(), ((ImageView) holder.target).getWidth());
    }
}
