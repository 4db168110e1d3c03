/*
 * Rebuilds CheckableImageView.SavedState from a parcel: the SavedState constructor reads its part
 * first, then the checked flag is read as a boxed Boolean, so values must be written in that same
 * order.
 */
package com.lorrinor.otml.component.view;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckableSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        CheckableImageView.SavedState ss = new CheckableImageView.SavedState(
                in);
        ss.checked = (Boolean) in.readValue(null);
        return ss;
    }

    @Override
    public final Object[] newArray(int size) {
        return new CheckableImageView.SavedState[size];
    }
}
