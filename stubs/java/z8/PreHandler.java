package z8;

import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's preformatted text handler (pre).
 */
public class PreHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        setSpan(builder, spanner.c != null ? spanner.c.monospace() : new TypefaceSpan("monospace"), start, end);
        appendNewLine(builder);
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder) {
        appendNewLine(builder);
    }

    @Override
    public boolean rendersContent() {
        return true;
    }
}
