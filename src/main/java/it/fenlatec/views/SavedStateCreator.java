package it.fenlatec.views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Flipper.SavedState in the same order it was written: the superclass state first, then
 * currentPage.
 */
public final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Flipper.SavedState savedState = new Flipper.SavedState(parcel);
        savedState.currentPage = parcel.readInt();
        return savedState;
    }

    @Override
    public final Object[] newArray(int size) {

        return new Flipper.SavedState[size];
    }
}
