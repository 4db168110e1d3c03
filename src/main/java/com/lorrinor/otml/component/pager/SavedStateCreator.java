/*
 * Rebuilds an indicator's saved state from a parcel. The SavedState constructor reads first, then
 * the current page is read as the next int, so writing must follow that order.
 */
package com.lorrinor.otml.component.pager;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        GenericShapePageIndicator.SavedState savedstate = new GenericShapePageIndicator.SavedState(parcel);
        savedstate.currentPage = parcel.readInt();
        return savedstate;
    }

    @Override
    public final Object[] newArray(int i) {
        return new GenericShapePageIndicator.SavedState[i];
    }
}
