/*
 * Gives CbDialog's button row buttons of matching height, whatever their label lengths. It works
 * through a second measuring pass on top of the normal LinearLayout one.
 */
package it.fenlatec.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class EqualHeightLinearLayout extends LinearLayout {


    // Re-measures every child to the height of the tallest one.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal pass runs first so that every child has a measured height to compare.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = 0;
        int i = 0;
        for (i = 0; i < this.getChildCount(); ++i) {
            maxHeight = Math.max(maxHeight, this.getChildAt(i).getMeasuredHeight());
        }
        for (i = 0; i < this.getChildCount(); ++i) {
            View view = this.getChildAt(i);
            // Each child keeps its measured width and gets the shared height, both EXACTLY; the
            // layout's own size from the first pass stays. For example, children measured 40 and
            // 64 high both become 64.
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY));
        }
    }

    public EqualHeightLinearLayout(Context context) {
        super(context);
    }
}
