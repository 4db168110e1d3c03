package androidx.fragment.app;

import com.lorrinor.otml.component.CircularImageView;

/**
 * Image load callbacks; kind tells the roles apart. Kind 1 redraws a CircularImageView once its
 * image is in place, so the mask is drawn over the new bitmap.
 */
public final class RedrawOnLoad implements LoadCallback {

    public final Object target;
    public final int kind;

    public RedrawOnLoad(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((CircularImageView) target).invalidate();
                break;
            default:
                // Any other kind fails when run.
                throw new IllegalStateException("RedrawOnLoad kind " + kind);
        }
    }
}
