package z8;

import android.text.SpannableStringBuilder;
import android.text.Layout;
import android.text.style.AlignmentSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's centering handler (center).
 */
public class CenterHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        appendNewLine(builder);
        setSpan(builder, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), start, builder.length());
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder) {
        appendNewLine(builder);
    }
}
