package z8;

import android.text.SpannableStringBuilder;
import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's heading handler (h1..h6).
 */
public class HeadingHandler extends TagNodeHandler {

    public final float size;

    public HeadingHandler(float size) {
        this.size = size;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        setSpan(builder, new RelativeSizeSpan(size), start, end);
        setSpan(builder, new StyleSpan(Typeface.BOLD), start, end);
        appendNewLine(builder);
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder) {
        appendNewLine(builder);
    }
}
