package app.scanner;

import com.google.zxing.client.android.ViewfinderView;

import app.barcode.PointListener;
import app.barcode.ResultPoint;

/**
 * 结果点回调
 */
public final class ResultPointCallback implements PointListener {
    public final ViewfinderView viewfinder;

    public ResultPointCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public final void onResultPoint(ResultPoint point) {
        // Passes every reported point straight to the viewfinder's possible-point list.
        this.viewfinder.addPossibleResultPoint(point);
    }
}
