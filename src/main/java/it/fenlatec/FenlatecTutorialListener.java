/*
 * Relays tutorial highlight callbacks to the tutorial held by the owning HolesLayoutCustom. A
 * selection change sets the tutorial's open flag, lets the owner update its button marks and
 * restyles the mark image. A holes-ready event records the current custom view, clicked view and
 * holes layout on that tutorial.
 */
package it.fenlatec;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.lorrinor.otml.OtmlMarker;
import com.lorrinor.otml.TutorialActivity;

import drawable.DrawableFactory;

public final class FenlatecTutorialListener implements OtmlMarker {

    public final FenlatecTutorial.HolesLayoutCustom owner;


    public FenlatecTutorialListener(FenlatecTutorial.HolesLayoutCustom holesLayoutCustom) {
        this.owner = holesLayoutCustom;
    }

    /**
     * The owner's searchButtonMark and resetButtonMark run before the restyling, even when the
     * image is null; without a view tagged imgSelect both backgrounds are left unchanged.
     */
    @Override
    public final void onSelectionChanged(TutorialActivity.CustomView customView, boolean open) {
        FenlatecTutorial.HolesLayoutCustom holesLayoutCustom = this.owner;
        FenlatecTutorial.setOpenFumetto(holesLayoutCustom.tutorial, open);
        ImageView imageView = (ImageView) customView.findViewWithTag("imgSelect");
        holesLayoutCustom.searchButtonMark(customView, imageView);
        holesLayoutCustom.resetButtonMark(customView, open);
        if (imageView != null) {
            if (open) {
                // When open, both the mark image background and the view's background color are
                // cleared.
                imageView.setBackgroundDrawable(null);
                customView.setBackgroundColor(Color.TRANSPARENT);
                return;
            }
            // When closed, the mark image gets the drawable built from the tutorial's mark image,
            // and the view's own background is not touched.
            imageView.setBackgroundDrawable(DrawableFactory.INSTANCE.getDrawable(FenlatecTutorial.getImgMark(holesLayoutCustom.tutorial), null));
        }
    }

    @Override
    public final void onHolesReady(TutorialActivity.CustomView customView, View view, TutorialActivity.HolesLayout holesLayout) {
        FenlatecTutorial.HolesLayoutCustom holesLayoutCustom = this.owner;
        FenlatecTutorial.setCurrentCustomViewFumetto(holesLayoutCustom.tutorial, customView);
        FenlatecTutorial.setCurrentClickFumetto(holesLayoutCustom.tutorial, view);
        FenlatecTutorial.setCurrentHolesLayoutFumetto(holesLayoutCustom.tutorial, holesLayout);
    }
}
