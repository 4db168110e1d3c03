package z8;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's superscript handler (sup).
 */
public class SuperscriptHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        setSpan(builder, new SuperscriptSpan(), start, end);
        setSpan(builder, new RelativeSizeSpan(0.8f), start, end);
    }
}
