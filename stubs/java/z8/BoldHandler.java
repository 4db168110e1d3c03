package z8;

import android.text.SpannableStringBuilder;
import android.graphics.Typeface;
import android.text.style.StyleSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's bold handler (b, strong).
 */
public class BoldHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        setSpan(builder, new StyleSpan(Typeface.BOLD), start, end);
    }
}
