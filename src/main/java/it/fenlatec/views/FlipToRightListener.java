package it.fenlatec.views;

import android.view.View;

import f6.b_2;
import f6.c_2;

/**
 * Performs the same visibility swap as FlipToLeftListener, for flips to the right.
 */
public final class FlipToRightListener extends c_2 {
    public final View fromView;
    public final View toView;

    public FlipToRightListener(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public final void b(b_2 animator) {
        this.fromView.setVisibility(View.INVISIBLE);
        this.toView.setVisibility(View.VISIBLE);
    }
}
