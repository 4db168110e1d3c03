package com.lorrinor.mp.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lorrinor.mp.android.view.decoration.TextViewDecorable;

/**
 * 自动调整字体大小的文本
 */
public class TextViewAutoresizing extends TextViewDecorable {

    /**
     * In dp; init converts it to whole pixels for mMinTextSize.
     */
    public static final int MIN_TEXT_SIZE = 5;

    /**
     * Shared by all instances as a throwaway draw target for the measuring layouts.
     */
    private static final Canvas sTextResizeCanvas = new Canvas();

    private static final String mEllipsis = "\u2026";
    /**
     * Set by any size or text change and cleared after each fit, so onLayout re-fits only when
     * needed.
     */
    private boolean mNeedsResize = false;
    private float mTextSize;
    private float mMaxTextSize = 0;
    private float mMinTextSize = MIN_TEXT_SIZE;

    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;

    private ResizeListener mTextResizeListener;

    private boolean mAddEllipsis = true;

    private float mReducedTextSize;

    public TextViewAutoresizing(Context context) {
        super(context);
        init();
    }

    public TextViewAutoresizing(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewAutoresizing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Copies the paint so measuring never changes the view's own text size. The text wraps to
     * width, and the height is in pixels.
     */
    private int getTextHeight(CharSequence source, TextPaint originalPaint, int width, float textSize) {
        // Update the text paint object
        TextPaint paint = new TextPaint(originalPaint);
        paint.setTextSize(textSize);
        Layout staticLayout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);
        staticLayout.draw(sTextResizeCanvas);
        return staticLayout.getHeight();
    }

    /**
     * Unwrapped single-line width, truncated to int.
     */
    private int getTextWidth(CharSequence source, TextPaint originalPaint, int width, float textSize) {
        // Update the text paint object
        TextPaint paint = new TextPaint(originalPaint);
        paint.setTextSize(textSize);
        return (int) Layout.getDesiredWidth(source, paint);
    }

    private void init() {
        // Truncated to whole pixels: 5 dp at density 1.5 gives 7.5, stored as 7.
        mMinTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_TEXT_SIZE, getContext().getResources().getDisplayMetrics());
        setMaxLines(1);
        // mTextSize keeps the requested size; mReducedTextSize holds the size actually shown after
        // fitting.
        mReducedTextSize = mTextSize = getTextSize();
    }

    private void setReducedTextSize(float textSize) {
        // Goes through super so the override below does not overwrite the requested size in
        // mTextSize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mReducedTextSize = textSize;
    }

    public boolean getAddEllipsis() { return mAddEllipsis; }

    public float getMaxTextSize() { return mMaxTextSize; }

    public float getMinTextSize() { return mMinTextSize; }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || mNeedsResize) {
            // Compound padding also covers any compound drawables.
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures at the full requested size so the view asks for room for unshrunk text, then
        // restores the fitted size for drawing.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mReducedTextSize);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        mNeedsResize = true;
        // Reset the text size once a requested size is known (not yet during construction)
        if (mTextSize != 0) {
            resetTextSize();
        }
        super.onTextChanged(text, start, before, after);
    }

    public void resetTextSize() {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // Also caps later fits at the requested size.
        mMaxTextSize = mTextSize;
    }

    /**
     * Resize the text size with default width and height
     */
    public void resizeText() {
        // Uses plain padding, not the compound padding used by onLayout.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    public void setAddEllipsis(boolean addEllipsis) { mAddEllipsis = addEllipsis; }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    public void setMaxTextSize(float maxTextSize) {
        // Read only at the start of resizeText; zero or less means no cap.
        mMaxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public void setMinTextSize(float minTextSize) {
        // In pixels; replaces the dp-derived default.
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public void setOnResizeListener(ResizeListener onResizeListener) { }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Stored in pixels after super converts the unit, so later fits start from the requested
        // size.
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no text or no mTextSize has
        // been set
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || mTextSize == 0) {
            return;
        }

        // Get the text view's paint object
        TextPaint textPaint = getPaint();

        // Store the current text size
        float oldTextSize = textPaint.getTextSize();

        // If there is a max text size set, use the lesser of that and the default text size
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize, mMaxTextSize) : mTextSize;

        // Get the required text height
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        int textWidth = getTextWidth(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
        while (((textHeight >= height) || (textWidth >= width)) && targetTextSize > mMinTextSize) {
            textPaint = getPaint();
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
            textWidth = getTextWidth(text, textPaint, width, targetTextSize);
        }

        // If we had reached our min text size and we are adding ellipsis, make that the final text
        if (mAddEllipsis && (targetTextSize == mMinTextSize) && (textHeight > height)) {
            // Create a StaticLayout instance
            StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);

            // Check that we have a least one line of rendered text
            if (layout.getLineCount() > 0) {
                // Index of the last line that fits
                int lastLine = layout.getLineForVertical(height) - 1;

                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    // Replacing the text re-enters onTextChanged, which resets the size and sets
                    // mNeedsResize. The steps below then reapply the fitted size and clear the
                    // flag.
                    setText("");
                } else {
                    // The offset of the start of the line
                    int start = layout.getLineStart(lastLine);

                    // The offset of the end of the line
                    int end = layout.getLineEnd(lastLine);

                    // Width of the last line
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText(mEllipsis);

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        lineWidth = textPaint.measureText(text.subSequence(start, end).toString());
                        end--;
                    }

                    // Keeps all text before the trimmed end of the last fitting line and drops
                    // every later line.
                    setText(text.subSequence(0, end) + mEllipsis);
                }
            }
        }

        // Apply the reduced text size and reapply the line spacing
        setReducedTextSize(targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);

        // Reset force resize flag
        mNeedsResize = false;

    }
}
