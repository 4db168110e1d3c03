package androidx.recyclerview.widget;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Comparators; kind tells them apart. Kind 1 orders camera sizes by area, smallest first.
 */
public final class CameraSizeAreaComparator implements Comparator<Object> {

    public final int kind;

    public CameraSizeAreaComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 1: {
                Camera.Size left = (Camera.Size) a;
                Camera.Size right = (Camera.Size) b;
                // Areas are multiplied as long so large sizes can't overflow int; for example,
                // 50000 x 50000 = 2,500,000,000.
                return Long.compare((long) left.width * left.height, (long) right.width * right.height);
            }
            // Any other kind has no ordering and fails instead of comparing.
            default:
                throw new IllegalStateException("CameraSizeAreaComparator kind " + kind);
        }
    }
}
