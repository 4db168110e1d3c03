package net.nightwhistler.htmlspanner;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Stands in for HtmlSpanner's JellyBeanSpanFixTextView (not served by the registry): a TextView
 * for rendered HTML, whose links can be followed.
 */
public class JellyBeanSpanFixTextView extends TextView {

    public JellyBeanSpanFixTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
