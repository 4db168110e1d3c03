package z8;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Stands in for HtmlSpanner's image handler (img): images are not fetched, their alt text is shown.
 */
public class ImageHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        // HtmlSpanner fetches the src image; this stub appends only the alt text.
        String alt = node.getAttributeByName("alt");
        if (alt != null) {
            builder.append(alt);
        }
    }
}
