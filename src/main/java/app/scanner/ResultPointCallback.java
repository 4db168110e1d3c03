/*
 * Adapter for ZXing's ResultPointCallback that forwards each candidate result point found by the
 * decoder to a ViewfinderView for display over the preview.
 */
package app.scanner;

import com.google.zxing.client.android.ViewfinderView;

import com.google.zxing.ResultPoint;

/**
 * 结果点回调
 */
public final class ResultPointCallback implements com.google.zxing.ResultPointCallback {
    public final ViewfinderView viewfinder;

    public ResultPointCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point) {
        this.viewfinder.addPossibleResultPoint(point);
    }
}
