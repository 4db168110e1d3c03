package androidx.appcompat.app;

import com.lorrinor.otml.component.TagInterface;

/**
 * The scroll-stopped listener of a MyScrollView: holds the view whose finish listener is told when
 * the scroll stops.
 */
public final class ScrollStoppedListener implements TagInterface {

    public final Object b;

    /**
     * Keeps whatever object it is given; its type is not checked here.
     */
    public ScrollStoppedListener(Object b) {
        this.b = b;
    }
}
