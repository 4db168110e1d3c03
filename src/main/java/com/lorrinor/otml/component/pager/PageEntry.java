/*
 * Pairs a prepared page view with the title shown for that page.
 */
package com.lorrinor.otml.component.pager;

import android.view.View;

public final class PageEntry {

    public View view;
    public String title;
}
