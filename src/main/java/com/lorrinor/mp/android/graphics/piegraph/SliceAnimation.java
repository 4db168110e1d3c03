package com.lorrinor.mp.android.graphics.piegraph;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation to reuse to animate the appearance of the pie graph
 */
public final class SliceAnimation extends Animation {

    /**
     * The slice to update.
     */
    public final PieSlice slice;

    /**
     * The changes to apply to the start and end angles.
     */
    public final float startDelta, endDelta;

    /**
     * Original values.
     */
    public final float startAngleOrigin, endAngleOrigin;

    /**
     * Creates a new animation for each piece and to run simultaneously.
     * @param slice                         The slice to update.
     * @param startNewAngle                 The target start angle.
     * @param endNewAngle                   The target end angle.
     */
    public SliceAnimation (PieSlice slice, float startNewAngle, float endNewAngle) {

        super();

        this.slice = slice;

        // Every slice animation lasts one second so that slices started together finish together.
        setDuration(1000);

        // Deltas and origins are captured at construction, so a slice's angles should not be
        // changed by other code between creating and starting the animation.
        startDelta = startNewAngle - slice.startAngle;
        endDelta = endNewAngle - slice.endAngle;
        startAngleOrigin = slice.startAngle;
        endAngleOrigin = slice.endAngle;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void applyTransformation (float interpolatedTime, Transformation transformation) {

        // interpolatedTime runs from 0 to 1, so angles go linearly from origin to target, e.g.
        // start 0 to 90 gives 45 at the midpoint.
        slice.startAngle = startAngleOrigin + startDelta * interpolatedTime;
        slice.endAngle = endAngleOrigin + endDelta * interpolatedTime;
        // Each frame must invalidate the slice, or the new angles would not be drawn.
        slice.invalidate();

    }

}
