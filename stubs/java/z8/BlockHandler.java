package z8;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's line break and paragraph handlers (br, p, div).
 */
public class BlockHandler extends TagNodeHandler {

    /** Line ends after the block: 1 for a line break, 2 for a paragraph. */
    public final int lineBreaks;

    public BlockHandler(int lineBreaks) {
        this.lineBreaks = lineBreaks;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        if (lineBreaks == 1) {
            builder.append('\n');
            return;
        }
        appendNewLine(builder);
        builder.append('\n');
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder) {
        if (lineBreaks > 1) {
            appendNewLine(builder);
        }
    }
}
