/*
 * Runnable posted back by PageLoaderThread that appends the built views to the loader's container.
 * It passes true as the second argument only when the loader's page number is below 1.
 */
package com.lorrinor.otml.component.view;

import android.view.View;

import java.util.ArrayList;

public final class PageAppender implements Runnable {

    public final PageLoaderThread loader;
    public final ArrayList<View> pages;

    public PageAppender(
            PageLoaderThread loader,
            ArrayList<View> pages) {
        this.loader = loader;
        this.pages = pages;
    }

    @Override
    public final void run() {
        this.loader.container.appendPage(this.pages, this.loader.pageNumber < 1);
    }

}
