package z8;

import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's indented block handler (blockquote, ul, ol).
 */
public class BlockquoteHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        appendNewLine(builder);
        setSpan(builder, new LeadingMarginSpan.Standard(30), start, builder.length());
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder) {
        appendNewLine(builder);
    }
}
