package androidx.appcompat.widget;

import android.view.View;

import com.lorrinor.otml.component.CarouselComponent;

import java.util.List;

/**
 * The carousel's back button: shows the previous page; component.NavigationClickListener is the
 * forward button.
 */
public final class CarouselBackListener implements View.OnClickListener {

    public final CarouselComponent carousel;
    public final List<View> pages;

    public CarouselBackListener(CarouselComponent carousel, List<View> pages) {
        this.carousel = carousel;
        this.pages = pages;
    }

    @Override
    public void onClick(View view) {
        // Does nothing on the first page or with at most one page, so selectedIndex never drops
        // below 0.
        if (pages.size() > 1 && carousel.selectedIndex > 0) {
            carousel.selectedIndex--;
            // marked before syncing so the view applies the new index
            carousel.setOtmlParametersChanged();
            carousel.syncParametersToView();
        }
    }
}
