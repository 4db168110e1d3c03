package com.lorrinor.otml.component.view;

import com.lorrinor.otml.component.MapComponent;

import mapapi.MyLocationButtonClickListener;

/**
 * The map's my-location button centers the map component on the user's position.
 */
public final class MyLocationButtonListener implements MyLocationButtonClickListener {

    public final MapComponent mapComponent;

    public MyLocationButtonListener(MapComponent mapComponent) {
        this.mapComponent = mapComponent;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return mapComponent.centerOnMyPosition();
    }
}
