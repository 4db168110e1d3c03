/*
 * A CbDialog whose title text gets no padding on top and sides, because getContentMargin returns
 * 0; the bottom padding is unchanged.
 */
package it.fenlatec.views;

import androidx.lifecycle.viewmodel.CreationExtras;

public class CbDialogNoMargin extends CbDialog{
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int getContentMargin() {
        return 0;
    }
}
