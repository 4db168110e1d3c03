package com.pull_to_refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrinor.otml.OtmlApplication;

/**
 * Stands in for the pull-to-refresh fork's header: one label that reads the pull text or the
 * release text, in the app's font style given by name.
 */
public class LoadingLayout extends FrameLayout {

    private static final String DEFAULT_PULL_LABEL = "Pull to refresh";
    private static final String DEFAULT_RELEASE_LABEL = "Release to refresh";

    private final TextView label;
    private String pullLabel = DEFAULT_PULL_LABEL;
    private String releaseLabel = DEFAULT_RELEASE_LABEL;
    private boolean release;

    public LoadingLayout(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pullToRefresh();
    }

    public void setPullLabel(String text) {
        pullLabel = text != null ? text : DEFAULT_PULL_LABEL;
        if (!release) {
            label.setText(pullLabel);
        }
    }

    public void setReleaseLabel(String text) {
        releaseLabel = text != null ? text : DEFAULT_RELEASE_LABEL;
        if (release) {
            label.setText(releaseLabel);
        }
    }

    public void setFontStyle(String styleName) {
        if (styleName != null) {
            OtmlApplication.getOtmlFontStyleConfigurator().applyStyleByName(label, styleName);
        }
    }

    void pullToRefresh() {
        release = false;
        label.setText(pullLabel);
    }

    void releaseToRefresh() {
        release = true;
        label.setText(releaseLabel);
    }

    /** The height the header needs to show its label. */
    int getContentSize() {
        label.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return label.getMeasuredHeight();
    }
}
