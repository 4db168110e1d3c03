package it.fenlatec.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state that adds the current page index after the parent's fields.
 */
class Flipper$SavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<Flipper$SavedState> CREATOR = new SavedStateCreator();
    public int currentPage;

    public Flipper$SavedState(Parcel parcel) {
        super(parcel);
    }

    public Flipper$SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The write order must match what SavedStateCreator reads: the superclass state first,
        // then this int.
        parcel.writeInt(this.currentPage);
    }
}
