/*
 * Lays out a pie or ring chart as a ViewGroup whose PieSlice children are stacked over the same
 * padded box, square by default. init builds one slice per colour, each at startAngle with zero
 * sweep, and may add an image child after them. setSlicesValues then turns a list of values into
 * consecutive angle ranges, scaled to their sum or to fullScaleValue, and pushes them to the
 * slices either directly or animated. onMeasure measures every child with EXACTLY specs, which
 * PieSlice requires.
 */
package com.lorrinor.mp.android.graphics.piegraph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrinor.otml.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart vies group.<br />
 * <br />
 * <b>xml example:</b><br />
 * {@code
 * <com.lorrinor.mp.android.graphics.piegraph.PieGraph
 *         android:id="@+id/graph"
 *         android:layout_width="0dp"
 *         android:layout_height="0dp"
 *         android:layout_weight="1" />}<br />
 * <br />
 *
 */
public class PieGraph extends ViewGroup {

    private static final boolean DEBUG                = false;

    /**
     * Used as the size when the parent gives no bound: an UNSPECIFIED spec yields
     * Integer.MAX_VALUE, and taking the min with it leaves an AT_MOST size unchanged.
     */
    private static int           DIMENSIONDEFAULT     = Integer.MAX_VALUE;

    /**
     * Value of fullScaleValue that makes setSlicesValues use the sum of the passed values as the
     * full scale.
     */
    public static int            FULL_SCALE_AUTO      = -1;

    /**
     * Total that maps to the whole span; each value's sweep is its share of this total unless the
     * total equals FULL_SCALE_AUTO.
     */
    private float                fullScaleValue       = 360;

    /**
     * Subtracted from 360 in setSlicesValues to get the angle the values span, so 0 spans the full
     * circle and 90 spans 270 degrees; it is read from the full_scale attribute, with a default of
     * 360.
     */
    private float                fullScaleAngle;

    private float                startAngle;

    private boolean              forceSqare           = true;

    private boolean              ringMode;

    private int                  ringWidth;

    private int                  ringStrokeWidth;

    private int                  ringStrokeColor;

    private Orientation          orientation          = Orientation.cw;

    /**
     * Slices in value order; filled only by init(List, Drawable, int) and read by setSlicesValues
     * and resetSlices.
     */
    private List<PieSlice>       slices               = new ArrayList<PieSlice>();

    public PieGraph(final Context context) {
        super(context);

        // The cast selects the AttributeSet overload, since a bare null would be ambiguous with
        // init(List).
        init((AttributeSet) null);
    }

    private void init(final AttributeSet attrs) {

        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.PieStyle);

        this.startAngle = attributes.getFloat(StyleableIds.PieStyle_start_angle, 0.0f);
        this.fullScaleAngle = attributes.getFloat(StyleableIds.PieStyle_full_scale, 360.0f);

        // The TypedArray is returned to its pool once both values are read and is not touched
        // afterwards.
        attributes.recycle();
    }

    public float getFullScaleAngle() {
        return this.fullScaleAngle;
    }

    /**
     * If it is -1 it will be {@link #FULL_SCALE_AUTO}.
     */
    public float getFullScaleValue() {
        return this.fullScaleValue;
    }

    public Orientation getOrientation() {
        return this.orientation;
    }

    public int getRingStrokeColor() {
        return this.ringStrokeColor;
    }

    public int getRingStrokeWidth() {
        return this.ringStrokeWidth;
    }

    public int getRingWidth() {
        return this.ringWidth;
    }

    /**
     * Se debe invocar revalidate despues de hacer el cambio
     * 
     * @param gradients
     *            colores de las piezas
     */
    @Deprecated
    public void initSlices(final List<Integer> gradients) {
        // Child views built here are not added to slices, so setSlicesValues and resetSlices do
        // not reach them.
        removeAllViews();

        PieSlice pieSlice;
        for (final Integer color : gradients) {
            if (this.ringMode) {
                pieSlice = new RingPieSlice(getContext(), color, this.ringWidth, this.ringStrokeWidth, this.ringStrokeColor);
            } else {
                pieSlice = new PieSlice(getContext(), color);
            }

            pieSlice.setDebug(DEBUG);
            pieSlice.setAngle(this.startAngle, this.startAngle);

            addView(pieSlice);
        }
    }

    public boolean isForceSqare() {
        return this.forceSqare;
    }

    public boolean isRingMode() {
        return this.ringMode;
    }

    @Override
    public void onLayout(final boolean changed, int left, int top, int right, int bottom) {
        // Converts the parent-relative bounds to this view's own coordinates inset by padding:
        // with left 10, right 210 and padding 8 on each side, children span 8 to 192.
        right = (right - left) - getPaddingRight();
        left = getPaddingLeft();

        bottom = (bottom - top) - getPaddingBottom();
        top = getPaddingTop();

        // Every child, slice or image, gets the same box, so all wedges share one oval.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // width
        final int mwidth = MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY keeps the given size; AT_MOST also keeps it because DIMENSIONDEFAULT is
        // Integer.MAX_VALUE; UNSPECIFIED becomes Integer.MAX_VALUE.
        if (mwidth != MeasureSpec.EXACTLY) {
            if (mwidth == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, DIMENSIONDEFAULT);
            } else {
                measuredWidth = DIMENSIONDEFAULT;
            }
        }

        // height
        final int mheight = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mheight != MeasureSpec.EXACTLY) {
            if (mheight == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, DIMENSIONDEFAULT);
            } else {
                measuredHeight = DIMENSIONDEFAULT;
            }
        }

        // Squaring takes the smaller side, so 300 by 200 becomes 200 by 200; with one UNSPECIFIED
        // dimension the other one decides.
        if (this.forceSqare) {
            measuredWidth = Math.min(measuredWidth, measuredHeight);
            measuredHeight = measuredWidth;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Fixe layout children size (aspect ratio position)
        measuredWidth = MeasureSpec.makeMeasureSpec(measuredWidth - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        measuredHeight = MeasureSpec.makeMeasureSpec(measuredHeight - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).measure(measuredWidth, measuredHeight);
        }
    }

    public void resetSlices() {
        for (final PieSlice slice : this.slices) {
            slice.setAngle(this.startAngle, this.startAngle);
        }
    }

    public void revalidateView() {
        invalidate();
    }

    public void setForceSqare(final boolean forceSqare) {
        this.forceSqare = forceSqare;
        // Only this variant requests a layout, which reruns onMeasure where the square rule is
        // applied; setForceSquare only redraws.
        requestLayout();
        invalidate();
    }

    public void setForceSquare(final boolean forceSqare) {
        this.forceSqare = forceSqare;
        invalidate();
    }

    /**
     *
     * @param fullScaleAngle
     *            Se debe invocar revalidate()
     */
    public void setFullScaleAngle(final float fullScaleAngle) {
        this.fullScaleAngle = fullScaleAngle;
        invalidate();
    }

    /**
     * @param fullScaleValue
     *            If it is {@link #FULL_SCALE_AUTO} it will be calculate from values.
     */
    public void setFullScaleValue(final float fullScaleValue) {
        this.fullScaleValue = fullScaleValue;
        invalidate();
    }

    /**
     * Se debe invocar revalidate() despues de hacer los cambios.
     */
    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setRingMode(final boolean ringMode) {
        this.ringMode = ringMode;
        invalidate();
    }

    public void setRingStrokeColor(final int ringStrokeColor) {
        this.ringStrokeColor = ringStrokeColor;
        invalidate();
    }

    public void setRingStrokeWidth(final int ringStrokeWidth) {
        this.ringStrokeWidth = ringStrokeWidth;
        invalidate();
    }

    public void setRingWidth(final int ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    /**
     * The sum of the values must be the same as fullScaleValue (or the same as the sum if fullScaleValue is -1), there
     * per cent scale. If less values ​​are added the rest will be 0.
     * 
     * @return the values ​​in degrees of each piece
     */
    public List<Float> setSlicesValues(final List<Float> values) {
        return setSlicesValues(values, true);
    }

    /**
     * The sum of the values must be the same as fullScaleValue (or the same as the sum if fullScaleValue is -1), there
     * per cent scale. If less values ​​are added the rest will be 0.
     * 
     * @param animate
     *            if the graph should be animated
     * 
     * @return the values ​​in degrees of each piece
     */
    public List<Float> setSlicesValues(final List<Float> values, final boolean animate) {

        // Throws when there are more values than slices; with fewer values the remaining slices
        // get zero sweep, and only the supplied values get an entry in the returned list.
        final int numSlices = this.slices.size();

        final int numValues = values.size();
        if (numValues > numSlices) {
            throw new IllegalArgumentException("The number of values can't be bigger than the number of pie slices, num of values:" + numValues
                    + " num os slices:" + numSlices);
        }

        // Compute the sum of the values to apply the percent graph
        final List<Float> degrees = new ArrayList<Float>(numSlices);
        float sum;
        // Compares floats exactly against -1, which matches a value set through
        // setFullScaleValue(FULL_SCALE_AUTO).
        if (this.fullScaleValue == FULL_SCALE_AUTO) {
            sum = 0;
            for (final Float value : values) {
                sum += value;
            }
        } else {
            sum = this.fullScaleValue;
        }

        float begin = this.startAngle;
        Float value;
        float sweep;
        // With fullScaleAngle 0 the span is 360; values [1, 3] under FULL_SCALE_AUTO give a sum of
        // 4 and sweeps of 90 and 270, so clockwise from startAngle 0 the slices cover 0 to 90 and
        // 90 to 360.
        float realFullScaleAngle = 360 - this.fullScaleAngle;
        float end;

        for (int i = 0; i < numSlices; i++) {
            value = i < numValues ? values.get(i) : 0.f;
            // Negative values are clamped to 0, so their slice is hidden below.
            if (value < 0) {
                value = 0.f;
            }

            sweep = value * (realFullScaleAngle / sum);
            if (i < numValues) {
                degrees.add(sweep);
            }

            // For counter-clockwise slices end is below begin, so PieSlice receives a negative
            // sweep.
            if (this.orientation == Orientation.cw) {
                end = begin + sweep;
            } else {
                end = begin - sweep;
            }

            final PieSlice slice = this.slices.get(i);
            // Slices with zero sweep are set GONE; any positive sweep makes a slice visible again.
            if (sweep <= 0) {
                slice.setVisibility(View.GONE);
            } else {
                slice.setVisibility(View.VISIBLE);
            }

            // Both paths receive the same begin and end; PieSlice.setDefaultAngleAnimated hands
            // them to a SliceAnimation.
            if (animate) {
                slice.setDefaultAngleAnimated(begin, end);
            } else {
                slice.setAngle(begin, end);
            }

            // Each slice starts where the previous one ended, so the slices follow one another
            // without gaps.
            begin = end;
        }

        invalidate();

        return degrees;
    }

    /**
     * Se debe invocar revalidate() despues de hacer el cambio
     */
    public void setStartAngle(final float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /**
     *
     * @param gradients
     * @param underView
     *            se ignora si es null
     * @param startAngle
     */
    public void init(final List<Integer> gradients, final Drawable underView, final int startAngle) {

        this.startAngle = startAngle;

        // Both the child views and the slices list are cleared, so a repeated call replaces the
        // chart instead of adding to it.
        removeAllViews();
        this.slices.clear();

        PieSlice pieSlice;
        for (final Integer color : gradients) {
            // Ring width and stroke settings are read only here, so ring setters called later
            // affect only slices built by a later init.
            if (this.ringMode) {
                pieSlice = new RingPieSlice(getContext(), color, this.ringWidth, this.ringStrokeWidth, this.ringStrokeColor);
            } else {
                pieSlice = new PieSlice(getContext(), color);
            }

            pieSlice.setDebug(DEBUG);

            // Every slice begins at startAngle with zero sweep until setSlicesValues gives it a
            // range.
            pieSlice.setAngle(startAngle, startAngle);

            this.slices.add(pieSlice);
            addView(pieSlice);
        }

        // The image is added after the slices, so it is the last child and draws after them;
        // onLayout gives it the same box.
        if (underView != null) {
            final ImageView piv = new ImageView(getContext());
            piv.setImageDrawable(underView);
            piv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(piv);
        }
    }

    public void init(final List<Integer> gradients, final Drawable underView) {
        init(gradients, underView, 0);
    }

    public void init(final List<Integer> gradients) {
        init(gradients, null, 0);
    }

    public PieGraph(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    public PieGraph(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With cw, slice angles increase from startAngle; with ccw, they decrease.
     */
    public enum Orientation {
        cw,
        ccw
    }
}
