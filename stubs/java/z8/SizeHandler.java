package z8;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's relative size handler (big, small).
 */
public class SizeHandler extends TagNodeHandler {

    public final float size;

    public SizeHandler(float size) {
        this.size = size;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        setSpan(builder, new RelativeSizeSpan(size), start, end);
    }
}
