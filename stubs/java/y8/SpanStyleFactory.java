package y8;

import android.text.style.TypefaceSpan;

/**
 * Stands in for HtmlSpanner's font resolver: the spans for the font families handlers ask for.
 */
public class SpanStyleFactory {

    public Object monospace() {
        return new TypefaceSpan("monospace");
    }
}
