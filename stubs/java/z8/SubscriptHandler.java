package z8;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's subscript handler (sub).
 */
public class SubscriptHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        setSpan(builder, new SubscriptSpan(), start, end);
        setSpan(builder, new RelativeSizeSpan(0.8f), start, end);
    }
}
