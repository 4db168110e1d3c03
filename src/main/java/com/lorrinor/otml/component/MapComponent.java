/*
 * Shows a map of points of interest and polyline groups read from data sources, driven by markup
 * attributes, runtime parameters and triggers. handleMapAttribute_ stores the configuration before
 * getComponentView builds the map view from the map type, scroll and zoom flags.
 * handleParameters__ later changes flags, center, zoom and the bundle of network parameters.
 * reloadMapObjects rebuilds the markers and polylineGroups from the data sources, and
 * updatePolylines shows the polygons of the group under the map center that lie near it. Marker
 * taps, location changes and the "refresh" trigger update selectedPoi, location and refreshTask,
 * which getParametrizationValue reads back for the markup.
 */
package com.lorrinor.otml.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.p4_2;

import app.map.DataSourceProvider;
import app.map.DataSources;
import app.map.PropertyPath;
import app.http.AppConstants;
import app.trace.TraceEvent;
import drawable.DrawableFactory;
import token.MobileTokenService;
import text.StringUtils;

import mapapi.ExtendedMarker;
import mapapi.ExtendedMarkerOptions;
import mapapi.ExtendedPolygon;
import mapapi.MarkerClickListener;
import mapapi.MyLocationChangeListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lorrinor.mp.android.view.ViewRunnableWrapper;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.EventMarker;
import com.lorrinor.otml.component.view.OtmlMapView;
import com.lorrinor.otml.component.view.ViewMarker;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.net.HttpType;
import com.lorrinor.otml.task.ActionTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The map view gets this component as both its map-ready and its pan-zoom listener in
 * getComponentView. Markers carry a DataSourceRef as their component, which the selection and
 * parameter code below casts back.
 */
public final class MapComponent extends OtmlComponent3 implements DataSourceProvider, EventMarker, MyLocationChangeListener, MarkerClickListener, ViewMarker {

    // Approximate meters per screen point, indexed by zoom level
    public static final double[] METERS_PER_PIXEL_BY_ZOOM = {
        Double.POSITIVE_INFINITY,
        Double.POSITIVE_INFINITY,
        12961.798,
        12961.798,
        7875.475,
        3625.9133,
        1818.0874,
        909.61035,
        454.87354,
        227.44522,
        113.72368,
        56.861958,
        28.430996,
        14.215513,
        7.1077433,
        3.5538583,
        1.7769426,
        0.8884578,
        0.44421533,
        0.22212124,
        0.111047044,
        0.05550995,
    };

    /**
     * Marker shown with its selected icon. It is reset to null whenever reloadMapObjects clears
     * the map, and while it is null the otml_selected_poi_ parameters fall through to the base
     * class.
     */
    public ExtendedMarker selectedPoi;
    /**
     * Names of the parameters sent with a refresh, taken from the "network_params" attribute split
     * on ";". It starts empty, so declareHandledParameterNames and the copy loop in
     * handleParameters__ do nothing until it is set.
     */
    public String[] networkParams = new String[0];
    public String networkTarget;
    public HttpType httpType;
    public PropertyPath referencePoiPath;
    public PropertyPath latitudePath;
    public PropertyPath longitudePath;
    public PropertyPath searchDescriptionPath;
    public PropertyPath imageNamePath;
    public PropertyPath imageNameSelectedPath;
    public PropertyPath poiNumberPath;
    /**
     * mapType, scrollEnabled and zoomEnabled are read only when getComponentView builds the view,
     * so a change made afterwards does not reach an already built map.
     */
    public int mapType = GoogleMap.MAP_TYPE_NORMAL;
    public boolean scrollEnabled = true;
    public boolean zoomEnabled = true;
    public boolean zoomControl = true;
    public boolean locationControl = true;
    public boolean showUserLocation = true;
    public boolean enablePolylineDraw = true;
    public PropertyPath polylineReferencePath;
    public ArrayList<PolygonList> polylineGroups;
    /**
     * Null when unset or unparsable; a change that comes from parameters calls
     * setOtmlParametersChanged rather than moving the camera here.
     */
    public Double centerLatitude;
    public Double centerLongitude;
    public Float zoomLevel;
    public Float showUserLocationZoomLevel;
    /**
     * Its rounded value indexes METERS_PER_PIXEL_BY_ZOOM, whose 22 entries run from index 0 to 21.
     * The attribute clamps it to 2..21, which keeps the index in range and past the two infinite
     * entries; the default 2 picks 12961.798.
     */
    public float minimumZoomToDrawPolyline = 2;

    /**
     * Holds the latest values of the network parameters, filled from incoming parameters in
     * handleParameters__ and handed to the trace event when a refresh starts.
     */
    public final Bundle parameterBundle = new Bundle();

    public OtmlMapView mapView;
    public Location location;
    public DataSources dataSource;
    /**
     * Set when a refresh starts. It is cleared by onActivityStop, or by the next refresh just
     * before that refresh restarts.
     */
    public boolean refreshing = false;
    public ActionTask<NetworkRequestCallback, JSONObject> refreshTask;

    public LatLngBounds bounds;

    /**
     * Group drawn by the last updatePolylines call, or -1 for none. While the center stays in that
     * group, the polygons already on the map are reused instead of being added again.
     */
    public int lastPolylineGroupIndex = -1;
    /**
     * Starts empty and is set to null when a screenshot is requested; otml_map_last_b64_screenshot
     * returns it as it is, null included.
     */
    public String lastScreenshotPath = "";
    public int counter;

    @Override
    public final OtmlDataSource getDataSource(final String alias) {
        // Null when no data sources have been set, whatever the alias.
        return dataSource != null ? dataSource.getSource(alias) : null;
    }

    @Override
    public final void declareHandledParameterNames(final List<String> parameters) {
        super.declareHandledParameterNames(parameters);
        // Adds every network parameter name after the base class's own names.
        parameters.addAll(Arrays.asList(networkParams));
    }

    /**
     * Dispatches trigger tags by exact name, except the screenshot tag, which is matched by
     * prefix; an unknown tag does nothing.
     */
    @Override
    public final void executeTrigger_(final OtmlParameterResolver otml, final String tag) {
        if (tag.equals("refresh")) {
            // A refresh that is still running is cancelled, and its progress bar and flag are
            // reset, before the new one starts, so refreshTask only ever holds the newest task.
            if (refreshing) {
                if (refreshTask != null) {
                    refreshTask.cancel(true);
                }
                mapView.setProgressbarVisible(false);
                refreshing = false;
            }
            mapView.setProgressbarVisible(true);
            refreshing = true;
            // The trace gets the real id, the traced target URL and "refresh", plus "post" for a
            // POST type or "get" for any other (a null httpType included), plus the current
            // parameter bundle.
            final TraceEvent event = OtmlApplication.getActionTracer().startTrace(getRealId(), AppConstants.toTraceUrl(networkTarget), "refresh", httpType == HttpType.POST ? "post" : "get", parameterBundle);
            OtmlApplication.getTraceManager().record(event);
            refreshTask = new ActionTask<>(new NetworkRequestCallback(this));
            refreshTask.start();
        } else if (tag.equals("center_my_position")) {
            mapView.postMapCommand(new p4_2(this, 2));
        } else if (tag.equals("center_my_position_and_pois") && mapView != null) {
            // The location is read when the trigger fires and handed to the posted command; it is
            // not read again when the command runs.
            Location myLocation = mapView.getMyLocation();
            mapView.postMapCommand(new androidx.fragment.app.z1_2(2, this, myLocation));
        } else if (tag.equals("reload_map_objects")) {
            mapView.postMapCommand(new androidx.appcompat.app.t_2(this, 2));
        } else if (tag.startsWith("otml_map_take_b64_screenshot_")) {
            // The tag's suffix is split on "_" and its first two parts go to ScreenshotCapture,
            // e.g. "otml_map_take_b64_screenshot_a_b" gives "a" and "b"; a suffix with no "_"
            // makes params[1] throw.
            String triggerParams = tag.replace("otml_map_take_b64_screenshot_", "");
            String[] params = triggerParams.split("_");
            if (mapView != null) {
                // Cleared before the snapshot is requested, so reading
                // otml_map_last_b64_screenshot gives null until something sets it again, never the
                // previous screenshot.
                lastScreenshotPath = null;
                ScreenshotCapture callback = new ScreenshotCapture(this, params[0], params[1]);
                mapView.snapshot(callback);
            }
        }
    }

    /**
     * Returns the position of the first group whose encoded path contains the position, or -1 when
     * none does or polylineGroups is not set yet.
     */
    public final int findPolylineGroupIndex(LatLng position) {
        if (polylineGroups == null) {
            return -1;
        }
        int index = 0;
        for (PolygonList itPolyList : polylineGroups) {
            // Groups are tested in list order, so when the position lies in two groups the earlier
            // one wins.
            if(MobileTokenService.isSamePosition(position, itPolyList.encodedPath)){
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * user picks the trigger, "map_center_did_change" when true and
     * "map_center_did_change_from_parameter" when false; either way the polylines are refreshed
     * for the new center.
     */
    public final void notifyCenterChanged(final boolean user) {
        if(user)
            manageTrigger("map_center_did_change");
        else
            manageTrigger("map_center_did_change_from_parameter");
        updatePolylines();
    }

    @Override
    public final View getComponentView(final OtmlParameterResolver otml, final ViewGroup parent) {
        mapView = new OtmlMapView(this, mapType, scrollEnabled, zoomEnabled);
        mapView.setOnMapReadyListener(this);
        mapView.setOnMapPanZoomListener(this);
        return mapView;
    }

    @Override
    public final String getParametrizationValue(final String parameter) {
        // latitude and longitude give "0.0", not an empty value, until a location has been
        // received.
        if (parameter.equals("latitude")) {
            return location != null ? androidx.activity.h0_2.t(location.getLatitude()) : "0.0";
        }
        if (parameter.equals("longitude")) {
            return location != null ? androidx.activity.h0_2.t(location.getLongitude()) : "0.0";
        }
        if (parameter.startsWith("otml_selected_poi") && selectedPoi != null) {
            // With a selection, "otml_selected_poi_name" gives "name". The suffix "index" returns
            // the marker's position in the collected POI list, and any other suffix is looked up
            // as a path in the POI's data source. Without a selection these names fall through to
            // the base class.
            String sub = parameter.substring(18); //otml_selected_poi_
            if (sub.equals("index")) {
                return String.valueOf(((DataSourceRef) selectedPoi.getComponent()).index);
            }
            return ((DataSourceRef) selectedPoi.getComponent()).dataSource.getValueByPath(new PropertyPath(sub));
        }
        if (parameter.equals("center_latitude") && mapView != null) {
            return androidx.activity.h0_2.t(mapView.getCameraPosition().target.latitude);
        }
        if (parameter.equals("center_longitude") && mapView != null) {
            return androidx.activity.h0_2.t(mapView.getCameraPosition().target.longitude);
        }
        if (parameter.equals("zoom_level") && mapView != null) {
            // Zoom is rounded to a whole number, so a zoom of 14.6 reads as "15".
            return String.valueOf(Math.round(mapView.getCameraPosition().zoom));
        }
        if (parameter.equals("otml_map_center_polyline_index")) {
            if (mapView != null && enablePolylineDraw) {
                LatLng center = mapView.getCameraPosition().target;
                int indexPolylineGroup = findPolylineGroupIndex(center);
                if(indexPolylineGroup != -1){
                    // Polygons are searched from last to first, so where several polygons of the
                    // group contain the center the highest index is returned. The result is -1
                    // when there is no view, drawing is off, or no polygon contains the center.
                    List<PolygonBean> polygonBeanList = polylineGroups.get(indexPolylineGroup).getPolygons();
                    for (int i = polygonBeanList.size() - 1; i >= 0 ; i--) {
                        PolygonBean itPoly = polygonBeanList.get(i);
                        if(MobileTokenService.isSamePosition(center, itPoly.vertices)){
                            return String.valueOf(i);
                        }
                    }
                }
            }
            return "-1";
        }else if (parameter.equals("otml_map_center_polyline_group_index")) {
            // Unlike the polygon index, the group index does not depend on enablePolylineDraw.
            if (mapView != null) {
                LatLng center = mapView.getCameraPosition().target;
                int result = findPolylineGroupIndex(center);
                return String.valueOf(result);
            }
            return "-1";
        }else if(parameter.equals("otml_map_last_b64_screenshot")){
            return lastScreenshotPath;
        }
        return super.getParametrizationValue(parameter);
    }

    /**
     * Within the group under the map center, shows the polygons that contain the center or have a
     * vertex within the visible distance, and hides the others. At a rounded zoom below
     * minimumZoomToDrawPolyline, or with drawing off, every polygon of that group is hidden.
     */
    public final void updatePolylines() {
        if (mapView != null) {
            boolean showPolyline = enablePolylineDraw && Math.round(mapView.getCameraPosition().zoom) >= minimumZoomToDrawPolyline;
            LatLng center = mapView.getCameraPosition().target;
            int maxSizeScreen = Math.max(mapView.getHeight(), mapView.getWidth());
            Display display = ((WindowManager) OtmlApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // The larger view side in density-independent points, e.g. 1080 pixels at density
            // 2.625 gives 411.
            int screenPixels = Math.round(maxSizeScreen / metrics.density);

            // The distance is taken at the threshold zoom, not the camera zoom: a threshold of 12
            // gives 28.430996 meters per point, and 411 points give about 11685 meters.
            double metersPerPixel = METERS_PER_PIXEL_BY_ZOOM[Math.round(minimumZoomToDrawPolyline)];
            double metersRealWorlSize = screenPixels * metersPerPixel;

            int indexPolylineGroup = findPolylineGroupIndex(center);
            // Polygons are removed and added again unless the center is in the same group as on
            // the last call; leaving every group also removes them.
            boolean resetPolygonOptions =  true;
            if(indexPolylineGroup != -1){
                if(lastPolylineGroupIndex != -1 && lastPolylineGroupIndex == indexPolylineGroup){
                    resetPolygonOptions = false;
                }

            }
            if(resetPolygonOptions){
                mapView.removeAllPolygons();
            }
            if(indexPolylineGroup != -1){
                List<PolygonBean> polygonBeanList = polylineGroups.get(indexPolylineGroup).getPolygons();
                ExtendedPolygon itPolygon;
                for (PolygonBean itPoly:polygonBeanList) {
                    if(resetPolygonOptions){
                        // Each new polygon is kept on its PolygonBean, so later calls in the same
                        // group can toggle it without adding it again.
                        itPolygon = mapView.addPolygon(itPoly.polygonOptions);
                        itPoly.polygon = itPolygon;
                    }else{
                        itPolygon = itPoly.polygon;
                    }
                    boolean visible = false;
                    if(showPolyline){
                        // A center inside the polygon makes it visible at once; otherwise the
                        // first vertex closer than the distance does.
                        if (MobileTokenService.isSamePosition(center, itPoly.vertices)) {
                            visible = true;
                        } else {
                            for (LatLng itVertex : itPoly.vertices) {
                                float[] result = new float[1];
                                Location.distanceBetween(center.latitude, center.longitude,
                                        itVertex.latitude, itVertex.longitude, result);
                                if (result[0] < metersRealWorlSize) {
                                    visible = true;
                                    break;
                                }
                            }
                        }
                    }
                    itPolygon.setVisible(visible);
                }
            }
            // Recorded even when -1, so coming back into a group adds its polygons again.
            lastPolylineGroupIndex = indexPolylineGroup;
        }
    }

    /**
     * Stores one markup attribute; unknown names are ignored. Boolean.parseBoolean never throws
     * and gives true only for "true" in any letter case, so for the boolean attributes a value
     * such as "yes" sets false rather than keeping the current value.
     */
    @Override
    public final void handleMapAttribute_(final String name, final String value) {
        if ("network_target".equals(name)) {
            networkTarget = value;
            return;
        }
        if ("network_params".equals(name)) {
            networkParams = StringUtils.split(-1, value, ";");
            return;
        }
        if ("http_type".equals(name)) {
            httpType = HttpType.fromValue(value);
            return;
        }
        if ("reference_poi_datasource".equals(name)) {
            referencePoiPath = new PropertyPath(value);
            return;
        }
        if ("latitude_path".equals(name)) {
            latitudePath = new PropertyPath(value);
            return;
        }
        if ("longitude_path".equals(name)) {
            longitudePath = new PropertyPath(value);
            return;
        }
        if ("search_description_datasource".equals(name)) {
            searchDescriptionPath = new PropertyPath(value);
            return;
        }
        if ("imagename_path".equals(name)) {
            imageNamePath = new PropertyPath(value);
            return;
        }
        if ("imagename_selected_path".equals(name)) {
            imageNameSelectedPath = new PropertyPath(value);
            return;
        }
        if ("poi_number_path".equals(name)) {
            poiNumberPath = new PropertyPath(value);
            return;
        }
        if ("zoom_control".equals(name)) {
            boolean b = zoomControl;
            try {
                b = Boolean.parseBoolean(value);
            } catch (final Exception e) {
            }
            zoomControl = b;
            return;
        }
        if ("location_control".equals(name)) {
            boolean b = locationControl;
            try {
                b = Boolean.parseBoolean(value);
            } catch (final Exception e) {
            }
            locationControl = b;
            return;
        }
        if ("show_user_location".equals(name)) {
            boolean b = showUserLocation;
            try {
                b = Boolean.parseBoolean(value);
            } catch (final Exception e) {
            }
            showUserLocation = b;
            return;
        }
        if ("zoom_enabled".equals(name)) {
            boolean b = zoomEnabled;
            try {
                b = Boolean.parseBoolean(value);
            } catch (final Exception e) {
            }
            zoomEnabled = b;
            return;
        }
        if ("scroll_enabled".equals(name)) {
            boolean b = scrollEnabled;
            try {
                b = Boolean.parseBoolean(value);
            } catch (final Exception e) {
            }
            scrollEnabled = b;
            return;
        }
        if ("map_type".equals(name)) {
            // "sat" and "hybrid" choose those map types; any other value, null included, gives the
            // normal map.
            if ("sat".equals(value)) {
                mapType = GoogleMap.MAP_TYPE_SATELLITE;
            } else if ("hybrid".equals(value)) {
                mapType = GoogleMap.MAP_TYPE_HYBRID;
            } else {
                mapType = GoogleMap.MAP_TYPE_NORMAL;
            }
            return;
        }
        if ("polyline_reference_ds".equals(name)) {
            polylineReferencePath = new PropertyPath(value);
            return;
        }
        if ("enable_polyline_draw".equals(name)) {
            boolean b = enablePolylineDraw;
            try {
                b = Boolean.parseBoolean(value);
            } catch (final Exception e) {
            }
            enablePolylineDraw = b;
            return;
        }
        if ("center_latitude".equals(name)) {
            centerLatitude = androidx.activity.h0_2.V(value, null);
            return;
        }
        if ("center_longitude".equals(name)) {
            centerLongitude = androidx.activity.h0_2.V(value, null);
            return;
        }
        if ("zoom_level".equals(name)) {
            // An unparsable value sets zoomLevel to null, clearing an earlier value;
            // showUserLocationZoomLevel below behaves the same way.
            Float f = null;
            try {
                f = Float.parseFloat(value);
            } catch (final Exception e) {
            }
            zoomLevel = f;
            return;
        }
        if ("minimum_zoom_level_to_draw_polyline".equals(name)) {
            // An unparsable value keeps the current threshold, and the result is clamped to 2..21,
            // so "25" becomes 21 and "0" becomes 2.
            float f = minimumZoomToDrawPolyline;
            try {
                f = Float.parseFloat(value);
            } catch (final Exception e) {
            }
            if (f < 2) {
                f = 2;
            }
            if(f > 21){
                f = 21;
            }
            minimumZoomToDrawPolyline = f;
            return;
        }
        if ("show_user_location_zoom_level".equals(name)) {
            Float f = null;
            try {
                f = Float.parseFloat(value);
            } catch (final Exception e) {
            }
            showUserLocationZoomLevel = f;
        }
    }

    /**
     * Applies runtime parameters; a key missing from params leaves its setting alone. Flag changes
     * reach the map view at once when it exists. Center and zoom changes are only stored and
     * flagged with setOtmlParametersChanged, and "poi_selected" posts a command to the map view.
     */
    @Override
    public final void handleParameters__(final OtmlParameterResolver otml, final Bundle params) {
        String sValue = params.getString("poi_selected");
        if (sValue != null) {
            androidx.core.app.j_2 command = new androidx.core.app.j_2(this, sValue, 1, false);
            mapView.postMapCommand(command);
        }
        sValue = params.getString("zoom_control");
        if (sValue != null) {
            boolean b = zoomControl;
            try {
                b = Boolean.parseBoolean(sValue);
            } catch (final Exception e) {
            }
            zoomControl = b;
            if (mapView != null) {
                mapView.getUiSettings().setZoomControlsEnabled(zoomControl);
            }
        }
        sValue = params.getString("location_control");
        if (sValue != null) {
            boolean b = locationControl;
            try {
                b = Boolean.parseBoolean(sValue);
            } catch (final Exception e) {
            }
            locationControl = b;
            if (mapView != null) {
                mapView.getUiSettings().setMyLocationButtonEnabled(locationControl);
            }
        }
        sValue = params.getString("show_user_location");
        if (sValue != null) {
            boolean b = showUserLocation;
            try {
                b = Boolean.parseBoolean(sValue);
            } catch (final Exception e) {
            }
            showUserLocation = b;
            if (mapView != null) {
                mapView.setMyLocationEnabled(showUserLocation);
            }
        }
        sValue = params.getString("enable_polyline_draw");
        if (sValue != null) {
            boolean b = enablePolylineDraw;
            try {
                b = Boolean.parseBoolean(sValue);
            } catch (final Exception e) {
            }
            enablePolylineDraw = b;
            // Polylines are refreshed at once, so turning drawing off hides the polygons of the
            // current group.
            updatePolylines();
        }
        sValue = params.getString("center_latitude");
        if (sValue != null) {
            centerLatitude = androidx.activity.h0_2.V(sValue, null);
            setOtmlParametersChanged();
        }
        sValue = params.getString("center_longitude");
        if (sValue != null) {
            centerLongitude = androidx.activity.h0_2.V(sValue, null);
            setOtmlParametersChanged();
        }
        sValue = params.getString("zoom_level");
        if (sValue != null) {
            Float f = null;
            try {
                f = Float.parseFloat(sValue);
            } catch (final Exception e) {
            }
            // An unparsable zoom_level clears zoomLevel to null but still flags the change.
            zoomLevel = f;
            setOtmlParametersChanged();
        }
        for (final String param : networkParams) {
            if (!androidx.activity.h0_2.i(parameterBundle, param) || !androidx.activity.h0_2.i(params, param)) {
                if (androidx.activity.h0_2.i(parameterBundle, param) || !androidx.activity.h0_2.i(params, param)) {
                    if (androidx.activity.h0_2.i(parameterBundle, param) && !androidx.activity.h0_2.i(params, param)) {
                    }
                } else {
                }
            } else {
                parameterBundle.getString(param).equals(params.get(param));
            }
            // Each network parameter for which h0_2.i(params, param) holds is copied as a string
            // into parameterBundle; the others keep the value the bundle already had.
            if (androidx.activity.h0_2.i(params, param)) {
                parameterBundle.putString(param, params.getString(param));
            }
        }
    }

    /**
     * Sets the marker's icon from the first value found at the selected or the normal image path
     * of its data source. An empty result makes get(0) throw; any exception is caught and leaves
     * the icon as it was. A drawable that is not a BitmapDrawable is not used.
     */
    public final void loadPoiIcon(ExtendedMarker marker, boolean selected) {
        try {
            OtmlDataSource ds = ((DataSourceRef) marker.getComponent()).dataSource;

            String iconFileName;
            if (selected) {
                iconFileName = ds.findAllByPath(imageNameSelectedPath).get(0).getValue();
            } else {
                iconFileName = ds.findAllByPath(imageNamePath).get(0).getValue();
            }

            final Drawable markerIcon = DrawableFactory.instance.loadDrawable(iconFileName, null);
            if (markerIcon instanceof BitmapDrawable) {
                final BitmapDrawable markerIconBmp = (BitmapDrawable) markerIcon;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIconBmp.getBitmap()));
            }
        } catch (final Exception e) {
        }
    }

    /**
     * This method and the five lifecycle methods after it pass the event to the map view, and only
     * once the view has been built.
     */
    @Override
    public final void onActivityCreate(final Bundle params) {
        if (mapView != null) {
            mapView.onActivityCreate(params);
        }
    }

    @Override
    public final void onActivityDestroy_() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public final void onActivityLowMemory() {
        super.onActivityLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public final void onActivityPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public final void onActivityResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(final Bundle params) {
        if (mapView != null) {
            mapView.onSaveInstanceState(params);
        }
    }

    /**
     * Stopping does not pass the event to the map view; it cancels a running refresh, hides the
     * progress bar and clears the refreshing flag.
     */
    @Override
    public final void onActivityStop() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        if (mapView != null) {
            mapView.setProgressbarVisible(false);
        }
        refreshing = false;
    }

    /**
     * Puts the points of interest and the polyline groups of the data sources on the map, in place
     * of what it showed.
     */
    public final void reloadMapObjects() {
        if (mapView == null || mapView.getExtendedMap() == null) {
            return;
        }
        // Clearing removes the markers and polygons, so the selection and the last group index are
        // reset with it; a stale group index would make updatePolylines toggle polygons that are
        // no longer on the map.
        mapView.clear();
        selectedPoi = null;
        lastPolylineGroupIndex = -1;
        // POIs are placed only when the reference, latitude and longitude paths are all set.
        if (referencePoiPath != null && latitudePath != null && longitudePath != null) {
            ArrayList<OtmlDataSource> pois = NavigationManager.collectDataSources(getOtmlActivity(), referencePoiPath);
            for (int i = 0; i < pois.size(); i++) {
                OtmlDataSource poi = pois.get(i);
                try {
                    double latitude = Double.parseDouble(poi.getValueByPath(latitudePath));
                    double longitude = Double.parseDouble(poi.getValueByPath(longitudePath));
                    ExtendedMarkerOptions options = new ExtendedMarkerOptions();
                    options.options.position(new LatLng(latitude, longitude));
                    if (searchDescriptionPath != null) {
                        options.options.title(poi.getValueByPath(searchDescriptionPath));
                    }
                    ExtendedMarker marker = mapView.addMarker(options);
                    // i is the position in the collected list, skipped POIs included, so if the
                    // second POI has no valid latitude the third still gets index 2. It serves as
                    // the POI number when poiNumberPath is unset.
                    marker.setComponent(new DataSourceRef(i, poi));
                    loadPoiIcon(marker, false);
                } catch (final RuntimeException e) {
                    // a point without valid coordinates is not shown
                }
            }
        }
        // The list is replaced on each reload and stays empty without a polyline path, so
        // findPolylineGroupIndex then returns -1 without treating the list as unset.
        polylineGroups = new ArrayList<>();
        if (polylineReferencePath != null) {
            for (OtmlDataSource group : NavigationManager.collectDataSources(getOtmlActivity(), polylineReferencePath)) {
                polylineGroups.add(new PolygonList(group));
            }
        }
        updatePolylines();
    }

    /**
     * A tap on a point of interest selects it: its icon changes to the selected one (the previous
     * selection's back) and "poi_selected" fires.
     */
    @Override
    public final boolean onMarkerClick(final ExtendedMarker marker) {
        selectPoi(marker, true);
        return true;
    }

    public final void selectPoi(final ExtendedMarker marker, final boolean fire) {
        // The earlier selection gets its normal icon back only if it is another marker. Selecting
        // the same marker again reloads its selected icon, and fires again when fire is true.
        if (selectedPoi != null && selectedPoi != marker) {
            loadPoiIcon(selectedPoi, false);
        }
        selectedPoi = marker;
        loadPoiIcon(marker, true);
        if (fire) {
            manageTrigger("poi_selected");
        }
    }

    /**
     * Selects the point of interest whose number (its value at poi_number_path, else its index)
     * is the given one, as a tap on it does; fire tells whether "poi_selected" fires.
     */
    public final void selectPoi(final String number, final boolean fire) {
        if (mapView == null || mapView.getExtendedMap() == null) {
            return;
        }
        app.map.overlay.MapComponents components = (app.map.overlay.MapComponents) mapView.getExtendedMap();
        for (Object item : components.manager.items.values()) {
            ExtendedMarker marker = (ExtendedMarker) item;
            DataSourceRef poi = (DataSourceRef) marker.getComponent();
            // The number is the value at poiNumberPath, or else the index as text, such as "3".
            // The first marker that matches is selected, and no match leaves the selection
            // unchanged.
            String value = poiNumberPath != null ? poi.dataSource.getValueByPath(poiNumberPath) : String.valueOf(poi.index);
            if (number.equals(value)) {
                selectPoi(marker, fire);
                return;
            }
        }
    }

    /**
     * Moves the map to the user's position, at the zoom for it when one is set; false without a
     * position yet.
     */
    public final boolean centerOnMyPosition() {
        if (mapView == null || location == null) {
            return false;
        }
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        // Without a zoom set for the user location, the camera keeps its zoom and only moves.
        if (showUserLocationZoomLevel != null) {
            mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(position, showUserLocationZoomLevel));
        } else {
            mapView.animateCamera(CameraUpdateFactory.newLatLng(position));
        }
        return true;
    }

    /**
     * Moves the map so that the position and every point of interest show.
     */
    public final void centerOnPositionAndPois(final Location myLocation) {
        if (mapView == null || mapView.getExtendedMap() == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        if (myLocation != null) {
            builder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            count++;
        }
        app.map.overlay.MapComponents components = (app.map.overlay.MapComponents) mapView.getExtendedMap();
        for (Object marker : components.manager.items.values()) {
            builder.include(((ExtendedMarker) marker).getPosition());
            count++;
        }
        // LatLngBounds.Builder.build throws when nothing was included, so with no location and no
        // markers the camera is left alone.
        if (count > 0) {
            bounds = builder.build();
            mapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, androidx.activity.h0_2.F(40)));
        }
    }

    @Override
    public final void onMyLocationChange(final Location location) {
        Location oldLocation = this.location;
        this.location = location;
        // "show_user_location_did_complete" fires only when a location arrives after none, so
        // later updates just replace it, while a null update lets the next location fire it again.
        if(oldLocation == null && location != null){
            manageTrigger("show_user_location_did_complete");
        }
    }

    @Override
    public final void setCustomParametersToView(final View view) {
        mapView.postMapCommand(new ViewRunnableWrapper(this, 1));
    }
}
