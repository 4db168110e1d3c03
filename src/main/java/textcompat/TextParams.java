package textcompat;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

import androidx.core.text.PrecomputedTextCompat;

import java.util.Objects;

/**
 * The layout parameters of a TextView that precomputed text must have been made with.
 */
public final class TextParams {
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextParams(PrecomputedText.Params params) {
        this(params.getTextPaint(), params.getTextDirection(), params.getBreakStrategy(), params.getHyphenationFrequency());
    }

    public TextParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * True when text precomputed with the other parameters lays out the same with these.
     */
    public boolean isCompatibleWith(PrecomputedTextCompat.Params other) {
        TextPaint o = other.getTextPaint();
        return breakStrategy == other.getBreakStrategy()
                && hyphenationFrequency == other.getHyphenationFrequency()
                && textDirection == other.getTextDirection()
                && paint.getTextSize() == o.getTextSize()
                && paint.getTextScaleX() == o.getTextScaleX()
                && paint.getTextSkewX() == o.getTextSkewX()
                && paint.getLetterSpacing() == o.getLetterSpacing()
                && paint.getFlags() == o.getFlags()
                && Objects.equals(paint.getFontFeatureSettings(), o.getFontFeatureSettings())
                && Objects.equals(paint.getTextLocales(), o.getTextLocales())
                && Objects.equals(paint.getTypeface(), o.getTypeface());
    }
}
