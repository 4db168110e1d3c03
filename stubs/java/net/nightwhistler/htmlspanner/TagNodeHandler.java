package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's TagNodeHandler: styles the text rendered for one HTML tag.
 */
public abstract class TagNodeHandler {

    /** The renderer this handler is registered with. */
    public androidx.room.n_2 spanner;

    /** Called before the tag's children are rendered. */
    public void beforeChildren(TagNode node, SpannableStringBuilder builder) {
    }

    /** Called after the children; start..end is the text they produced. */
    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end);

    /** True when whitespace inside the tag is kept as written. */
    public boolean rendersContent() {
        return false;
    }

    /** Ends the current line, unless the text is empty or already ends one. */
    protected static void appendNewLine(SpannableStringBuilder builder) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }
    }

    protected static void setSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        if (end > start) {
            builder.setSpan(span, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
