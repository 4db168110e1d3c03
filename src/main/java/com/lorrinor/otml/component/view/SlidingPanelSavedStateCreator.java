package com.lorrinor.otml.component.view;

import android.os.Parcel;
import android.os.Parcelable;

public final class SlidingPanelSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        SlidingUpPanelLayout.SavedState ss = new SlidingUpPanelLayout.SavedState(in);
        try {
            // A null string throws NullPointerException, which this catch does not handle.
            ss.slideState = Enum.valueOf(SlidingUpPanelLayout.SlideState.class, in.readString());
        } catch (IllegalArgumentException e) {
            // If the enum can't be found by the string name then set a valid default.
            ss.slideState = SlidingUpPanelLayout.SlideState.COLLAPSED;
        }
        return ss;
    }

    @Override
    public final Object[] newArray(int size) {
        return new SlidingUpPanelLayout.SavedState[size];
    }
}
