/*
 * Background thread that waits one second and builds two sample text rows for its page number. It
 * then posts a PageAppender to the given handler, so appendPage runs on that handler's thread
 * rather than on this one.
 */
package com.lorrinor.otml.component.view;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class PageLoaderThread extends Thread {

    public final MultipageLinearContainerView container;
    public final int pageNumber;
    public final Handler handler;

    public PageLoaderThread(
            final MultipageLinearContainerView container,
            final int pageNumber,
            final Handler handler) {
        this.container = container;
        this.pageNumber = pageNumber;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // An interrupt only cuts the wait short; the rows are still built and posted.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        final ArrayList<View> pages = new ArrayList<View>();
        for(int i=0;i<2;i++){
        	TextView sampleTextView = new TextView(this.container.getContext());
        	// Each row's text starts with its page and row: the second row of page 2 begins "page
        	// 2 - row 1".
        	sampleTextView.setText("page "+this.pageNumber+" - row "+i+" Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec nec erat in ante pellentesque luctus non nec mauris. Sed fermentum feugiat imperdiet. Vivamus volutpat pulvinar nisi eleifend adipiscing. Sed tincidunt massa ipsum.");
        	sampleTextView.setLayoutParams(new LinearLayout.LayoutParams(
        	android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        	android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	        // Padding is 40 pixels on every side, not scaled for screen density.
	        sampleTextView.setPadding(40, 40, 40, 40);
	        pages.add(sampleTextView);
        }
        PageAppender pageAppender = new PageAppender(this, pages);
        this.handler.post(pageAppender);
    }

}
